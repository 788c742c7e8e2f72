/*
 * Parses the detail JSON fetched by FetchAppDetailTask into the activity's appDetail, fills the
 * header views and up to two screenshots, then adds three readiness checks into one progress
 * value. It is posted through runOnUiThread, so it can touch the views directly. Data, game and
 * emulator readiness are each worth 33, and each check that passes also sets the matching ready
 * flag before detailLoaded is set.
 */
package app.main.helper;

import android.content.pm.PackageManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;

import app.main.common.RoundedTransform;

import app.imageloader.Picasso;
import app.imageloader.RequestCreator;

import com.google.gson.Gson;
import com.palmplay.singlepackage.activity.MainActivity;
import com.palmplay.singlepackage.model.AppDetailBean;

/**
 * 绑定应用详情任务
 */
public final class BindAppDetailTask implements Runnable {
    public final MainActivity activity;
    public final StringBuilder json;

    public BindAppDetailTask(MainActivity activity, StringBuilder json) {
        this.activity = activity;
        this.json = json;
    }

    @Override
    public void run() {
        // The readiness checks below and the activity read appDetail from here, so it is assigned
        // before anything else.
        activity.appDetail = new Gson().fromJson(json.toString(), AppDetailBean.class).getList();

        final int dp5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                activity.getResources().getDisplayMetrics());

        final RequestCreator logo = Picasso.with(activity).load(activity.appDetail.getLogo());
        // The logo gets twice the screenshot corner radius, 10dp against 5dp.
        logo.transform(new RoundedTransform(dp5 * 2));
        logo.into(activity.logoView, null);
        activity.nameView.setText(activity.appDetail.getName());
        final String tagname = activity.appDetail.getTagname();
        if (!TextUtils.isEmpty(tagname))
            activity.tagView.setText(tagname.replace(',', ' '));
        activity.summaryView.setText(Html.fromHtml(activity.appDetail.getSummary())
                .toString().trim());

        final String imgurl = activity.appDetail.getImgurl();
        if (!TextUtils.isEmpty(imgurl)) {
            // Screenshot URLs arrive joined by "@@@"; only the first two are shown and any further
            // ones are ignored.
            final String urls[] = imgurl.split("@@@");
            if (urls.length > 0) {
                final RoundedTransform t = new RoundedTransform(dp5);
                final RequestCreator first = Picasso.with(activity).load(urls[0]);
                first.transform(t);
                first.into(activity.screenshotView1, null);
                if (urls.length > 1) {
                    final RequestCreator second = Picasso.with(activity).load(urls[1]);
                    second.transform(t);
                    second.into(activity.screenshotView2, null);
                }
            }
        }

        int percent = 0;

        // 根据 app 类型，进入相应的状态
        if (activity.isDataReady()) {
            activity.dataReady = true;
            percent += 33;
        }

        // For "so" apps game readiness comes from the activity's own check; otherwise it means the
        // package named by getMoniqibaoming is installed.
        if ("so".equals(activity.appDetail.getIsext())) {
            if (activity.isGameReady()) {
                activity.gameReady = true;
                percent += 33;
            }
        } else {
            // 判断该 app 是否已安装
            final String pkgName = activity.appDetail.getMoniqibaoming();

            final PackageManager pm = activity.getPackageManager();
            boolean installed = false;
            try {
                // getPackageInfo throws NameNotFoundException when the package is absent, so
                // reaching the next line means it is installed.
                pm.getPackageInfo(pkgName, 0);
                installed = true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            if (installed) {
                activity.gameReady = true;
                percent += 33;
            }
        }

        // 判断模拟器是否已安装
        final String emupkg = "com.zhulujieji.emu";
        boolean installed = false;

        final PackageManager pm = activity.getPackageManager();
        try {
            pm.getPackageInfo(emupkg, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (installed) {
            activity.emulatorReady = true;
            // Three steps of 33 would stop at 99, so a full set is rounded up: data and game ready
            // give 66, and an installed emulator turns that into 100.
            percent = percent == 66
                    ? 100 // 三项全满则置为满
                    : percent + 33;
        }

        activity.updateProgress(percent);
        activity.detailLoaded = true;
    }
}
