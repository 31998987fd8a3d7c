/*
 * Pages through a list of images in a ViewPager, one NetworkImageView per page, each loaded
 * through the given Volley ImageLoader. instantiateItem creates the page view, attaches it, and
 * returns that same view as the page key. Because of that, isViewFromObject is a plain identity
 * check and destroyItem can remove the key directly.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import hk.com.galdelin.android.app.model.api.Image;

import java.util.ArrayList;
import java.util.List;

public class CouponDetailAdapter extends PagerAdapter {

    private Context mContext;
    private List<Image> mImages;
    private ImageLoader mImageLoader;

    public CouponDetailAdapter(Context context, ImageLoader imageLoader) {
        mContext = context;
        mImageLoader = imageLoader;
        this.mImages = new ArrayList<>();
    }

    /**
     * Stores the caller's list as given and does not notify the pager. getmImages hands back this
     * same list.
     */
    public void setImages(List<Image> images) {
        this.mImages = images;
    }

    public List<Image> getmImages(){
        return mImages;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // position must lie in 0..getCount()-1, which the pager supplies.
        Image image = mImages.get(position);
        NetworkImageView imageView = new NetworkImageView(mContext);
        imageView.setImageUrl(image.getItemImgUrl(), mImageLoader);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
