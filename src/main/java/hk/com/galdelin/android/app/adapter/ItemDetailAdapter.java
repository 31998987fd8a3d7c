/*
 * Pages through item images, one NetworkImageView per page, each loaded through the shared Volley
 * ImageLoader and scaled with FIT_CENTER so the whole picture fits the page. The view doubles as
 * the page key, so destroyItem can cast it back to a View and isViewFromObject compares by
 * identity.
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

@SuppressWarnings("rawtypes")
public class ItemDetailAdapter extends PagerAdapter {

	private Context mContext;
	private ImageLoader mImageLoader;

	private List<Image> mImages;

	public ItemDetailAdapter(Context context, ImageLoader imageLoader) {
		mContext = context;
		mImageLoader = imageLoader;
		mImages = new ArrayList<Image>();
	}

	/**
	 * Keeps the caller's list itself, so getCount and instantiateItem follow any later change to
	 * it.
	 */
	public void setImages(List<Image> images) {
		mImages = images;
	}

	public List<Image> getmImages() {
		return mImages;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Image image = mImages.get(position);

		NetworkImageView niv = new NetworkImageView(mContext);
		niv.setImageUrl(image.getItemImgUrl(), mImageLoader);
		niv.setScaleType(NetworkImageView.ScaleType.FIT_CENTER);

		container.addView(niv);
		return niv;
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
