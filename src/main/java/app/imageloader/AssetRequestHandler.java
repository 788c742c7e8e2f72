package app.imageloader;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;

public class AssetRequestHandler extends RequestHandler {
    private static final int ASSET_PREFIX_LENGTH = "file:///android_asset/".length();
    public final Context context;
    public final Object lock = new Object();
    public AssetManager assetManager;

    public AssetRequestHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandle(Request data) {
        Uri uri = data.uri;
        return "file".equals(uri.getScheme()) && !uri.getPathSegments().isEmpty() && "android_asset".equals(uri.getPathSegments().get(0));
    }

    @Override
    public RequestHandler.Result load(Request data, int networkPolicy) throws IOException {
        // The AssetManager is fetched lazily and re-checked under the lock, so only the first
        // thread to get in assigns it.
        if (this.assetManager == null) {
            synchronized (this.lock) {
                if (this.assetManager == null) {
                    this.assetManager = this.context.getAssets();
                }
            }
        }

        String filePath = data.uri.toString().substring(ASSET_PREFIX_LENGTH);
        // A missing asset makes open throw, which propagates as the IOException of load.
        okio.Source source = okio.Okio.source(this.assetManager.open(filePath));
        return new RequestHandler.Result(source, Picasso.LoadedFrom.DISK);
    }
}
