package hk.com.galdelin.android.app.fragment;

import android.content.Context;
import android.os.Bundle;

import hk.com.galdelin.android.app.helper.FragmentLifeDelegate;
import hk.com.galdelin.android.app.manager.SceneManager_;

/**
 * News tab (page 0): the root of the tab's scenes, held in news_container. The same fragment is
 * also shown in a modal screen from the side menu; there it is no tab, and its host is no
 * FragmentLifeDelegate.
 */
public class NewsFragment extends BaseTabFragmant {

    private FragmentLifeDelegate mFragmentLifeDelegate;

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
        if (mFragmentLifeDelegate != null) {
            mFragmentLifeDelegate.fragmentCreate(this);
        }
    }

    @Override
    public void onDestroy() {
        if (mFragmentLifeDelegate != null) {
            mFragmentLifeDelegate.fragmentDestory(this);
        }
        super.onDestroy();
    }

    void afterViews() {
        if (mFragmentLifeDelegate != null) {
            SceneManager_.getInstance_(getActivity()).setFragment(this, 0);
        }
    }
}
