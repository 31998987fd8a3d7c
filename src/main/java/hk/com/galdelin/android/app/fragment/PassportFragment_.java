/*
 * Runs PassportFragment's lifecycle with injection and threading added. onCreate fills the
 * injected fields and registers this fragment as its own view listener, onCreateView supplies the
 * layout, and onViewCreated fires the notifier, which binds the views and click listeners and then
 * calls afterViews. Five overrides wrap the base call, so the list load leaves the main thread and
 * the view updates return to it, some after a delay. Instances are meant to come from builder(),
 * since a plain PassportFragment gets none of this wiring.
 */
package hk.com.galdelin.android.app.fragment;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.manager.MujiAccountInfoManager_;
import hk.com.galdelin.android.app.manager.MujiStatusOfStartUpManager_;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of PassportFragment that inflates fragment_passport, injects the beans, the preference
 * and the passport menu, binds views and clicks, and calls afterViews once the view exists. The
 * coupon list loads in the background; its result, the progress and the account display run on
 * the UI thread, the account display re-posted a second later while no account is cached, and the
 * brightness returns to normal six seconds after the barcode is tapped.
 */
public final class PassportFragment_
    extends PassportFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-fragment notifier; onViewCreated fires it, so onViewChanged runs only once a view
     * exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is the current one only while init_ runs, so the
        // registerOnViewChangedListener call there lands on it; the previous one is put back
        // afterwards so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Looks up views inside the layout returned by onCreateView. Before that call and after
     * onDestroyView it returns null, so the click bindings in onViewChanged skip any view that is
     * not found.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class wins; fragment_passport is inflated only when the base
        // returns null, with attachToRoot false because the fragment manager adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_passport, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference makes internalFindViewById return null until the next
        // onCreateView.
        contentView_ = null;
    }

    /**
     * Runs in onCreate before super.onCreate, so the preference, the passport menu strings and the
     * three helpers are set before any base lifecycle code reads them; the activity is already
     * attached at this point.
     */
    private void init_(Bundle savedInstanceState) {
        mujiPreference = new MujiPreference_(getActivity());
        mPassportMenu = getActivity().getResources().getStringArray(R.array.passport_menu);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mMujiAccountInfoManager = MujiAccountInfoManager_.getInstance_(getActivity());
        // The API helper gets this fragment as its root fragment, while the two managers are built
        // from the activity alone.
        mApiHelper = MujiApiHelper_.getInstance_(getActivity(), this);
        statusOfStartUpManager = MujiStatusOfStartUpManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the base onViewCreated and leads to onViewChanged, and from there to
        // afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PassportFragment_.FragmentBuilder_ builder() {
        return new PassportFragment_.FragmentBuilder_();
    }

    /**
     * Beans are kept per class; a class that was never put returns null.
     */
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Every view field is bound before afterViews runs, so afterViews can use them; an id missing
     * from the layout leaves its field null.
     */
    public void onViewChanged(HasViews hasViews) {
        mPieChartSurfaceView = hasViews.internalFindViewById(R.id.passport_pie_chart);
        mChartInfoArea = hasViews.internalFindViewById(R.id.passport_chart_info);
        mStageTextView = hasViews.internalFindViewById(R.id.passport_stage);
        mMujiMileTextView = hasViews.internalFindViewById(R.id.passport_mile);
        mujiMileLoseMsgText = hasViews.internalFindViewById(R.id.passport_ticker_first);
        mRemainingMileMsgText = hasViews.internalFindViewById(R.id.passport_ticker_second);
        mPointTV = hasViews.internalFindViewById(R.id.passport_point);
        mBarcodeImageView = hasViews.internalFindViewById(R.id.passport_barcode);
        mLoadingBarcode = hasViews.internalFindViewById(R.id.passport_barcode_loading);
        mBarcodeText = hasViews.internalFindViewById(R.id.passport_barcode_text);
        mButtonCoupon = hasViews.internalFindViewById(R.id.passport_coupon_button);
        View mileArea = hasViews.internalFindViewById(R.id.passport_mile_area);
        if (mBarcodeImageView != null) {
            mBarcodeImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PassportFragment_.this.BarCodeClicked();
                }
            });
        }
        if (mButtonCoupon != null) {
            mButtonCoupon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PassportFragment_.this.CouponButtonClicked();
                }
            });
        }
        if (mileArea != null) {
            mileArea.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PassportFragment_.this.MujiTapAreaClicked();
                }
            });
        }
        afterViews();
    }

    @Override
    void getListData() {
        // The base load runs on the background executor; any Throwable is handed to the current
        // thread's default uncaught exception handler rather than being swallowed by the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    PassportFragment_.super.getListData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void showCoupon(final int size) {
        // Posted to the main thread with no delay, so the base code can call it from the
        // background load and still touch views.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                PassportFragment_.super.showCoupon(size);
            }
        }, 0L);
    }

    @Override
    protected void progress(final boolean isShow) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                PassportFragment_.super.progress(isShow);
            }
        }, 0L);
    }

    @Override
    void showAccountDataThread() {
        // Each call posts the base account display to the main thread 1000 ms later.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                PassportFragment_.super.showAccountDataThread();
            }
        }, 1000L);
    }

    @Override
    void revertScreenBrightness() {
        // Each call posts the base brightness revert to the main thread 6000 ms later.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                PassportFragment_.super.revertScreenBrightness();
            }
        }, 6000L);
    }

    /**
     * Fills its arguments Bundle through the inherited FragmentBuilder methods; build() returns
     * the subclass typed as PassportFragment, so callers get the injected version.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<PassportFragment_.FragmentBuilder_, PassportFragment>
    {

        @Override
        public PassportFragment build() {
            PassportFragment_ fragment_ = new PassportFragment_();
            // The arguments are set on the new fragment before it is attached anywhere, as Android
            // requires.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
