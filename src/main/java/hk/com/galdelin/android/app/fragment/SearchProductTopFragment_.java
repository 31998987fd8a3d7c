/*
 * Subclass of SearchProductTopFragment that fills in its arguments, helper instances, view fields
 * and click and focus handlers, then hands off to afterViews. The nested builder stores a Category
 * and a root name in a Bundle, and injectFragmentArguments_ reads them back under the same keys.
 * During onCreate, init_ registers this instance with its own notifier, reads the arguments and
 * obtains the VolleyAspect_ and MujiApiHelper_ instances. After onViewCreated the notifier calls
 * onViewChanged, which looks up every view through internalFindViewById. onDestroyView drops those
 * references until the next view is created.
 */
package hk.com.galdelin.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.NetworkImageView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.model.api.Category;
import hk.com.galdelin.android.app.ui.aspect.VolleyAspect_;
import hk.com.galdelin.android.app.view.CustomEditText;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchProductTopFragment_
    extends SearchProductTopFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle keys, read in injectFragmentArguments_ and written by
     * FragmentBuilder_.
     */
    public static final String CATEGORY_ITEM_ARG = "categoryItem";
    public static final String ROOT_NAME_ARG = "rootName";
    /**
     * Holds the listener that init_ registers; it fires once per onViewCreated, and that call
     * leads to onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view of the fragment; null before onCreateView and after onDestroyView, and in both
     * cases internalFindViewById returns null.
     */
    private View contentView_;
    /**
     * Class-keyed store for putBean and getBean; a second put for the same class replaces the
     * value, and an absent class gives null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener attaches to whichever notifier is current, so this
        // instance's notifier is made current for init_ and the previous one is restored at the
        // end of onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so arguments and helpers are already in their fields when
        // the superclass's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // Unchecked cast: if the view with this id is of another type, the ClassCastException
        // shows up where the caller assigns the result.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence; the layout is inflated only as a
        // fallback, with attachToRoot false because the returned view is attached for the
        // fragment.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_search_product_top, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the root and every bound view, so no old hierarchy is held after destroy; the
        // next onViewCreated binds them again through onViewChanged.
        contentView_ = null;
        searchTabLayout = null;
        searchLayout = null;
        searchEditText = null;
        barcodeScanButton = null;
        barcodeScanLine = null;
        titleBar = null;
        onlineImage = null;
        retailImage = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Both instances are looked up from the activity, which is available here because onCreate
        // runs after attach.
        mVolleyAspect = VolleyAspect_.getInstance_(getActivity());
        mHelper = MujiApiHelper_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the superclass has handled the view, so onViewChanged sees the finished
        // hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SearchProductTopFragment_.FragmentBuilder_ builder() {
        return new SearchProductTopFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup yields null when the layout has no view with that id; the listeners below are
        // attached only to views that were found.
        searchTabLayout = hasViews.internalFindViewById(R.id.search_tab);
        searchLayout = hasViews.internalFindViewById(R.id.search_layout);
        searchEditText = hasViews.internalFindViewById(R.id.search_edit_text);
        barcodeScanButton = hasViews.internalFindViewById(R.id.barcode_scan_button);
        barcodeScanLine = hasViews.internalFindViewById(R.id.barcode_scan_line);
        titleBar = hasViews.internalFindViewById(R.id.title_bar);
        onlineImage = hasViews.internalFindViewById(R.id.online_image);
        retailImage = hasViews.internalFindViewById(R.id.retail_image);
        // Kept in locals because only their click handlers are needed, not a field.
        View view_action_search_store = hasViews.internalFindViewById(R.id.action_search_store);
        View view_top_cancel_button = hasViews.internalFindViewById(R.id.top_cancel_button);
        if (view_action_search_store!= null) {
            view_action_search_store.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    actionSearchStore();
                }

            }
            );
        }
        if (barcodeScanButton!= null) {
            barcodeScanButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    actionBarcodScan();
                }

            }
            );
        }
        if (barcodeScanLine!= null) {
            // The scan line and the scan button share the same handler, so a tap on either starts
            // actionBarcodScan.
            barcodeScanLine.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    actionBarcodScan();
                }

            }
            );
        }
        if (view_top_cancel_button!= null) {
            view_top_cancel_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    cancel();
                }

            }
            );
        }
        if (onlineImage!= null) {
            onlineImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    online();
                }

            }
            );
        }
        if (retailImage!= null) {
            retailImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    retail();
                }

            }
            );
        }
        if (searchEditText!= null) {
            // The handler is called on both focus gain and focus loss, with hasFocus telling
            // which.
            searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    focusChangedOnSearch(view, hasFocus);
                }

            }
            );
        }
        // Called last, so every field and listener set above is in place when afterViews runs.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments, for example when the builder was not used, both fields keep their
        // existing values; the same happens for any key that is absent.
        if (args_!= null) {
            if (args_.containsKey(CATEGORY_ITEM_ARG)) {
                // A key present with a null value sets the field to null; a Serializable of
                // another type fails this cast.
                categoryItem = ((Category) args_.getSerializable(CATEGORY_ITEM_ARG));
            }
            if (args_.containsKey(ROOT_NAME_ARG)) {
                rootName = args_.getString(ROOT_NAME_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SearchProductTopFragment_.FragmentBuilder_, SearchProductTopFragment>
    {


        @Override
        public SearchProductTopFragment build() {
            // Always creates the subclass, so argument and view injection run, and returns it as
            // the base type.
            SearchProductTopFragment_ fragment_ = new SearchProductTopFragment_();
            // The builder's args Bundle is attached as the fragment's arguments, which
            // injectFragmentArguments_ reads in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public SearchProductTopFragment_.FragmentBuilder_ categoryItem(Category categoryItem) {
            // Stored as Serializable under the key that injectFragmentArguments_ reads back.
            args.putSerializable(CATEGORY_ITEM_ARG, categoryItem);
            return this;
        }

        public SearchProductTopFragment_.FragmentBuilder_ rootName(String rootName) {
            args.putString(ROOT_NAME_ARG, rootName);
            return this;
        }

    }

}
