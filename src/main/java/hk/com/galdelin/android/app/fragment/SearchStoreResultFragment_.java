/*
 * Adds argument injection, resource and bean lookup, view wiring and thread dispatch to the store
 * search result fragment. builder() stores search type, keyword, product, origin and area in a
 * Bundle, and onCreate reads them back before the base onCreate. It also loads the category and
 * lineup code arrays at that point. After the view is created, the notifier calls onViewChanged,
 * which attaches the row click handler and runs afterViews. Both searches move onto a background
 * executor, and progress is posted to the UI thread because those searches call it.
 */
package hk.com.galdelin.android.app.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.SearchStoreResultAdapter_;
import hk.com.galdelin.android.app.helper.MujiApiHelper_;
import hk.com.galdelin.android.app.model.api.Area;
import hk.com.galdelin.android.app.model.api.JanItem;
import hk.com.galdelin.android.app.model.api.Shop;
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
 * 検索結果店舗一覧
 * 
 */
public final class SearchStoreResultFragment_ extends
		SearchStoreResultFragment implements BeanHolder, HasViews,
		OnViewChangedListener {

	/**
	 * Bundle keys, written by the builder and read in injectFragmentArguments_.
	 */
	public final static String SEARCH_TYPE_ARG = "searchType";

	public final static String SEARCH_KEYWORD_ARG = "searchKeyword";

	public final static String CURRENT_ITEM_ARG = "currentItem";

	public final static String FROM_ARG = "from";

	public final static String AREA1_ARG = "area1";

	private View contentView_;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	public static SearchStoreResultFragment_.FragmentBuilder_ builder() {
		return new SearchStoreResultFragment_.FragmentBuilder_();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This fragment's notifier is current only while init_ and the base onCreate run; the
		// earlier notifier is restored afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// No view exists before onCreateView or after onDestroyView, so lookups then return null.
		if (contentView_ == null) {
			return null;
		}
		return ((T) contentView_.findViewById(id));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container,
				savedInstanceState);
		// The base onCreateView always returns null, so this branch always inflates the result
		// layout, unattached to the container.
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.fragment_search_result,
					container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		contentView_ = null;
	}

	private void init_(Bundle savedInstanceState) {
		// Resources and preferences come from the host activity, which is attached by the time
		// onCreate runs.
		Resources resources_ = getActivity().getResources();
		pref = new MujiPreference_(getActivity());
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Writes the static code arrays shared by all instances; each new instance reloads them
		// from the same resources.
		shopCategoryCode = resources_
				.getStringArray(R.array.shop_category_code);
		shopLineupCode = resources_.getStringArray(R.array.shop_lineup_code);
		// Injected before the base onCreate, so the fields hold the caller's values from then on.
		injectFragmentArguments_();
		mApiHelper = MujiApiHelper_.getInstance_(getActivity(), this);
		mSearchStoreResultAdapter = SearchStoreResultAdapter_.getInstance_(
				getActivity(), this);
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public <T> T getBean(Class<T> beanClass) {
		return ((T) beans_.get(beanClass));
	}

	@Override
	public <T> void putBean(Class<T> beanClass, T bean) {
		beans_.put(beanClass, bean);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		AdapterView view_list = hasViews.internalFindViewById(android.R.id.list);
		if (view_list != null) {
			view_list
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Each row's adapter item is cast to Shop and passed to
							// listItemClicked.
							SearchStoreResultFragment_.this
									.listItemClicked((Shop) parent.getAdapter()
											.getItem(position));
						}
					});
		}
		// afterViews runs after the click handler is set, whether or not a list view was found.
		afterViews();
	}

	private void injectFragmentArguments_() {
		Bundle args = getArguments();
		if (args != null) {
			// Fields are set only for keys that are present. A missing from stays 0, not -1, so
			// listItemClicked takes the origin-based transition.
			if (args.containsKey(SEARCH_TYPE_ARG)) {
				searchType = args.getString(SEARCH_TYPE_ARG);
			}
			if (args.containsKey(SEARCH_KEYWORD_ARG)) {
				searchKeyword = args.getString(SEARCH_KEYWORD_ARG);
			}
			if (args.containsKey(CURRENT_ITEM_ARG)) {
				currentItem = ((JanItem) args.getSerializable(CURRENT_ITEM_ARG));
			}
			if (args.containsKey(FROM_ARG)) {
				from = args.getInt(FROM_ARG);
			}
			if (args.containsKey(AREA1_ARG)) {
				area1 = ((Area) args.getSerializable(AREA1_ARG));
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home button goes back; any other item goes to the base handling.
		if (item.getItemId()
				== android.R.id.home) {
			actionHome();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	void progress(final boolean isShow) {
		// The base progress uses the view and ProgressManager, and the searches call it from
		// background threads, so it is posted to the main thread with zero delay.
		UiThreadExecutor.runTask("", new Runnable() {

			@Override
			public void run() {
				SearchStoreResultFragment_.super.progress(isShow);
			}
		}, 0);
	}

	@Override
	void searchByKeyword(final String keyword) {
		// The base search runs on the background executor with zero delay, so this call returns at
		// once.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					SearchStoreResultFragment_.super.searchByKeyword(keyword);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler()
							.uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	void searchShopMyCountry() {
		// Same dispatch as searchByKeyword, applied to the prefecture search.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					SearchStoreResultFragment_.super.searchShopMyCountry();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler()
							.uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	/**
	 * A fragment builder for creating a {@link SearchStoreResultFragment}
	 * instance.
	 * 
	 */
	public static class FragmentBuilder_
			extends
			FragmentBuilder<SearchStoreResultFragment_.FragmentBuilder_, SearchStoreResultFragment> {

		@Override
		public SearchStoreResultFragment build() {
			SearchStoreResultFragment_ fragment_ = new SearchStoreResultFragment_();
			// The builder's args Bundle becomes the fragment's arguments.
			fragment_.setArguments(args);
			return fragment_;
		}

		public SearchStoreResultFragment_.FragmentBuilder_ searchType(
				String searchType) {
			args.putString(SEARCH_TYPE_ARG, searchType);
			return this;
		}

		public SearchStoreResultFragment_.FragmentBuilder_ searchKeyword(
				String searchKeyword) {
			args.putString(SEARCH_KEYWORD_ARG, searchKeyword);
			return this;
		}

		public SearchStoreResultFragment_.FragmentBuilder_ currentItem(
				JanItem currentItem) {
			args.putSerializable(CURRENT_ITEM_ARG, currentItem);
			return this;
		}

		public SearchStoreResultFragment_.FragmentBuilder_ from(int from) {
			args.putInt(FROM_ARG, from);
			return this;
		}

		/**
		 * Area is stored as a Serializable and cast back during injection.
		 */
		public SearchStoreResultFragment_.FragmentBuilder_ area1(Area area1) {
			args.putSerializable(AREA1_ARG, area1);
			return this;
		}

	}

}
