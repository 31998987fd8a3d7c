/*
 * Wires FavoriteProductFragment into the AndroidAnnotations lifecycle and moves its load between
 * threads. init_ fetches the API helper and the adapter before super.onCreate, so both exist
 * before the base class runs. The getListData override runs the base request on
 * BackgroundExecutor. The base then calls getListResult, which this class overrides to post the
 * base handler to the UI thread, so the views are only touched there. onDestroyView clears the
 * bound views, and onViewChanged looks them up again for a new view.
 */
package hk.com.galdelin.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.FavoriteProductAdapter_;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.model.api.GetFavoriteProductListResponse;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of FavoriteProductFragment that inflates fragment_favorite_list, binds the list, the empty text and
 * the store switch, then calls afterViews. The list is read off the main thread; its result
 * is shown on it.
 */
public final class FavoriteProductFragment_
    extends FavoriteProductFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current so that the registration in init_ attaches to
        // it; the previous notifier is put back once onCreate is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        // The field is copied to a local before the check. With no content view, every lookup
        // returns null.
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class wins; otherwise fragment_favorite_list is inflated without
        // attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_favorite_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the old view tree be released once the view is gone.
        contentView_ = null;
        mListView = null;
        mEmptyView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApiHelper = MujiApiHelper_.getInstance_(getActivity(), this);
        mAdapter = FavoriteProductAdapter_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FavoriteProductFragment_.FragmentBuilder_ builder() {
        return new FavoriteProductFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mListView = hasViews.internalFindViewById(R.id.favorite_list);
        mEmptyView = hasViews.internalFindViewById(R.id.favorite_empty);
        View switchView = hasViews.internalFindViewById(R.id.favorite_switch_store);
        // The switch is optional in the layout: if the view is absent, no click handler is set.
        if (switchView != null) {
            switchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FavoriteProductFragment_.this.storeSwitchClicked();
                }
            });
        }
        // afterViews comes last, after all three lookups, because it uses mListView straight away.
        afterViews();
    }

    @Override
    void getListData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // Calls the base request directly; calling getListData here would only queue
                    // another task.
                    FavoriteProductFragment_.super.getListData();
                } catch (Throwable e) {
                    // A throwable from the request goes to the default handler, and getListResult
                    // is never reached, so neither a dialog nor a list update follows.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getListResult(final GetFavoriteProductListResponse response) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The base handler runs on the UI thread, where its getView check decides whether
                // the views are still there.
                FavoriteProductFragment_.super.getListResult(response);
            }
        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FavoriteProductFragment_.FragmentBuilder_, FavoriteProductFragment>
    {

        @Override
        public FavoriteProductFragment build() {
            FavoriteProductFragment_ fragment_ = new FavoriteProductFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
