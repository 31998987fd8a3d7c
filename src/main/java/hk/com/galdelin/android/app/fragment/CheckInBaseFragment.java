/*
 * Tab fragment that hosts the check-in screen. The host activity must implement ActionBarRequest
 * and FragmentLifeDelegate; the delegate is told when this fragment is created and destroyed.
 * afterViews registers the fragment with sceneManager and places a new CheckInFragment_ into
 * checkin_area. When the tab becomes visible it sets the action bar title and tracks the state;
 * when hidden, it saves the current title.
 */
package hk.com.galdelin.android.app.fragment;

import android.content.Context;
import android.os.Bundle;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.FragmentLifeDelegate;
import hk.com.galdelin.android.app.manager.SceneManager;
import hk.com.galdelin.android.app.observer.ActionBarRequest;
import hk.com.galdelin.android.app.util.SiteCatalystUtil;

public class CheckInBaseFragment extends BaseTabFragmant {
    SceneManager sceneManager;

    private FragmentLifeDelegate mFragmentLifeDelegate;
    private ActionBarRequest mActionBarRequest;
    private String mTitle;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity that does not implement both interfaces fails here with
        // ClassCastException.
        mActionBarRequest = (ActionBarRequest)context;
        mFragmentLifeDelegate = (FragmentLifeDelegate)context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFragmentLifeDelegate.fragmentCreate(this);
    }

    @Override
    public void onDestroy() {
        mFragmentLifeDelegate.fragmentDestory(this);
        super.onDestroy();
    }

    void afterViews() {
        sceneManager.setFragment(this, 2);

        sceneManager.sceneTransactionWithoutBack(
                CheckInFragment_.builder().build(), 2, R.id.checkin_area);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            setActionBarTitle();
            SiteCatalystUtil.trackStateNormal(getActivity(), "\u30c1\u30a7\u30c3\u30af\u30a4\u30f3");
        } else {
            // コンテキストがnullの時はリクエストを行わない。
            if (getActivity() != null) {
                // The current title is saved on hide so that the next show restores it.
                mTitle = mActionBarRequest.getActionBarTitle();
            }
        }
    }

    private void setActionBarTitle() {
        // Falls back to the checkin_tab string when no title has been saved yet.
        mActionBarRequest.setActionBarTitle(mTitle == null ? getString(R.string.checkin_tab) : mTitle);
    }
}
