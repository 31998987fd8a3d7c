/*
 * Subclass of AddCommentFragment that adds view binding, argument injection, helper lookup and
 * thread switching on top of its parent, using the AndroidAnnotations runtime API. onCreate
 * registers the fragment with its own OnViewChangedNotifier, reads the arguments and fetches the
 * helper singletons before the parent's onCreate runs. After onCreateView returns a view,
 * onViewCreated fires the notifier, which calls onViewChanged to bind fields and listeners and
 * then afterViews. getResultList, ResultAddResult and progress are pushed onto the UI thread,
 * while getListData and runAddCommentApi are run on background threads; FragmentBuilder_ carries
 * the jan and baseComment arguments in.
 */
package hk.com.galdelin.android.app.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.FacebookLoginHelper_;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager_;
import hk.com.galdelin.android.app.model.api.BaseComment;
import hk.com.galdelin.android.app.model.api.GetCommentListResponse;
import hk.com.galdelin.android.app.model.api.MujiApiResponse;
import hk.com.galdelin.android.app.ui.aspect.VolleyAspect_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddCommentFragment_
    extends AddCommentFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static String JAN_ARG = "jan";
    public final static String BASE_COMMENT_ARG = "baseComment";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so that the registerOnViewChangedListener call inside
        // init_ attaches this fragment to its own notifier. The previous one is restored
        // afterwards so other instances are not affected; init_ runs before super.onCreate so
        // injected fields are ready when the parent's onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked"
    })

    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView. The cast is unchecked, so
        // asking for the wrong view type fails with ClassCastException at the caller's assignment.
        return ((T)(contentView_ == null ? null : contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes priority; otherwise the layout is inflated without
        // attaching, because the fragment manager attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate((hk.com.galdelin.android.app.R.layout.fragment_add_comment), container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references lets the destroyed view hierarchy be collected, and makes
        // internalFindViewById return null until the next onCreateView.
        contentView_ = null;
        mItemImage = null;
        mItemText = null;
        mCommentEdit = null;
        mNicknameEdit = null;
        mShareFacebookFlag = null;
        mEditButton = null;
        mEditText = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // getActivity is already non-null here because onCreate runs after attach; the API helper
        // and the login helper also receive this fragment, while the account managers receive only
        // the activity.
        mMujiApiHelper = MujiApiHelper_.getInstance_(getActivity(), this);
        mVolleyAspect = VolleyAspect_.getInstance_(getActivity());
        facebookLoginHelper = FacebookLoginHelper_.getInstance_(getActivity(), this);
        accountInfoManager = MujiAccountInfoManager_.getInstance_(getActivity());
        mMujiAccountInfoManager = MujiAccountInfoManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so onViewChanged and afterViews see a fully
        // created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AddCommentFragment_.FragmentBuilder_ builder() {
        return new AddCommentFragment_.FragmentBuilder_();
    }

    @SuppressWarnings({
        "unchecked"
    })

    public <T> T getBean(Class<T> beanClass) {
        // Beans are keyed by exact class; an unknown class gives null.
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * A lookup yields null when the layout lacks that id; fields are assigned even then, but
     * listeners are attached only to views that were found.
     */
    public void onViewChanged(HasViews hasViews) {
        mItemImage = hasViews.internalFindViewById(R.id.add_comment_item_image);
        mItemText = hasViews.internalFindViewById(R.id.add_commnet_item_text);
        mCommentEdit = hasViews.internalFindViewById(R.id.add_comment_edit_comment);
        mNicknameEdit = hasViews.internalFindViewById(R.id.add_comment_edit_nickname);
        mShareFacebookFlag = hasViews.internalFindViewById(R.id.share_facebook_flag);
        mEditButton = hasViews.internalFindViewById(R.id.add_comment_btn_edit);
        mEditText = hasViews.internalFindViewById(R.id.add_comment_text_edit_btn);
        View view_mail_btn = hasViews.internalFindViewById(R.id.mail_btn);
        if (mEditText!= null) {
            mEditText.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    AddCommentFragment_.this.clickedEdit();
                }

            }
            );
        }
        if (view_mail_btn!= null) {
            view_mail_btn.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    AddCommentFragment_.this.onMailClick();
                }

            }
            );
        }
        {
            // The comment box is looked up again for its watcher; every keystroke calls
            // editViewTextChangeComment through onTextChanged, while the other two callbacks do
            // nothing.
            View view = hasViews.internalFindViewById(R.id.add_comment_edit_comment);
            if (view!= null) {
                ((TextView) view).addTextChangedListener(new TextWatcher() {


                    public void afterTextChanged(Editable s) {
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        AddCommentFragment_.this.editViewTextChangeComment();
                    }

                }
                );
            }
        }
        // afterViews runs last, so it can rely on every field and listener above being set.
        afterViews();
    }

    /**
     * With no arguments bundle, or a missing key, jan and baseComment keep their current values.
     * baseComment comes back through the Serializable path, matching how the builder stores it.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(JAN_ARG)) {
                jan = args_.getString(JAN_ARG);
            }
            if (args_.containsKey(BASE_COMMENT_ARG)) {
                baseComment = ((BaseComment) args_.getSerializable(BASE_COMMENT_ARG));
            }
        }
    }

    void getResultList(final GetCommentListResponse response) {
        // The parent's result handling is handed to the UI thread through UiThreadExecutor with no
        // delay, so callers may invoke it from a background task.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                AddCommentFragment_.super.getResultList(response);
            }

        }
        , 0);
    }

    void ResultAddResult(final MujiApiResponse response) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                AddCommentFragment_.super.ResultAddResult(response);
            }

        }
        , 0);
    }

    protected void progress(final boolean is_dialog) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                AddCommentFragment_.super.progress(is_dialog);
            }

        }
        , 0);
    }

    void getListData() {
        // The parent's loading runs on a background thread under the task id "AddCommentFragment";
        // any Throwable is passed to the default uncaught exception handler rather than being
        // dropped.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("AddCommentFragment", 0, "") {


            public void execute() {
                try {
                    AddCommentFragment_.super.getListData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    void runAddCommentApi(final String comment, final String nickname, final int fb_share_req_flg) {
        // The posting call runs on a background thread; the comment, nickname and share flag are
        // captured as final values for the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    AddCommentFragment_.super.runAddCommentApi(comment, nickname, fb_share_req_flg);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AddCommentFragment_.FragmentBuilder_, AddCommentFragment>
    {


        @Override
        public AddCommentFragment build() {
            // The fragment is always this subclass, so the bindings and thread switching above
            // apply; the builder's bundle becomes its arguments.
            AddCommentFragment_ fragment_ = new AddCommentFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public AddCommentFragment_.FragmentBuilder_ jan(String jan) {
            args.putString(JAN_ARG, jan);
            return this;
        }

        public AddCommentFragment_.FragmentBuilder_ baseComment(BaseComment baseComment) {
            args.putSerializable(BASE_COMMENT_ARG, baseComment);
            return this;
        }

    }

}
