/*
 * Favorites tab that hosts a child container, starting with a product list. afterViews registers
 * the tab with the scene manager under index 3 and places a FavoriteProductFragment in
 * favorite_container. It then sets the action bar title. When the tab becomes visible it restores
 * the title, records a state event and refreshes whichever favorites child is showing. When
 * hidden, it saves the current title for next time.
 */
package hk.com.galdelin.android.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.FragmentLifeDelegate;
import hk.com.galdelin.android.app.manager.SceneManager_;
import hk.com.galdelin.android.app.observer.ActionBarRequest;
import hk.com.galdelin.android.app.util.SiteCatalystUtil;

import java.util.List;

/**
 * ファボタブFragment
 */
public class FavoriteFragment extends BaseTabFragmant {
    /**
     * Both fields come from casting the attached context. A host activity that does not implement
     * both interfaces causes a ClassCastException in onAttach.
     */
    private FragmentLifeDelegate mFragmentLifeDelegate;
    private ActionBarRequest mActionBarRequest;
    private String mTitle;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActionBarRequest = (ActionBarRequest) context;
        mFragmentLifeDelegate = (FragmentLifeDelegate) context;
    }

    void afterViews() {
        // Both calls use index 3 for this tab. The first child is placed with
        // sceneTransactionWithoutBack.
        SceneManager_.getInstance_(getActivity()).setFragment(this,
                3);
        SceneManager_
                .getInstance_(getActivity())
                .sceneTransactionWithoutBack(
                        FavoriteProductFragment_.builder().build(),
                        3, R.id.favorite_container);

        setActionBarTitle();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reports creation and destruction of this fragment to the host through the delegate
        // obtained in onAttach.
        mFragmentLifeDelegate.fragmentCreate(this);

    }

    @Override
    public void onDestroy() {
        mFragmentLifeDelegate.fragmentDestory(this);
        super.onDestroy();


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            setActionBarTitle();
            SiteCatalystUtil.trackStateNormal(getActivity(),
                    "\u304a\u6c17\u306b\u5165\u308a");
            // Refreshes only a product or store child. Any other fragment in the container, or
            // none, is left as is.
            FragmentManager fragmentManager = getChildFragmentManager();
            Fragment favContainer = fragmentManager
                    .findFragmentById(R.id.favorite_container);

            if (favContainer instanceof FavoriteProductFragment) {
                ((FavoriteProductFragment) favContainer)
                        .refreshFavoriteList();
            } else if (favContainer instanceof FavoriteStoreFragment) {
                ((FavoriteStoreFragment) favContainer)
                        .refreshFavoriteList();
            }
        } else {

            // 非表示になる時点のタイトルを保持する
            if (getActivity() != null) {
                mTitle = mActionBarRequest.getActionBarTitle();
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode 54321 の戻り結果を子FragmentのActivityResultに伝える
        if (requestCode == 54321) {

            FragmentManager manager = getChildFragmentManager();
            List<Fragment> fragments = manager.getFragments();
            for (int i = 0; i < fragments.size(); i++) {
                // 複数のFragmentのActivityResultに戻り結果を伝える
                fragments.get(i)
                        .onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    private void setActionBarTitle() {

        // mTitle is null until the tab has been hidden once, so the first time the tab's own
        // string is shown. After that the title saved on hiding is shown.
        mActionBarRequest.setActionBarTitle((mTitle == null) ?
                getString(R.string.favorite_tab) : mTitle);
    }
}
