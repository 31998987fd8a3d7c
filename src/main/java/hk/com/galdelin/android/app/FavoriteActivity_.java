/*
 * Subclass of FavoriteActivity that binds its views, keeps a per-activity bean map and offers
 * static intent builders for starting it. onCreate makes this instance's notifier current while
 * init_ registers the activity as its listener and the superclass onCreate runs, then restores the
 * previous notifier and sets the favorite layout. Every setContentView overload then fires the
 * notifier, which calls onViewChanged to fill the drawer, pager and tab strip fields and then run
 * afterViews. IntentBuilder_ picks how to launch from whichever constructor built it.
 */
package hk.com.galdelin.android.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FavoriteActivity_ extends FavoriteActivity implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by class, so it holds one bean per class and a second put for the same class replaces
     * the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must wrap init_ so registerOnViewChangedListener attaches this activity to
        // onViewChangedNotifier_ and not to whatever notifier was current; restoring it afterwards
        // leaves the shared static slot as it was.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // This runs after super.onCreate, so the view fields are still null during the superclass
        // onCreate; this call is what triggers onViewChanged and afterViews.
        setContentView(R.layout.activity_favorite);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a wrong T only fails with ClassCastException where the result is
        // assigned, and an id absent from the layout yields null.
        return ((T)(findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the layout is in place means a second setContentView binds the fields
        // again and runs afterViews again.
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

    public static FavoriteActivity_.IntentBuilder_ intent(Context context) {
        return new FavoriteActivity_.IntentBuilder_(context);
    }

    public static FavoriteActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new FavoriteActivity_.IntentBuilder_(fragment);
    }

    public static FavoriteActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new FavoriteActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put.
        return ((T)(beans_.get(beanClass)));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null; afterViews still runs.
        mDrawerLayout = hasViews.internalFindViewById(R.id.drawer_layout);
        mViewPager = hasViews.internalFindViewById(R.id.pager);
        mPagerSlidingTabStrip = hasViews.internalFindViewById(R.id.pager_tab);
        afterViews();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The favorite menu is inflated before delegating, so the superclass sees these items and
        // its return value decides whether the menu is shown.
        getMenuInflater().inflate(R.menu.favorite, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FavoriteActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FavoriteActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The builder's context is the fragment's host activity, so the fragment must be
            // attached when the builder is created.
            super(fragment.getActivity(), FavoriteActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), FavoriteActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then framework fragment, then an Activity context,
            // so the result returns to whoever asked; the support fragment path drops lastOptions,
            // and a non-Activity context starts plainly and ignores requestCode.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
