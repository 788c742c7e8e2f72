/*
 * Requests the detail for the app_id string resource by HTTP GET with three-second connect and
 * read timeouts, reads the whole body and hands it to BindAppDetailTask on the UI thread. Any
 * IOException is swallowed, so on failure nothing is bound and detailLoaded is not set here.
 */
package app.main.helper;

import com.oem.game.R;
import com.palmplay.singlepackage.activity.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 请求应用详情任务
 */
public final class FetchAppDetailTask implements Runnable {
    public final MainActivity activity;

    public FetchAppDetailTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BufferedReader reader = null;
        HttpURLConnection connection = null;
        try {
            final URL url = new URL(String.format("http://app.example/api/newgamedetail?fr=appdan&appid=%s",
                    activity.getResources().getString(R.string.app_id)));
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);

            connection.connect();

            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            final StringBuilder json = new StringBuilder();
            String line;

            // readLine drops line breaks, so lines are joined without separators; the JSON still
            // parses because raw newlines can only sit between tokens.
            while ((line = reader.readLine()) != null) {
                json.append(line);
            }

            activity.runOnUiThread(new BindAppDetailTask(activity, json));
        } catch (IOException ignored) {
        } finally {
            try {
                if (reader != null) reader.close();
                if (connection != null) connection.disconnect();
            } catch (IOException ignored) {
            }
        }
    }
}
