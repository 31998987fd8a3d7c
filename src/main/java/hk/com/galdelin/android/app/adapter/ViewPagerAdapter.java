/*
 * Pages through a fixed list of already-built views. Each view is added to the container when its
 * page is created and removed when the page is destroyed. The view itself is the page key.
 */
package hk.com.galdelin.android.app.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	private List<View> data;

	public ViewPagerAdapter(List<View> data) {
		this.data = data;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
        View view = data.get(position);
        // The view itself is returned as the page key, so isViewFromObject can match pages by
        // identity.
        container.addView(view);
        return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
