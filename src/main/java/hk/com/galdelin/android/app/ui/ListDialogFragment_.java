/*
 * Carries the three dialog inputs through the fragment arguments Bundle. The builder writes them
 * under the key constants, and onCreate copies them into the base fields before super.onCreate, so
 * they are in place when onCreateDialog builds the dialog, and again when the fragment is
 * recreated from its kept arguments.
 */
package hk.com.galdelin.android.app.ui;

import android.os.Bundle;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Subclass of ListDialogFragment that reads the list, title and button text arguments before the
 * dialog is built.
 */
public final class ListDialogFragment_
    extends ListDialogFragment
{

    /**
     * Keys shared by the builder methods and injectFragmentArguments_; changing one side alone
     * leaves that field unset.
     */
    public final static String SELECT_LIST_ARG = "selectList";
    public final static String TITLE_ARG = "title";
    public final static String NEGATIVE_BUTTON_TEXT_ID_ARG = "negativeButtonTextId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the fields are set before the base class reads them.
        injectFragmentArguments_();
        super.onCreate(savedInstanceState);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments, or with a key missing, the field keeps its current value, for example
        // a null title and no negative button.
        if (args_ != null) {
            if (args_.containsKey(SELECT_LIST_ARG)) {
                selectList = args_.getStringArray(SELECT_LIST_ARG);
            }
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
            if (args_.containsKey(NEGATIVE_BUTTON_TEXT_ID_ARG)) {
                // Stored as Serializable so that a null Integer can be kept; the cast gives null
                // back when null was stored.
                negativeButtonTextId = (Integer) args_.getSerializable(NEGATIVE_BUTTON_TEXT_ID_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ListDialogFragment>
    {

        @Override
        public ListDialogFragment build() {
            ListDialogFragment_ fragment_ = new ListDialogFragment_();
            // The builder's args become the fragment arguments, which the platform keeps across
            // recreation.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ selectList(String[] selectList) {
            args.putStringArray(SELECT_LIST_ARG, selectList);
            return this;
        }

        public FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

        public FragmentBuilder_ negativeButtonTextId(Integer negativeButtonTextId) {
            // Passing null still sets the key, which then reads back as null and means no negative
            // button.
            args.putSerializable(NEGATIVE_BUTTON_TEXT_ID_ARG, negativeButtonTextId);
            return this;
        }

    }

}
