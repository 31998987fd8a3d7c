/*
 * Subclass of BarcodeScanActivity that does the work its annotations declare. During onCreate it
 * creates the preference object, asks for a window with no title and registers itself for view
 * changes. Setting the content view then triggers onViewChanged, which binds the view fields,
 * attaches the close-button click and calls afterViews, so the permission check runs inside
 * onCreate. A small class-keyed bean map backs getBean and putBean. The static intent methods
 * return an IntentBuilder_ that starts this activity from a Context, a platform Fragment or a
 * support Fragment.
 */
package hk.com.galdelin.android.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import hk.com.galdelin.android.app.util.MujiPreference_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BarcodeScanActivity_
    extends BarcodeScanActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier for this activity; each setContentView override fires it after the content changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * One bean per class key; putBean replaces an earlier bean of the same class, and getBean
     * returns null for a class never stored.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so that init_ registers with it; the previous one is
        // restored once super.onCreate has returned.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged, which leads to onViewChanged and then
        // afterViews.
        setContentView(R.layout.activity_barcode);
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        // View lookup for HasViews goes straight to the activity's findViewById.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        mujiPreference = new MujiPreference_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // A window feature must be requested before any content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The Intent Builder for the BarcodeScanActivity.
     */
    public static BarcodeScanActivity_.IntentBuilder_ intent(Context context) {
        return new BarcodeScanActivity_.IntentBuilder_(context);
    }

    /**
     * The Intent Builder for the BarcodeScanActivity.
     */
    public static BarcodeScanActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new BarcodeScanActivity_.IntentBuilder_(fragment);
    }

    /**
     * The Intent Builder for the BarcodeScanActivity.
     */
    public static BarcodeScanActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new BarcodeScanActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T >T getBean(Class<T> toFind) {
        // Unchecked cast; the result is only as sound as the type stored by putBean.
        return((T) beans_.get(toFind));
    }

    @Override
    public <T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Rebound on every content change; a layout without these ids leaves the fields null.
        mBarcodeScanViewLayout = hasViews.internalFindViewById(R.id.barcode_layout);
        mBarcodeFrame = hasViews.internalFindViewById(R.id.barcode_frame);
        View view_top_close_button = hasViews.internalFindViewById(R.id.top_close_button);
        // The close button is optional; without it no click handler is attached.
        if (view_top_close_button!= null) {
            view_top_close_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BarcodeScanActivity_.this.close();
                }

            }
            );
        }
        // Runs last, so afterViews sees the bound fields.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<BarcodeScanActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BarcodeScanActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Uses the fragment's host activity as the Context for the Intent.
            super(fragment.getActivity(), BarcodeScanActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), BarcodeScanActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then platform fragment, then Activity. A plain
            // Context starts the activity without a result, and the request code is dropped.
            if (fragmentSupport_!= null) {
                // This path passes no lastOptions.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The follow-up object is built on the builder's Context.
            return new PostActivityStarter(context);
        }

    }

}
