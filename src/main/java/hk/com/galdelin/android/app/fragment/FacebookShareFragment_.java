/*
 * Subclass of FacebookShareFragment that injects the share arguments and login helper, inflates
 * the share layout and binds the title field and button. During onCreate its own notifier is
 * current while init_ registers the fragment, copies the arguments into fields and obtains the
 * helper. onViewCreated fires the notifier, so onViewChanged finds the views, attaches the click
 * handler and calls afterViews. The builder writes the four string arguments under the keys that
 * injection reads.
 */
package hk.com.galdelin.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.FacebookLoginHelper_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FacebookShareFragment_
    extends FacebookShareFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object> ();
    public final static String SHARE_URL_ARG = "shareUrl";
    public final static String MODAL_TITLE_ARG = "modalTitle";
    public final static String SHARE_DESCRIPTION_ARG = "shareDescription";
    public final static String SHARE_TITLE_ARG = "shareTitle";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the previous notifier and restores it after super.onCreate. Only this fragment's
        // registration in init_ goes to onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked"
    })
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the base returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_facebook_share, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clears the view references when the view is destroyed. onViewChanged sets them again for
        // the next view.
        mShareTitleView = null;
        mShareBtn = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // The helper is obtained with getActivity() and this fragment. It is set in onCreate,
        // before any click or activity result can reach the fragment.
        facebookLoginHelper = FacebookLoginHelper_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FacebookShareFragment_.FragmentBuilder_ builder() {
        return new FacebookShareFragment_.FragmentBuilder_();
    }

    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        mShareTitleView = hasViews.internalFindViewById(R.id.share_title);
        mShareBtn = hasViews.internalFindViewById(R.id.share_button);
        // A click listener is attached only if the layout contains the button. Its handler calls
        // onShareBtnClick, which starts the login.
        if (mShareBtn!= null) {
            mShareBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FacebookShareFragment_.this.onShareBtnClick();
                }
            });
        }
        // Runs after both lookups, so afterViews sees the title field from the current layout.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // With no bundle, every string stays null. A key that is absent leaves its field
        // unchanged.
        if (args!= null) {
            if (args.containsKey(SHARE_URL_ARG)) {
                shareUrl = args.getString(SHARE_URL_ARG);
            }
            if (args.containsKey(MODAL_TITLE_ARG)) {
                modalTitle = args.getString(MODAL_TITLE_ARG);
            }
            if (args.containsKey(SHARE_DESCRIPTION_ARG)) {
                shareDescription = args.getString(SHARE_DESCRIPTION_ARG);
            }
            if (args.containsKey(SHARE_TITLE_ARG)) {
                shareTitle = args.getString(SHARE_TITLE_ARG);
            }
        }
    }

    @SuppressWarnings("unused")
    public static class FragmentBuilder_
        extends FragmentBuilder<FacebookShareFragment_.FragmentBuilder_, FacebookShareFragment>
    {


        @Override
        public FacebookShareFragment build() {
            FacebookShareFragment_ fragment_ = new FacebookShareFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stored with putString and read back with getString under the same key.
         */
        public FacebookShareFragment_.FragmentBuilder_ shareUrl(String shareUrl) {
            args.putString(SHARE_URL_ARG, shareUrl);
            return this;
        }

        public FacebookShareFragment_.FragmentBuilder_ modalTitle(String modalTitle) {
            args.putString(MODAL_TITLE_ARG, modalTitle);
            return this;
        }

        public FacebookShareFragment_.FragmentBuilder_ shareDescription(String shareDescription) {
            args.putString(SHARE_DESCRIPTION_ARG, shareDescription);
            return this;
        }

        public FacebookShareFragment_.FragmentBuilder_ shareTitle(String shareTitle) {
            args.putString(SHARE_TITLE_ARG, shareTitle);
            return this;
        }
    }
}
