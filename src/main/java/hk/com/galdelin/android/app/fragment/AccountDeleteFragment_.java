/*
 * Subclass of AccountDeleteFragment that supplies the wiring its annotations ask for. onCreate
 * creates the preference and API helper and registers for view notification. Once the view exists,
 * onViewCreated triggers onViewChanged, which finds the checkbox and button, attaches click
 * handlers and then calls afterViews. removeData and errorAlert are re-posted to the main thread,
 * and deleteAccount is re-posted to a background executor, each running the superclass body.
 * builder() creates instances so that this subclass, not the bare fragment, is used.
 */
package hk.com.galdelin.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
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

public final class AccountDeleteFragment_
    extends AccountDeleteFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Receives the registration made in init_ and is fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier while init_ runs, so registerOnViewChangedListener
        // lands here, and then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        // The view is null before onCreateView and after onDestroyView, so lookups at those times
        // return null.
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the superclass returns no view, the layout named in the annotation is inflated
        // without attaching it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_side_menu_account_delete, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references; onViewChanged binds them again when a new view is created.
        contentView_ = null;
        select = null;
        deleteButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        mujiPreference = new MujiPreference_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApiHelper = MujiApiHelper_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the view exists, so views and click handlers are bound before
        // afterViews runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @SuppressWarnings("unchecked")
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        select = hasViews.internalFindViewById(R.id.select);
        deleteButton = hasViews.internalFindViewById(R.id.delete_button);
        // An id missing from the layout leaves the field null, and no listener is attached.
        if (select!= null) {
            select.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSelect();
                }

            });
        }
        if (deleteButton!= null) {
            deleteButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onDeleteButton();
                }

            });
        }
        afterViews();
    }

    @Override
    void removeData() {
        // Posts the superclass body to the main thread with no delay, because callers such as
        // deleteAccount run on a background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AccountDeleteFragment_.super.removeData();
            }

        }, 0L);
    }

    @Override
    void errorAlert() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AccountDeleteFragment_.super.errorAlert();
            }

        }, 0L);
    }

    @Override
    void deleteAccount() {
        // Queues the superclass body on a background executor. Anything it throws is passed to the
        // default uncaught-exception handler rather than staying on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AccountDeleteFragment_.super.deleteAccount();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, AccountDeleteFragment>
    {


        @Override
        public AccountDeleteFragment build() {
            // Creates the subclass, so the wiring above applies, and hands it the builder's
            // arguments.
            AccountDeleteFragment_ fragment_ = new AccountDeleteFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
