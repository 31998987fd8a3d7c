/*
 * Subclass plumbing for IDCardFragment. onCreate registers with a fragment-local notifier and
 * creates the preference wrapper, and onCreateView keeps the root view. onViewCreated then fires
 * the notifier, so onViewChanged binds the barcode image and the number text and calls afterViews.
 * The builder produces instances of this subclass, so callers get this wiring.
 */
package hk.com.galdelin.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.util.MujiPreference_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of IDCardFragment that inflates fragment_id_card, binds its views and preferences,
 * then calls afterViews.
 */
public final class IDCardFragment_
    extends IDCardFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration below targets this notifier; the previous one is restored once
        // super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Created before super.onCreate and before any view exists, so afterViews can read the
        // stored barcode number.
        mujiPreference = new MujiPreference_(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the base returns no view.
            contentView_ = inflater.inflate(R.layout.fragment_id_card, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared along with the root and bound again on the next onViewChanged.
        mBarcodeImage = null;
        mBarcodeText = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mBarcodeImage = hasViews.internalFindViewById(R.id.id_card_barcode);
        mBarcodeText = hasViews.internalFindViewById(R.id.id_card_number);
        // afterViews writes to both bound fields, so it runs only after both lookups.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, IDCardFragment>
    {

        @Override
        public IDCardFragment build() {
            // Builds this subclass rather than the base, so the binding above applies, and hands
            // it the builder's argument bundle.
            IDCardFragment_ fragment_ = new IDCardFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
