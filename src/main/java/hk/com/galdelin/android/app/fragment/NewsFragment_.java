/*
 * Moves the news tab's category request off the UI thread. getCategoryList is overridden to run
 * the superclass body on a background task, and showCategories is overridden to post the
 * superclass body back to the UI thread. This way the network call and the view updates each run
 * on their own thread. onCreate injects the API helper and the message center and registers for
 * view callbacks. onViewCreated then leads to onViewChanged, which binds the category bar and
 * group before afterViews starts the request.
 */
package hk.com.galdelin.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.model.api.GetMujiNewsCategoryListResponse;
import hk.com.galdelin.android.app.msg.MessageCenter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of NewsFragment that inflates fragment_news, binds the category bar and calls
 * afterViews once the view exists; the categories are read in the background and shown on the UI
 * thread. It has no arguments.
 */
public final class NewsFragment_
    extends NewsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in only around init_, so the registration made there lands on this fragment's
        // notifier; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // null before onCreateView and after onDestroyView, so every lookup then returns null.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated without attaching, because the fragment manager adds the view to container.
            contentView_ = inflater.inflate(R.layout.fragment_news, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // These two belong to the view, so they are cleared with it and bound again when a new
        // view is created.
        mCategoryBar = null;
        mCategoryGroup = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The helper is given this fragment as well as the activity.
        mApiHelper = MujiApiHelper_.getInstance_(getActivity(), this);
        mMessageCenter = MessageCenter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged once the view from onCreateView is in place.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewsFragment_.FragmentBuilder_ builder() {
        return new NewsFragment_.FragmentBuilder_();
    }

    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        mCategoryBar = hasViews.internalFindViewById(R.id.news_category_bar);
        mCategoryGroup = hasViews.internalFindViewById(R.id.news_category_group);
        // afterViews starts the category request, so both bar views must be bound first.
        afterViews();
    }

    @Override
    void getCategoryList() {
        // The task has an empty id, so a cancelAll by id will not match it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    NewsFragment_.super.getCategoryList();
                } catch (Throwable e) {
                    // Any failure in the request goes to the default uncaught exception handler
                    // instead of being dropped on the background thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void showCategories(final GetMujiNewsCategoryListResponse res) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // super runs NewsFragment's body; a plain call to showCategories here would only
                // post itself again.
                NewsFragment_.super.showCategories(res);
            }
        }, 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<NewsFragment_.FragmentBuilder_, NewsFragment>
    {

        @Override
        public NewsFragment build() {
            NewsFragment_ fragment_ = new NewsFragment_();
            // The fragment takes no arguments, so args is the builder's bundle with nothing set.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
