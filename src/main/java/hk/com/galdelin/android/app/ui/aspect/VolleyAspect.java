package hk.com.galdelin.android.app.ui.aspect;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * One Volley request queue for the app's images, and the loader the NetworkImageViews take their
 * images through. Loaded bitmaps are kept in memory by URL.
 */
@EBean(scope = EBean.Scope.Singleton)
public class VolleyAspect {

    private static final int CACHE_SIZE = 40;

    @RootContext
    Context mContext;

    ImageLoader mImageLoader;

    @AfterInject
    void init() {
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(CACHE_SIZE);
        mImageLoader = new ImageLoader(Volley.newRequestQueue(mContext), new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
