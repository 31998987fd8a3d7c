/*
 * Wires up CommentListFragment at runtime. onCreate reads the argument bundle into the base fields
 * and builds the helpers and adapters. onViewCreated then binds seven views, attaches the two
 * click handlers and calls afterViews. getListData runs the base load as a background task with a
 * named id, while getResultList and progress are posted to the main thread. Arguments are read
 * once per onCreate, so the base sees the values the bundle holds when the fragment is created.
 */
package hk.com.galdelin.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.MineCommentListAdapter_;
import hk.com.galdelin.android.app.adapter.OtherCommentListAdapter_;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.model.api.GetCommentListResponse;
import hk.com.galdelin.android.app.ui.aspect.VolleyAspect_;
import hk.com.galdelin.android.app.view.MeasuredListView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of CommentListFragment that inflates fragment_comment_list, binds its views, clicks,
 * arguments (the ModalActivity extras) and beans, loads pages off the main thread and shows their
 * results on it.
 */
public final class CommentListFragment_
    extends CommentListFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These are the bundle keys the base fields are read from, and callers building the arguments
     * must use these exact strings: jan, productImgUrl and titleName are Strings, commentLinkFlag
     * is a boolean and autherFlag is an int.
     */
    public final static String JAN_ARG = "jan";
    public final static String PRODUCT_IMG_URL_ARG = "productImgUrl";
    public final static String TITLE_NAME_ARG = "titleName";
    public final static String COMMENT_LINK_FLAG_ARG = "commentLinkFlag";
    public final static String AUTHER_FLAG_ARG = "autherFlag";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current so the registration in init_ lands on it; the
        // earlier notifier comes back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments and beans are set before super.onCreate, so the base onCreate already sees
        // them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // Unchecked cast of the root's lookup result; it gives null whenever there is no root.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when the base returns no view, and not attached here, because the fragment
            // manager adds it.
            contentView_ = inflater.inflate(R.layout.fragment_comment_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All seven bound views are released so the old tree is not held past its destruction; the
        // next onViewChanged binds them again and calls afterViews anew.
        contentView_ = null;
        mMineCommentList = null;
        mOtherCommentList = null;
        mItemImage = null;
        mItemText = null;
        mEmptyText = null;
        mOtherCommentContinue = null;
        mIntentButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before the beans are built and before super.onCreate, so anything reading jan or
        // the flags sees the argument values.
        injectFragmentArguments_();
        mVolleyAspect = VolleyAspect_.getInstance_(getActivity());
        mMineCommentListAdapter = MineCommentListAdapter_.getInstance_(getActivity(), this);
        mOtherCommentListAdapter = OtherCommentListAdapter_.getInstance_(getActivity(), this);
        mMujiApiHelper = MujiApiHelper_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // An unknown class gives null, and a bean put under a class comes back cast to it
        // unchecked.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mMineCommentList = hasViews.internalFindViewById(R.id.comment_list_mine);
        mOtherCommentList = hasViews.internalFindViewById(R.id.comment_list_other);
        mItemImage = hasViews.internalFindViewById(R.id.comment_list_item_image);
        mItemText = hasViews.internalFindViewById(R.id.comment_list_item_text);
        mEmptyText = hasViews.internalFindViewById(R.id.comment_list_empty);
        mOtherCommentContinue = hasViews.internalFindViewById(R.id.comment_list_continue);
        mIntentButton = hasViews.internalFindViewById(R.id.comment_list_intent);
        // Each click listener is set only if its view exists in the layout, so a missing id leaves
        // that button inert rather than crashing.
        if (mOtherCommentContinue != null) {
            mOtherCommentContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    otherCommentContinueClicked();
                }
            });
        }
        if (mIntentButton != null) {
            mIntentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intentWantHoldCommentClicked();
                }
            });
        }
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no bundle, all five fields keep their defaults, and a missing key leaves only that
        // field unchanged. For example, args holding only jan fill jan and leave commentLinkFlag
        // and autherFlag as they were.
        if (args_ != null) {
            if (args_.containsKey(JAN_ARG)) {
                jan = args_.getString(JAN_ARG);
            }
            if (args_.containsKey(PRODUCT_IMG_URL_ARG)) {
                productImgUrl = args_.getString(PRODUCT_IMG_URL_ARG);
            }
            if (args_.containsKey(TITLE_NAME_ARG)) {
                titleName = args_.getString(TITLE_NAME_ARG);
            }
            if (args_.containsKey(COMMENT_LINK_FLAG_ARG)) {
                // Bundle's typed getters fall back to false and 0 when the key holds a value of
                // another type.
                commentLinkFlag = args_.getBoolean(COMMENT_LINK_FLAG_ARG);
            }
            if (args_.containsKey(AUTHER_FLAG_ARG)) {
                autherFlag = args_.getInt(AUTHER_FLAG_ARG);
            }
        }
    }

    @Override
    void getResultList(final GetCommentListResponse result) {
        // Posted to the main thread with delay 0, so the base handles the result there even when
        // the worker from getListData calls this.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CommentListFragment_.super.getResultList(result);
            }
        }, 0L);
    }

    @Override
    protected void progress(final boolean isShow) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CommentListFragment_.super.progress(isShow);
            }
        }, 0L);
    }

    @Override
    void getListData() {
        // Unlike an empty id, the id CommentListFragment lets BackgroundExecutor.cancelAll with
        // that id cancel a pending load; the empty serial still lets loads run side by side.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("CommentListFragment", 0L, "") {
            @Override
            public void execute() {
                try {
                    CommentListFragment_.super.getListData();
                } catch (Throwable e) {
                    // Errors go to the default uncaught-exception handler on the worker thread
                    // instead of being dropped by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
