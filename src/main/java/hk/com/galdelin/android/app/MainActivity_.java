/*
 * Wraps MainActivity so its fields are filled and its views bound before afterViews runs. onCreate
 * makes this instance's view notifier current and loads the category, lineup and help string
 * arrays and the singleton helpers. It then lets the parent create, puts the old notifier back and
 * sets activity_menu. That last call reaches onViewChanged, which finds the pager, tabs, filter
 * bar, drawer and overlay, wires the two filter clicks and calls afterViews. Menu selection lets
 * the parent try first, then matches item ids.
 */
package hk.com.galdelin.android.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.helper.PagerTabHelper_;
import hk.com.galdelin.android.app.helper.SchemeHelper_;
import hk.com.galdelin.android.app.manager.MujiStatusOfStartUpManager_;
import hk.com.galdelin.android.app.util.MujiPreference_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the preference, beans and the filter and help labels, sets activity_menu,
 * binds the views and the filter bar's clicks, then runs afterViews. Options items are routed to
 * their methods (the home icon arrives as android.R.id.home). checkTab and updateMenu run on the
 * UI thread; resetBackKeyMark runs about 2 s after it is called, so a second back press within
 * that time quits.
 */
public final class MainActivity_ extends MainActivity implements HasViews, OnViewChangedListener {

    /**
     * Carries the listener registered in init_; each setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping first is what makes the registration in init_ target this activity; the saved
        // notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arrays and helpers are ready before the parent's onCreate, so it can use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Triggers onViewChanged and then afterViews; the parent's onCreate ran before any view
        // existed, so view work belongs in afterViews.
        setContentView(R.layout.activity_menu);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a missing id yields null, and a view of another type fails only where it
        // is assigned.
        return ((T) (findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getStringArray throws Resources.NotFoundException for an unknown array id, which would
        // stop onCreate here.
        shopCategoryItems = resources_.getStringArray(R.array.shop_category_items);
        shopLineupItems = resources_.getStringArray(R.array.shop_lineup_items);
        mMainHelp = resources_.getStringArray(R.array.main_help);
        mujiPreference = new MujiPreference_(this);
        mPagerTabHelper = PagerTabHelper_.getInstance_(this);
        mApiHelper = MujiApiHelper_.getInstance_(this, null);
        mSchemeHelper = SchemeHelper_.getInstance_(this);
        statusOfStartUpManager = MujiStatusOfStartUpManager_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any later setContentView call rebinds the fields, re-adds both click listeners and runs
        // afterViews again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MainActivity_.IntentBuilder_ intent(Context context) {
        return new MainActivity_.IntentBuilder_(context);
    }

    public static MainActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        // Keeps only the fragment's activity, so a screen started for a result reports to the
        // activity's onActivityResult, not the fragment's.
        return new MainActivity_.IntentBuilder_(supportFragment.getActivity());
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mViewPager = hasViews.internalFindViewById(R.id.pager);
        pagerTab = hasViews.internalFindViewById(R.id.pager_tab);
        filterTab = hasViews.internalFindViewById(R.id.filter_tab);
        mShopCategory = hasViews.internalFindViewById(R.id.shop_category);
        mLineup = hasViews.internalFindViewById(R.id.lineup);
        mDrawerLayout = hasViews.internalFindViewById(R.id.drawer_layout);
        mOverView = hasViews.internalFindViewById(R.id.over_view);
        // Each filter-bar listener is added only when its view exists in the layout.
        if (mShopCategory != null) {
            mShopCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.shopCategoryClicked();
                }
            });
        }
        if (mLineup != null) {
            mLineup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.lineupClicked();
                }
            });
        }
        // Runs after all lookups so afterViews sees every view field set.
        afterViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The parent gets first pick; an item it consumes never reaches the checks below.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.action_notification) {
            toggleNotification();
            return true;
        }
        if (itemId_ == R.id.action_search_filter) {
            actionSearchFilter(item);
            return true;
        }
        if (itemId_ == R.id.action_stamp) {
            actionStamp();
            return true;
        }
        // The action bar's home/up button comes with this platform id, not an app id.
        if (itemId_ == android.R.id.home) {
            actionHome();
            return true;
        }
        if (itemId_ == R.id.action_share) {
            toggleShare();
            return true;
        }
        if (itemId_ == R.id.action_single_column) {
            toggleNewsListModeSinge();
            return true;
        }
        if (itemId_ == R.id.action_double_column) {
            toggleNewsListModeDouble();
            return true;
        }
        if (itemId_ == R.id.action_help) {
            toggleHelp();
            return true;
        }
        // An id no branch matches is reported as unhandled, so the system or fragments can still
        // take it.
        return false;
    }

    @Override
    void checkTab() {
        // Always posted to the main loop, never run inline, so even a call from the main thread
        // runs after its caller returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.checkTab();
            }
        }, 0L);
    }

    @Override
    void updateMenu() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.updateMenu();
            }
        }, 0L);
    }

    @Override
    void resetBackKeyMark() {
        // Example: a call made at time t runs the parent's reset at about t + 2000 ms, which is
        // the window the back-key mark stays set.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.resetBackKeyMark();
            }
        }, 2000L);
    }

    /**
     * Builds intents for MainActivity_; unlike the other builders here it keeps no fragment, only
     * a context.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<MainActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A non-Activity context cannot receive a result, so it falls back to a plain start
            // and requestCode is dropped.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            // Wraps the context for calls chained after the start.
            return new PostActivityStarter(context);
        }
    }
}
