// Stand-in for the Kwai OpenSDK's API client: keeps the image options it is given.
package cache;

import android.content.Context;

import imaging.ImageResult;

public class ApiClientImpl implements LoadCallback {
    private final Context context;
    private ImageResult options;

    public ApiClientImpl(Context context) {
        this.context = context;
    }

    @Override
    public void onLoaded(ImageResult imageResult) {
        options = imageResult;
    }
}
