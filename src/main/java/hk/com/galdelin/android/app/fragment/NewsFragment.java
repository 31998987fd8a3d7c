/*
 * Hosts the news tab. Once its view exists, it registers with the scene manager as page 0 when its
 * host is a FragmentLifeDelegate, listens for the share message and asks for the category list.
 * The answer reaches showCategories, which makes one radio button per category and clicks the
 * first, so showCategory puts that category's NewsListFragment into news_container as the root. A
 * back stack listener on the child manager hides the category bar while any entry is on the stack.
 * The share message reads newsItem from the NewsDetailFragment on top, if there is one.
 */
package hk.com.galdelin.android.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import hk.com.galdelin.android.app.ModalActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.FragmentLifeDelegate;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.manager.SceneManager_;
import hk.com.galdelin.android.app.model.api.GetMujiNewsCategoryListResponse;
import hk.com.galdelin.android.app.model.api.News;
import hk.com.galdelin.android.app.model.api.NewsCategory;
import hk.com.galdelin.android.app.msg.BaseMessage;
import hk.com.galdelin.android.app.msg.MessageCenter;
import hk.com.galdelin.android.app.msg.MessageListenerDelegate;
import hk.com.galdelin.android.app.msg.MessageTable;

import org.springframework.http.ResponseEntity;

/**
 * News tab (page 0): the root of the tab's scenes, held in news_container. The same fragment is
 * also shown in a modal screen from the side menu; there it is no tab, and its host is no
 * FragmentLifeDelegate.
 * Above the scenes, a bar of the news categories; the chosen category's NewsListFragment is the
 * root scene, and the bar is hidden while an item is open over it.
 */
public class NewsFragment extends BaseTabFragmant implements MessageListenerDelegate {

    /**
     * Set only when the host activity implements FragmentLifeDelegate; it stays null in the modal
     * screen, which turns off the tab registration and the create and destroy reports.
     */
    private FragmentLifeDelegate mFragmentLifeDelegate;

    View mCategoryBar;

    RadioGroup mCategoryGroup;

    MujiApiHelper mApiHelper;

    MessageCenter mMessageCenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentLifeDelegate) {
            mFragmentLifeDelegate = (FragmentLifeDelegate) context;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reports creation to the host only once the activity has been created.
        if (mFragmentLifeDelegate != null) {
            mFragmentLifeDelegate.fragmentCreate(this);
        }
    }

    @Override
    public void onDestroy() {
        if (mFragmentLifeDelegate != null) {
            mFragmentLifeDelegate.fragmentDestory(this);
        }
        // The listener added in afterViews is removed here in onDestroy, not in onDestroyView, so
        // it lasts as long as the fragment.
        mMessageCenter.removeListener(this);
        super.onDestroy();
    }

    void afterViews() {
        if (mFragmentLifeDelegate != null) {
            // Page 0 is the index the news tab uses with the scene manager; in the modal screen
            // this step is skipped.
            SceneManager_.getInstance_(getActivity()).setFragment(this, 0);
        }
        mMessageCenter.registerListener(this, MessageTable.MSG_CTL_TAP_SHARE_NEWS);
        // A count of 0 means only the root list is shown, so the bar is visible; one or more
        // entries hide it. The null check covers callbacks that come while no view is bound.
        getChildFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                        if (mCategoryBar != null) {
                            mCategoryBar.setVisibility(
                                    getChildFragmentManager().getBackStackEntryCount() > 0
                                            ? View.GONE : View.VISIBLE);
                        }
                    }
                });
        // Runs last so that the message registration and the back stack listener are in place
        // before any category is shown.
        getCategoryList();
    }

    void getCategoryList() {
        // A null response, or one without a body, leaves the bar empty and shows no error.
        ResponseEntity<GetMujiNewsCategoryListResponse> res = mApiHelper.getMujiNewsCategoryList();
        if (res != null && res.hasBody()) {
            showCategories(res.getBody());
        }
    }

    void showCategories(GetMujiNewsCategoryListResponse res) {
        // The view may be gone by the time the answer comes back; a nonzero result code also
        // leaves the bar as it was.
        if (getView() == null || res.getResultCode(getActivity()) != 0) {
            return;
        }
        // Clears earlier buttons so that a repeated call does not duplicate the bar.
        mCategoryGroup.removeAllViews();
        for (final NewsCategory category : res.getCategories()) {
            RadioButton button = new RadioButton(getActivity());
            button.setText(category.getName());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // category is final in the loop, so each listener keeps its own id.
                    showCategory(category.getNewsCategoryId());
                }
            });
            mCategoryGroup.addView(button);
        }
        if (mCategoryGroup.getChildCount() > 0) {
            // performClick checks the first button and also runs its listener, so the first
            // category shows without a tap; with no categories, news_container is left as it was.
            mCategoryGroup.getChildAt(0).performClick();
        }
    }

    /**
     * The category's list becomes the root scene; an item open over the old one is closed.
     */
    void showCategory(Integer newsCategoryId) {
        FragmentManager fm = getChildFragmentManager();
        // Popping with a null name and INCLUSIVE empties the whole child back stack, so an item
        // open over the old list is closed first. The replace is not added to the back stack, so
        // back never returns to the previous category.
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fm.beginTransaction().replace(R.id.news_container,
                NewsListFragment_.builder().newsCategoryId(newsCategoryId).build()).commit();
    }

    @Override
    public void onListenerExit() {
    }

    /**
     * The share button of the tab, shown while an item is open: the share page for that item.
     */
    @Override
    public void getMessage(BaseMessage msg) {
        if (msg.getMsgId() != MessageTable.MSG_CTL_TAP_SHARE_NEWS || getView() == null) {
            return;
        }
        // news_container holds either the root list or the scene on top, so the share goes ahead
        // only while a NewsDetailFragment is showing.
        Fragment top = getChildFragmentManager().findFragmentById(R.id.news_container);
        if (top instanceof NewsDetailFragment) {
            News news = ((NewsDetailFragment) top).newsItem;
            // The share screen gets the item's share URL and title, with an empty description.
            ModalActivity_.intent(getActivity())
                    .fragmentClass(FacebookShareFragment_.class)
                    .shareDescription("")
                    .shareUrl(news.getShareUrl())
                    .shareTitle(news.getTitle())
                    .modalTitle(getString(R.string.share_title_facebook))
                    .start();
        }
    }
}
