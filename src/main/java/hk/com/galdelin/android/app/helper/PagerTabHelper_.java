package hk.com.galdelin.android.app.helper;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import android.widget.LinearLayout;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.manager.MujiStatusOfStartUpManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * One instance per main screen. Made while the activity's notifier is swapped in, so it binds the
 * activity's tab bar and pager when the activity's views are set.
 */
public final class PagerTabHelper_ extends PagerTabHelper implements OnViewChangedListener {

    private Context context_;

    private PagerTabHelper_(Context context) {
        context_ = context;
        init_();
    }

    public static PagerTabHelper_ getInstance_(Context context) {
        return new PagerTabHelper_(context);
    }

    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        statusOfStartUpManager = MujiStatusOfStartUpManager_.getInstance_(context_);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pagerTab = hasViews.internalFindViewById(R.id.pager_tab);
        pager = hasViews.internalFindViewById(R.id.pager);
        initTabs();
    }
}
