package hk.com.galdelin.android.app;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import hk.com.galdelin.android.app.fragment.FavoriteProductFragment_;
import hk.com.galdelin.android.app.fragment.FavoriteStoreFragment_;
import hk.com.galdelin.android.app.util.CommonUtil;

/**
 * Two swipeable pages of favourite products and stores, with a tab strip that follows the pager.
 */
public class FavoriteActivity extends FragmentActivity implements ActionBar.TabListener, ViewPager.OnPageChangeListener {
	DrawerLayout mDrawerLayout;

	ViewPager mViewPager;

	PagerSlidingTabStrip mPagerSlidingTabStrip;

	SectionsPagerAdapter mSectionsPagerAdapter;

	/**
	 * The adapter must be set on the pager before the tab strip is bound to it. Both views must
	 * already be assigned.
	 */
	void afterViews() {

		CommonUtil.setActionBarTabMode(this);
		// Create the adapter that will return a fragment for each of the
		// primary sections of the activity.
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		mViewPager.setAdapter(mSectionsPagerAdapter);

		// Bind the tabs to the ViewPager
		// mViewPager used for swipe view change
		mPagerSlidingTabStrip.setViewPager(mViewPager);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Mirrors the swiped page into the action bar's selected navigation item, where the bar has
	 * one for that page.
	 */
	@Override
	public void onPageSelected(int position) {
		if (position < getActionBar().getNavigationItemCount())
			getActionBar().setSelectedNavigationItem(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * A {@link FragmentStatePagerAdapter} that returns a fragment
	 * corresponding to one of the primary sections of the app.
	 */
	private class SectionsPagerAdapter extends FragmentStatePagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		/**
		 * Only positions 0 and 1 build a fragment; any other position returns null.
		 */
		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.

			Fragment f = null;
			switch (position) {
				case 0 :
					f = FavoriteProductFragment_.builder().build();
					break;
				case 1 :
					f = FavoriteStoreFragment_.builder().build();
					break;
			}
			return f;
		}

		/**
		 * Must stay in step with the cases in getItem and getPageTitle.
		 */
		@Override
		public int getCount() {

			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			CharSequence title;
			switch (position) {
				case 0 :
					title = "Favorite Product";
					break;
				case 1 :
					title = "Favorite Shop";
					break;
				default :
					title = "Favorite";
					break;
			}
			return title;
		}
	}

}
