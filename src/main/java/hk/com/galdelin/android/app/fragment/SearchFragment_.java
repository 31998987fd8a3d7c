/*
 * Adds view and lifecycle wiring to SearchFragment. onCreate installs this instance's
 * OnViewChangedNotifier while init_ registers the fragment as a listener, then restores the
 * previous notifier. onCreateView keeps any view the parent returns and otherwise inflates
 * R.layout.fragment_search. onViewCreated then fires the notifier, whose onViewChanged callback
 * runs afterViews once for each created view. The nested builder creates instances carrying
 * arguments.
 */
package hk.com.galdelin.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hk.com.galdelin.android.app.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchFragment_ extends SearchFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are stored by class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public SearchFragment_()
    {
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    public <T> T getBean(Class<T> beanClass)
    {
        return (T)beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T bean)
    {
        beans_.put(beanClass, bean);
    }

    public <T extends View> T internalFindViewById(int id)
    {
        // Returns null before onCreateView and after onDestroyView clears contentView_.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    public void onCreate(Bundle savedInstanceState)
    {
        // The registration in init_ goes to whichever notifier is current, so this instance's own
        // notifier is made current for that call, and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if(contentView_ == null)
            contentView_ = inflater.inflate(R.layout.fragment_search, container, false);
        return contentView_;
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        // Dropping the reference makes internalFindViewById return null until a new view is
        // created.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super.onViewCreated, so afterViews runs against the finished view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void onViewChanged(HasViews hasViews)
    {
        afterViews();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SearchFragment>
    {

        public SearchFragment build()
        {
            SearchFragment_ fragment_ = new SearchFragment_();
            // args holds whatever the builder's setters collected; the fragment reads it later
            // through getArguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
