/*
 * Subclass of DetailMapFragment that fills in its views, arguments, preferences and strings, and
 * routes some of its methods onto particular threads. In onCreate it makes its own
 * OnViewChangedNotifier current, so that init_ can register the fragment, read the preferences
 * helper and two string resources, and copy the bundle arguments into fields. It then restores the
 * previous notifier. Later, onViewCreated fires that notifier, which calls onViewChanged to find
 * the two map views and then run afterViews. The marker methods are posted to the UI thread, and
 * the two data methods run on the background executor. The nested builder writes the arguments
 * under the same keys that injectFragmentArguments_ reads back.
 */
package hk.com.galdelin.android.app.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.MapView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.model.api.JanItem;
import hk.com.galdelin.android.app.model.api.Shop;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DetailMapFragment_
    extends DetailMapFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the listener that init_ registers and is fired from onViewCreated. View lookup
     * therefore waits until contentView_ exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Class-keyed store behind getBean and putBean. It starts empty, and nothing in this class
     * adds to it.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object> ();
    /**
     * These keys are shared by FragmentBuilder_ and injectFragmentArguments_. If one side changes
     * a key, the value silently never reaches its field.
     */
    public final static String SHOP_ID_ARG = "shopId";
    public final static String CURRENT_ITEM_ARG = "currentItem";
    public final static String IS_CONVENI_ARG = "isConveni";
    public final static String SHOP_STOCK_ARG = "shopStock";
    public final static String LAT_ARG = "lat";
    public final static String LON_ARG = "lon";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before. The fragment keeps it and
        // puts it back once super.onCreate returns, so only registrations made in between land on
        // this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the arguments, preferences and strings are already set
        // when the base onCreate runs.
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
        // A view from the base class wins. The layout is inflated only when the base returns null,
        // and with attachToRoot false the container is used for layout parameters only.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_detail_map, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references once the view is destroyed. onViewChanged finds them again the
        // next time a view is created.
        contentView_ = null;
        mMapView = null;
        mLoadingMapView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Uses getActivity(), so this needs the fragment to be attached, which it is during
        // onCreate.
        Resources resources_ = getActivity().getResources();
        mujiPrefs = new MujiPreference_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mMapShowRoute = resources_.getString(R.string.map_show_route);
        mMapShowLocation = resources_.getString(R.string.map_show_location);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DetailMapFragment_.FragmentBuilder_ builder() {
        return new DetailMapFragment_.FragmentBuilder_();
    }

    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Either lookup yields null if the id is missing from the inflated layout. afterViews runs
        // only after both fields are assigned.
        mMapView = hasViews.internalFindViewById(R.id.map_view);
        mLoadingMapView = hasViews.internalFindViewById(R.id.loading_map);
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // With no arguments bundle, every field keeps its default. Each key overwrites its field
        // only when present, and a key present with a null value sets the field to null.
        if (args!= null) {
            if (args.containsKey(SHOP_ID_ARG)) {
                shopId = args.getString(SHOP_ID_ARG);
            }
            if (args.containsKey(CURRENT_ITEM_ARG)) {
                currentItem = ((JanItem) args.getSerializable(CURRENT_ITEM_ARG));
            }
            if (args.containsKey(IS_CONVENI_ARG)) {
                // The flag and coordinates are read through getSerializable and cast. A value
                // stored under one of these keys with another type throws a ClassCastException
                // here, during onCreate.
                isConveni = ((Boolean) args.getSerializable(IS_CONVENI_ARG));
            }
            if (args.containsKey(SHOP_STOCK_ARG)) {
                shopStock = ((Boolean) args.getSerializable(SHOP_STOCK_ARG));
            }
            if (args.containsKey(LAT_ARG)) {
                lat = ((Double) args.getSerializable(LAT_ARG));
            }
            if (args.containsKey(LON_ARG)) {
                lon = ((Double) args.getSerializable(LON_ARG));
            }
        }
    }

    @Override
    void setMarkerDelay(final Boolean isShowConveni, final List<Shop> shopList, final boolean isChangeAllShop) {
        // Hands the base implementation to the UI-thread executor with zero delay. The arguments
        // are final so the Runnable can capture them.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DetailMapFragment_.super.setMarkerDelay(isShowConveni, shopList, isChangeAllShop);
            }
        }
        , 0);
    }

    @Override
    void setMarkerDelay(final Boolean isShowConveni, final int mode) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DetailMapFragment_.super.setMarkerDelay(isShowConveni, mode);
            }
        }
        , 0);
    }

    void refreshMarkerData(final Boolean isShowConveni) {
        // The base implementation runs on a background thread. Any Throwable it throws goes to the
        // thread's default uncaught-exception handler instead of staying inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DetailMapFragment_.super.refreshMarkerData(isShowConveni);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    void setAllShoptData(final Boolean isShowConveni) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DetailMapFragment_.super.setAllShoptData(isShowConveni);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * args is the Bundle inherited from FragmentBuilder. Each setter stores one value under its
     * key and returns the builder for chaining, and build() attaches the bundle to a new
     * DetailMapFragment_.
     */
    @SuppressWarnings("unused")
    public static class FragmentBuilder_
        extends FragmentBuilder<DetailMapFragment_.FragmentBuilder_, DetailMapFragment>
    {


        @Override
        public DetailMapFragment build() {
            DetailMapFragment_ fragment_ = new DetailMapFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public DetailMapFragment_.FragmentBuilder_ shopId(String shopId) {
            args.putString(SHOP_ID_ARG, shopId);
            return this;
        }

        public DetailMapFragment_.FragmentBuilder_ currentItem(JanItem currentItem) {
            args.putSerializable(CURRENT_ITEM_ARG, currentItem);
            return this;
        }

        public DetailMapFragment_.FragmentBuilder_ isConveni(Boolean isConveni) {
            args.putSerializable(IS_CONVENI_ARG, isConveni);
            return this;
        }

        public DetailMapFragment_.FragmentBuilder_ shopStock(Boolean shopStock) {
            args.putSerializable(SHOP_STOCK_ARG, shopStock);
            return this;
        }

        /**
         * Boxed Doubles are stored as Serializable, which matches the cast in
         * injectFragmentArguments_.
         */
        public DetailMapFragment_.FragmentBuilder_ lat(Double lat) {
            args.putSerializable(LAT_ARG, lat);
            return this;
        }

        public DetailMapFragment_.FragmentBuilder_ lon(Double lon) {
            args.putSerializable(LON_ARG, lon);
            return this;
        }
    }
}
