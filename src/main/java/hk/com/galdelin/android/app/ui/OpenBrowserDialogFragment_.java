/*
 * Stores url in the fragment arguments through builder().url(...).build(), and in onCreate copies
 * it back into the base field before super.onCreate. That way onCreateDialog sees it, and a
 * recreated fragment gets it again.
 */
package hk.com.galdelin.android.app.ui;

import android.os.Bundle;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Subclass of OpenBrowserDialogFragment that reads its url argument before the dialog is built.
 */
public final class OpenBrowserDialogFragment_
    extends OpenBrowserDialogFragment
{

    public final static String URL_ARG = "url";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        injectFragmentArguments_();
        super.onCreate(savedInstanceState);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments or no url key, the field stays null.
        if (args_ != null && args_.containsKey(URL_ARG)) {
            url = args_.getString(URL_ARG);
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, OpenBrowserDialogFragment>
    {

        @Override
        public OpenBrowserDialogFragment build() {
            // The subclass is built so that the argument copy in onCreate takes place.
            OpenBrowserDialogFragment_ fragment_ = new OpenBrowserDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ url(String url) {
            args.putString(URL_ARG, url);
            return this;
        }

    }

}
