/*
 * AndroidAnnotations subclass that supplies the wiring AlertDialogFragment's annotations ask for.
 * In onCreate, before the superclass onCreate runs, it creates the preference object, copies each
 * argument present in the fragment's Bundle into the matching field, and then calls init. The
 * nested FragmentBuilder_ writes those same arguments under the key constants declared here, so
 * writer and reader agree on names and value types. It also holds the content view for id lookups
 * and keeps a per-instance map from class to object for beans. Instances should come from
 * builder(), so that the arguments are attached before the fragment is added.
 */
package hk.com.galdelin.android.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hk.com.galdelin.android.app.util.MujiPreference_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AlertDialogFragment_
    extends AlertDialogFragment
    implements HasViews, BeanHolder
{

    /**
     * Collects view-change listeners registered during initialization and fires them from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Holds at most one object per class, keyed by that class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * Argument keys: build writes them and injectFragmentArguments_ reads them, so a key that
     * differs between the two sides leaves the field null.
     */
    public final static String TITLE_ARG = "title";
    public final static String TITLE_ID_ARG = "titleId";
    public final static String MESSAGE_ARG = "message";
    public final static String MESSAGE_ID_ARG = "messageId";
    public final static String POSITIVE_BUTTON_TEXT_ARG = "positiveButtonText";
    public final static String POSITIVE_BUTTON_TEXT_ID_ARG = "positiveButtonTextId";
    public final static String NEUTRAL_BUTTON_TEXT_ARG = "neutralButtonText";
    public final static String NEUTRAL_BUTTON_TEXT_ID_ARG = "neutralButtonTextId";
    public final static String NEGATIVE_BUTTON_TEXT_ARG = "negativeButtonText";
    public final static String NEGATIVE_BUTTON_TEXT_ID_ARG = "negativeButtonTextId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier as the current one around initialization and restores
        // the previous notifier afterwards, so registrations made meanwhile attach to this
        // fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so that the preference object and the argument fields
        // are ready before any later lifecycle step, including onCreateDialog, reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // No view is held before onCreateView or after onDestroyView, so lookups then return null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps whatever the superclass returns, possibly null, for internalFindViewById.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference keeps the destroyed view hierarchy from being reached through
        // this fragment.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Must be created before init(), because init writes the showing flag through it.
        mujiPreference = new MujiPreference_(getActivity());
        injectFragmentArguments_();
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public<T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put; the cast is unchecked.
        return ((T) beans_.get(beanClass));
    }

    public<T> void putBean(Class<T> beanClass, T bean) {
        // A second put for the same class replaces the first.
        beans_.put(beanClass, bean);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no argument Bundle, every field keeps its null default and the dialog is built with
        // no title, message or buttons. Each key is checked on its own, so a missing key leaves
        // only that field untouched.
        if (args_!= null) {
            if (args_ .containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
            if (args_ .containsKey(TITLE_ID_ARG)) {
                // Ids travel as Serializable Integers; a key present with a null value yields
                // null, which onCreateDialog treats as unset and so falls back to the string.
                titleId = ((Integer) args_.getSerializable(TITLE_ID_ARG));
            }
            if (args_ .containsKey(MESSAGE_ARG)) {
                message = args_.getString(MESSAGE_ARG);
            }
            if (args_ .containsKey(MESSAGE_ID_ARG)) {
                messageId = ((Integer) args_.getSerializable(MESSAGE_ID_ARG));
            }
            if (args_ .containsKey(POSITIVE_BUTTON_TEXT_ARG)) {
                positiveButtonText = args_.getString(POSITIVE_BUTTON_TEXT_ARG);
            }
            if (args_ .containsKey(POSITIVE_BUTTON_TEXT_ID_ARG)) {
                positiveButtonTextId = ((Integer) args_.getSerializable(POSITIVE_BUTTON_TEXT_ID_ARG));
            }
            if (args_ .containsKey(NEUTRAL_BUTTON_TEXT_ARG)) {
                neutralButtonText = args_.getString(NEUTRAL_BUTTON_TEXT_ARG);
            }
            if (args_ .containsKey(NEUTRAL_BUTTON_TEXT_ID_ARG)) {
                neutralButtonTextId = ((Integer) args_.getSerializable(NEUTRAL_BUTTON_TEXT_ID_ARG));
            }
            if (args_ .containsKey(NEGATIVE_BUTTON_TEXT_ARG)) {
                negativeButtonText = args_.getString(NEGATIVE_BUTTON_TEXT_ARG);
            }
            if (args_ .containsKey(NEGATIVE_BUTTON_TEXT_ID_ARG)) {
                negativeButtonTextId = ((Integer) args_.getSerializable(NEGATIVE_BUTTON_TEXT_ID_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, AlertDialogFragment>
    {


        @Override
        public AlertDialogFragment build() {
            // Creates the subclass rather than AlertDialogFragment itself, so that onCreate
            // performs the injection; args is the Bundle the base builder accumulates.
            AlertDialogFragment_ fragment_ = new AlertDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

        public FragmentBuilder_ titleId(Integer titleId) {
            // Stored with putSerializable to match the getSerializable read in
            // injectFragmentArguments_.
            args.putSerializable(TITLE_ID_ARG, titleId);
            return this;
        }

        public FragmentBuilder_ message(String message) {
            args.putString(MESSAGE_ARG, message);
            return this;
        }

        public FragmentBuilder_ messageId(Integer messageId) {
            args.putSerializable(MESSAGE_ID_ARG, messageId);
            return this;
        }

        public FragmentBuilder_ positiveButtonText(String positiveButtonText) {
            args.putString(POSITIVE_BUTTON_TEXT_ARG, positiveButtonText);
            return this;
        }

        public FragmentBuilder_ positiveButtonTextId(Integer positiveButtonTextId) {
            args.putSerializable(POSITIVE_BUTTON_TEXT_ID_ARG, positiveButtonTextId);
            return this;
        }

        public FragmentBuilder_ neutralButtonText(String neutralButtonText) {
            args.putString(NEUTRAL_BUTTON_TEXT_ARG, neutralButtonText);
            return this;
        }

        public FragmentBuilder_ neutralButtonTextId(Integer neutralButtonTextId) {
            args.putSerializable(NEUTRAL_BUTTON_TEXT_ID_ARG, neutralButtonTextId);
            return this;
        }

        public FragmentBuilder_ negativeButtonText(String negativeButtonText) {
            args.putString(NEGATIVE_BUTTON_TEXT_ARG, negativeButtonText);
            return this;
        }

        public FragmentBuilder_ negativeButtonTextId(Integer negativeButtonTextId) {
            args.putSerializable(NEGATIVE_BUTTON_TEXT_ID_ARG, negativeButtonTextId);
            return this;
        }

    }

}
