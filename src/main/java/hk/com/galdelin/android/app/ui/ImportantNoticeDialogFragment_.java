/*
 * Wires ImportantNoticeDialogFragment. onCreate injects mujiPreference and accountInfoManager and
 * then calls init, all before the base onCreate. builder() returns a FragmentBuilder_ whose build
 * makes this subclass with the collected arguments, and unlockBtn hands the base method to
 * BackgroundExecutor.
 */
package hk.com.galdelin.android.app.ui;

import android.os.Bundle;

import hk.com.galdelin.android.app.manager.MujiAccountInfoManager_;
import hk.com.galdelin.android.app.util.MujiPreference_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Subclass that injects the preference and the account manager, then runs init; unlockBtn runs
 * about a second after it is called, as in ImportantNoticeActivity_, so a double tap is guarded.
 */
public final class ImportantNoticeDialogFragment_ extends ImportantNoticeDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * getActivity() is not null here, because onCreate runs after the fragment is attached.
     */
    private void init_(Bundle savedInstanceState) {
        mujiPreference = new MujiPreference_(getActivity());
        accountInfoManager = MujiAccountInfoManager_.getInstance_(getActivity());
        // init runs after both fields are set and before super.onCreate, so it can use them, but
        // the base onCreate has not run yet.
        init();
    }

    public static ImportantNoticeDialogFragment_.FragmentBuilder_ builder() {
        return new ImportantNoticeDialogFragment_.FragmentBuilder_();
    }

    @Override
    void unlockBtn() {
        // Task delayed by 1000 ms; the base unlockBtn then runs on a BackgroundExecutor thread,
        // not on the calling thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 1000, "") {
            @Override
            public void execute() {
                try {
                    ImportantNoticeDialogFragment_.super.unlockBtn();
                } catch (Throwable e) {
                    // Errors from the base method go to the default uncaught-exception handler,
                    // since nothing else on the background thread would see them.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ImportantNoticeDialogFragment_.FragmentBuilder_, ImportantNoticeDialogFragment>
    {

        @Override
        public ImportantNoticeDialogFragment build() {
            ImportantNoticeDialogFragment_ fragment_ = new ImportantNoticeDialogFragment_();
            // build returns the subclass, so fragments made by this builder get the injection in
            // onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
