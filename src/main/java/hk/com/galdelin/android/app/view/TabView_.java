/*
 * Subclass of TabView with the same three constructors plus matching build factories. Each factory
 * constructs the view, then inflates view_tab once and binds tabIcon and tabTitle. The base
 * constructor runs first, so XML attributes are read before init_ registers the view with its own
 * notifier. After inflation that notifier calls onViewChanged, which binds the views and then runs
 * init to apply the title and selected state.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hk.com.galdelin.android.app.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TabView_
    extends TabView
    implements HasViews, OnViewChangedListener
{


    /**
     * Prevents a second inflation when both build and the framework call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TabView_(Context context) {
        super(context);
        init_();
    }

    public TabView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TabView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static TabView build(Context context) {
        TabView_ instance = new TabView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_tab, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Factories for code that holds an attribute set; the base constructor reads the attributes
     * just as it does for XML inflation.
     */
    public static TabView build(Context context, AttributeSet attrs) {
        TabView_ instance = new TabView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TabView build(Context context, AttributeSet attrs, int defStyle) {
        TabView_ instance = new TabView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tabIcon = hasViews.internalFindViewById(R.id.tab_icon);
        tabTitle = hasViews.internalFindViewById(R.id.tab_title);
        // init must follow the lookups, since it writes to tabTitle and tabIcon.
        init();
    }

}
