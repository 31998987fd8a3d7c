/*
 * Injects the preferences and API helper into PushSettingFragment by subclassing it, and binds its
 * three toggle buttons. During onCreate, init_ builds the preferences and registers this fragment
 * with its own notifier. onViewCreated fires that notifier, whose onViewChanged finds the push,
 * rotate and place toggles, routes each checked-change to the parent's matching handler and then
 * calls afterViews. onDestroyView clears the root and toggle fields, so the next view creation
 * binds them afresh.
 */
package hk.com.galdelin.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PushSettingFragment_
    extends PushSettingFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Target of the registration in init_, because onCreate makes it the current notifier first.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;

    /**
     * Entry point for creating the fragment with optional arguments.
     */
    public static PushSettingFragment_ .FragmentBuilder_ builder() {
        return new PushSettingFragment_ .FragmentBuilder_();
    }

    @Override
    public<T extends View >T internalFindViewById(int id) {
        // No view exists yet or any more, so each toggle lookup returns null and its listener is
        // not attached.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes init_'s registerOnViewChangedListener call go to this fragment's
        // notifier, and the previous notifier is restored afterward.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the parent returns no view; attachToRoot is false because the
            // fragment manager attaches it.
            contentView_ = inflater.inflate(R.layout.fragment_side_menu_push_setting, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the toggle references lets the old views be freed; onViewChanged reassigns them
        // on the next view.
        contentView_ = null;
        mPushToggleButton = null;
        mIdCardToggleButton = null;
        mPlaceToggleButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        // A new preferences object is created per instance from the activity, so getActivity()
        // must be non-null during onCreate.
        mujiPrefs = new MujiPreference_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApiHelper = MujiApiHelper_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is null if the layout lacks that id, and the matching listener is then
        // skipped.
        mPushToggleButton = hasViews.internalFindViewById(R.id.push_setting_toggle_push);
        mIdCardToggleButton = hasViews.internalFindViewById(R.id.push_setting_toggle_rotate);
        mPlaceToggleButton = hasViews.internalFindViewById(R.id.push_setting_toggle_place);
        // Listeners are attached before afterViews runs, so its setChecked calls go through
        // onTogglePushButton and onToggleIdCardButton whenever the stored value differs from the
        // toggle's current state, writing back the value just read.
        if (mPushToggleButton!= null) {
            mPushToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    PushSettingFragment_.this.onTogglePushButton(compoundButton, isChecked);
                }

            }
            );
        }
        if (mIdCardToggleButton!= null) {
            mIdCardToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    PushSettingFragment_.this.onToggleIdCardButton(compoundButton, isChecked);
                }

            }
            );
        }
        // The place handler fires both on taps and on checkToggle's setChecked in onResume; the
        // parent tells these apart with isFirstHideDialog.
        if (mPlaceToggleButton!= null) {
            mPlaceToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    PushSettingFragment_.this.onTogglePlaceButton(compoundButton, isChecked);
                }

            }
            );
        }
        // Called after all three listeners are in place.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PushSettingFragment_.FragmentBuilder_, PushSettingFragment>
    {


        @Override
        public PushSettingFragment build() {
            // Builds this subclass, so every built instance has the wiring above.
            PushSettingFragment_ fragment_ = new PushSettingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
