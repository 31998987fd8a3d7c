package hk.com.galdelin.android.app.manager;

import android.app.Activity;
import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import hk.com.galdelin.android.app.R;

import org.androidannotations.annotations.EBean;

/**
 * The scenes of the main screen: one back stack per tab page, kept in the child fragment manager
 * of the page's root fragment (registered with setFragment). A screen shown in a modal
 * (from == -1) goes into the modal's own content instead.
 */
@EBean(scope = EBean.Scope.Singleton)
public class SceneManager {

    private ViewPager mViewPager;

    /** Root fragment of each page. */
    private final SparseArray<Fragment> mFragments = new SparseArray<>();

    /** Container of each page's scenes, as last named in a transaction on that page. */
    private final SparseIntArray mContainers = new SparseIntArray();

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    public void setFragment(Fragment fragment, int page) {
        mFragments.put(page, fragment);
    }

    public Fragment getFragment(int page) {
        return mFragments.get(page);
    }

    /**
     * The page the main screen shows, or -1 without one.
     */
    public int getCurrentPosition() {
        return mViewPager == null ? -1 : mViewPager.getCurrentItem();
    }

    public boolean isBackStackEnable(int page) {
        FragmentManager fm = scenes(page);
        return fm != null && fm.getBackStackEntryCount() > 0;
    }

    /**
     * Pops the page's top scene. False when the page is at its root.
     */
    public boolean popBackStack(int page) {
        if (!isBackStackEnable(page)) {
            return false;
        }
        scenes(page).popBackStackImmediate();
        return true;
    }

    /**
     * Pops every scene of the page, back to its root.
     */
    public void clearBackStack(int page) {
        if (isBackStackEnable(page)) {
            FragmentManager fm = scenes(page);
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Told that the page is at its root again. Nothing is kept for it: the root's scene rebuilds
     * its view and title itself when it comes back.
     */
    public void onScenceToBaseFragment(int page) {
    }

    /**
     * Pushes a scene onto the page's back stack.
     */
    public void sceneTransaction(Fragment fragment, int page, int containerId) {
        beginTransaction(page, containerId).replace(containerId, fragment)
                .addToBackStack(null).commit();
    }

    /**
     * Like sceneTransaction, with the opening transition. It may come from an animation's end,
     * after the state was saved, so state loss is allowed.
     */
    public void sceneTransactionOpen(Fragment fragment, int page, int containerId) {
        beginTransaction(page, containerId).replace(containerId, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Makes the fragment the page's root scene: the page's back stack is dropped first.
     */
    public void sceneTransactionWithoutBack(Fragment fragment, int page, int containerId) {
        clearBackStack(page);
        beginTransaction(page, containerId).replace(containerId, fragment).commit();
    }

    /**
     * Pushes a scene in a modal screen, over its content.
     */
    public void sceneTransaction(Activity activity, Fragment fragment) {
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, fragment).addToBackStack(null).commit();
    }

    /**
     * Pushes a scene onto the page the user came from, or into the modal when from is -1.
     */
    public void sceneTransactionAccordanceFrom(Activity activity, Fragment fragment, int from) {
        if (from < 0) {
            sceneTransaction(activity, fragment);
        } else {
            sceneTransaction(fragment, from, mContainers.get(from));
        }
    }

    /**
     * Forgets the pages and the pager of a main screen being destroyed.
     */
    public void removeAllFragment(Activity activity) {
        for (int i = mFragments.size() - 1; i >= 0; i--) {
            Fragment root = mFragments.valueAt(i);
            if (root == null || root.getActivity() == null || root.getActivity() == activity) {
                mFragments.removeAt(i);
            }
        }
        if (mViewPager != null && mViewPager.getContext() == activity) {
            mViewPager = null;
        }
    }

    private FragmentTransaction beginTransaction(int page, int containerId) {
        mContainers.put(page, containerId);
        return scenes(page).beginTransaction();
    }

    private FragmentManager scenes(int page) {
        Fragment root = mFragments.get(page);
        if (root == null || root.getHost() == null) {
            return null;
        }
        return root.getChildFragmentManager();
    }
}
