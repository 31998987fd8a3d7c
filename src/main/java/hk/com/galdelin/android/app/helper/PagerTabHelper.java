package hk.com.galdelin.android.app.helper;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.manager.MujiStatusOfStartUpManager;
import hk.com.galdelin.android.app.view.TabView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.ViewById;

/**
 * The main screen's tab bar: the TabViews in pager_tab, one per page of the pager. Tapping a tab
 * shows its page (the page keeps its scenes); the selection follows the page, however it changes.
 */
@EBean
public class PagerTabHelper {

    @ViewById(R.id.pager_tab)
    LinearLayout pagerTab;

    @ViewById(R.id.pager)
    ViewPager pager;

    @Bean
    MujiStatusOfStartUpManager statusOfStartUpManager;

    private final List<TabView> mTabs = new ArrayList<>();

    @AfterViews
    void initTabs() {
        mTabs.clear();
        for (int i = 0; i < pagerTab.getChildCount(); i++) {
            final int page = i;
            TabView tab = (TabView) pagerTab.getChildAt(i);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
            mTabs.add(tab);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabChange(position);
            }
        });
        tabChange(pager.getCurrentItem());
    }

    /**
     * After the start-up check: the news tab (page 0) is marked new while the retailer has news
     * the user has not seen.
     */
    public void checkTab() {
        Integer fromMuji = statusOfStartUpManager.getResponse().getFromMujiFlag();
        mTabs.get(0).setIsImageNew(fromMuji != null && fromMuji > 0);
        tabChange(pager.getCurrentItem());
    }

    public void tabChange(int page) {
        // Seeing the news tab is seeing the retailer's news: its mark goes until the next check.
        if (page == 0) {
            statusOfStartUpManager.resetFromMujiCount();
            mTabs.get(0).setIsImageNew(false);
        }
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).select(i == page);
        }
    }
}
