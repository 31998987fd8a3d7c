/*
 * Lists product categories for the search tab and lets the user drill down, search by keyword or
 * scan a barcode. With no categoryItem argument it is the top screen: it loads the whole category
 * tree from the disk cache or the API and caches each response that has a body. With a
 * categoryItem, it only shows that category's children. Tapping a category with children pushes
 * another instance one level down with a longer rootName, while a leaf or a keyword search pushes
 * a result screen. Focus on the search box switches the layout between list mode and search mode.
 * SearchProductFragment_ supplies the views and helpers, runs runApi on a background thread and
 * moves the UI updates back to the main thread.
 */
package hk.com.galdelin.android.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import hk.com.galdelin.android.app.BarcodeScanActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.ProductCategoryAdapter;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.manager.ProgressManager;
import hk.com.galdelin.android.app.manager.SceneManager_;
import hk.com.galdelin.android.app.model.api.Category;
import hk.com.galdelin.android.app.model.api.GetCategoryTreeResponse;
import hk.com.galdelin.android.app.observer.ActionBarRequest;
import hk.com.galdelin.android.app.ui.AlertDialogFragment;
import hk.com.galdelin.android.app.util.DataSaveUtil;
import hk.com.galdelin.android.app.util.DialogUtil;
import hk.com.galdelin.android.app.util.LogUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;
import hk.com.galdelin.android.app.util.SiteCatalystUtil;
import hk.com.galdelin.android.app.view.CustomEditText;

import org.androidannotations.api.BackgroundExecutor;
import org.springframework.http.ResponseEntity;

public class SearchProductFragment extends ListFragment implements
		AlertDialogFragment.OnAlertDialogClickListener {

	/**
	 * The adapter and mHelper are injected in SearchProductFragment_.init_; the view fields that
	 * follow are bound in its onViewChanged and nulled in its onDestroyView.
	 */
	ProductCategoryAdapter mProductCategoryAdapter;

	LinearLayout mSearchTabLayout;

	ViewGroup mSearchLayout;

	CustomEditText mSearchEditText;

	ImageView mBarcodeScanButton;
	
	Button mBarcodeScanLine;

	MujiPreference_ mujiPreference;

	MujiApiHelper mHelper;

	/**
	 * Null on the top screen; otherwise the category whose children are listed, taken from the
	 * categoryItem argument.
	 */
	Category categoryItem;

	/**
	 * Colon-joined trail of category names from the top, used for tracking and passed down on each
	 * drill-down.
	 */
	String rootName;

	ListView mListView;
	View mTitleBar;

	/**
	 * Set while a category-tree request is in flight, so that a second runApi call returns at
	 * once.
	 */
	boolean isLoading = false;

	private ActionBarRequest mActionBarRequest;

	/**
	 * Shared with SearchFragment, which forwards results carrying this code to its first child.
	 */
	public final static int SCAN_REQUEST_CODE = 0x1000;

	/**
	 * True only when afterViews found no categoryItem. It decides whether the search tab row is
	 * toggled and whether keyword search is limited to categoryItem.
	 */
	private boolean mIsCategoryTop = false;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		mActionBarRequest = (ActionBarRequest) activity;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels background tasks queued under the "api" id, which is where
		// SearchProductFragment_ runs runApi.
		BackgroundExecutor.cancelAll("api", true);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// If the keyboard is still serving the search box after the change, search mode is applied
		// to the layout again.
		if (inputMethodManager.isActive(mSearchEditText)) {
			setSearchMode();
		}
	}

	void afterViews() {
		SiteCatalystUtil.trackStateNormal(getActivity(),
				"\u691c\u7d22:\u5546\u54c1");

		setListAdapter(mProductCategoryAdapter);

		// With no category argument this is the top screen, which requests the whole tree here;
		// onResume separately tries the cache.
		if (categoryItem == null) {
			mIsCategoryTop = true;
			runApi();
			mActionBarRequest.setActionBarTitle(getString(R.string.search_tab));
		} else {
			// Subcategory screens need no request, because the children already travel inside the
			// categoryItem argument; the search tab row is hidden.
			SiteCatalystUtil.trackStateSearchItemCategory(getActivity(),
					rootName, null);
			mSearchTabLayout.setVisibility(View.GONE);
			mProductCategoryAdapter.setData(categoryItem.getChild());
			mProductCategoryAdapter.notifyDataSetChanged();
			mActionBarRequest.setActionBarTitle(categoryItem.getName());
			progress(false);
		}
	}

	/**
	 * A cached response is shown without any network call; only a cache miss triggers runApi.
	 */
	void readCache() {
		GetCategoryTreeResponse result = (GetCategoryTreeResponse) DataSaveUtil
				.objRead(getActivity(), DataSaveUtil.CACHE_KEY_GETCATEGORYTREE);
		if (result != null) {
			resultApi(result);
		} else {
			runApi();
		}
	}

	/**
	 * Blocks until the request returns; SearchProductFragment_ runs it on a background thread.
	 */
	void runApi() {
		if (isLoading)
			return;
		progress(true);
		isLoading = true;
		ResponseEntity<GetCategoryTreeResponse> result = mHelper
				.getCategoryTree();
		// A body is written to the cache before resultApi checks its result code. A null result or
		// a missing body shows a network-error dialog that offers a retry.
		if (result != null && result.hasBody()) {
			isLoading = false;
			GetCategoryTreeResponse body = result.getBody();
			DataSaveUtil.objWriter(getActivity(), body, DataSaveUtil.CACHE_KEY_GETCATEGORYTREE);
			resultApi(body);
		} else {
			isLoading = false;
			progress(false);
			errorAlert(true, DialogUtil.NET_ERROR_TAG);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (categoryItem == null) {
			readCache();
		}
	}

	void resultApi(GetCategoryTreeResponse result) {

		// skip if fragment not bind in this.
		if (getView() == null) {
			return;
		}
		// Any non-zero result code clears the list and logs the server's message instead of
		// showing data.
		if (result.getResultCode(getActivity()) != 0L) {
			mProductCategoryAdapter.setEmpty();
			mProductCategoryAdapter.notifyDataSetChanged();
			LogUtil.e(result.getErrorMessage());
			progress(false);
			return;
		}

		// A successful response with no tree leaves the current list as it was but still hides the
		// progress indicator.
		if (result.getTree() != null) {
			mProductCategoryAdapter.setData(result.getTree());
			mProductCategoryAdapter.notifyDataSetChanged();
		}
		progress(false);

	}

	void actionSearchStore() {
		SceneManager_ sceneMgr = SceneManager_.getInstance_(getActivity());
		// Replaces the current screen with store search without adding a back-stack entry.
		sceneMgr.sceneTransactionWithoutBack(
				SearchStoreFragment_.builder().build(),
				1, R.id.search_container);

	}

	void actionBarcodScan() {
		Intent intent = new Intent(getActivity(), BarcodeScanActivity_.class);
		// Started through the parent fragment, so the result reaches
		// SearchFragment.onActivityResult, which forwards it to its first child.
		getParentFragment().startActivityForResult(intent,
				SearchProductFragment.SCAN_REQUEST_CODE);
	}

	void cancel() {
		mSearchEditText.clearFocus();
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Clearing focus first takes the search box out of search mode through
		// focusChangedOnSearch.
		mSearchEditText.clearFocus();
		// Only OK results are handled here: a scan with data opens item detail for the returned
		// jancode, and other request codes are ignored. Results that are not OK go to super.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case SCAN_REQUEST_CODE:
				if (data != null) {
					String jancode = data.getStringExtra("jancode");
					ItemDetailFragment itemDetailFragment = ItemDetailFragment_
							.builder().sJanCode(jancode)
							.from(1).build();
					SceneManager_.getInstance_(getActivity())
							.sceneTransaction(itemDetailFragment,
									1,
									R.id.search_container);
				}
				break;
			default:
				break;
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	void focusChangedOnSearch(View view, boolean hasFocus) {
		if (hasFocus) {
			setSearchMode();
			// The listeners are installed each time the box gains focus, and setting them again
			// replaces the earlier ones.
			mSearchEditText
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							// The keyboard's search action comes with no key event.
							if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null
									&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
								// search
								String searchWord = v.getText().toString();
								if (!TextUtils.isEmpty(searchWord)) {
									// On the top screen the search covers all categories (null);
									// on deeper screens it is limited to the current category.
									Category category = mIsCategoryTop ? null
											: categoryItem;
									SearchProductResultFragment fragment = SearchProductResultFragment_
											.builder()
											.searchCategoryItem(category)
											.searchKeyword(searchWord).build();
									SceneManager_.getInstance_(getActivity())
											.sceneTransaction(fragment,
													1,
													R.id.search_container);
									InputMethodManager imm = (InputMethodManager) getActivity()
											.getSystemService(
													Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(
											v.getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
								} else { // empty keyword: back to list mode
									setListMode();
								}
							}
							// Returning false lets the editor still apply its default handling of
							// the action.
							return false;
						}
					});
			mSearchEditText
					.setOnKeyPreImeListener(new CustomEditText.KeyPreImeListener() {
						@Override
						public void onBack() {
							// Clearing focus and moving it to the container ends search mode
							// through the focus listener.
							mSearchEditText.clearFocus();
							mSearchLayout.requestFocus();
						}
					});
		} else {
			setListMode();
		}
	}

	private void setListMode() {
		// The action bar stays hidden while the over_view tag is "ID_FRAGMENT".
		if (!getActivity().findViewById(R.id.over_view).getTag()
				.equals("ID_FRAGMENT")) {
			getActivity().getActionBar().show();
		}
		// This can run after onDestroyView has nulled the views, so it stops here in that case.
		if (getView() == null || mTitleBar == null) {
			return;
		}
		mTitleBar.setVisibility(View.GONE);
		// Subcategory screens keep the search tab row hidden, as afterViews left it.
		if (mIsCategoryTop) {
			mSearchTabLayout.setVisibility(View.VISIBLE);
		}
		mBarcodeScanButton.setVisibility(View.VISIBLE);
		mBarcodeScanLine.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}

	private void setSearchMode() {
		getActivity().getActionBar().hide();
		mTitleBar.setVisibility(View.VISIBLE);
		if (mIsCategoryTop) {
			mSearchTabLayout.setVisibility(View.GONE);
		}
		mBarcodeScanButton.setVisibility(View.GONE);
		mBarcodeScanLine.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
	}

	void listItemClicked(Category item) {
		// Example: on the top screen rootName is null and becomes empty, so tapping Bags passes
		// ":Bags"; tapping Pouch on that next screen passes ":Bags:Pouch".
		if (rootName == null) {
			rootName = "";
		}
		ListFragment fragment;
		// A category with children opens another category screen; a missing or empty child list
		// opens search results for that category.
		if (item.getChild() != null && item.getChild().size() > 0) {
			fragment = SearchProductFragment_.builder()
					.rootName(rootName + ":" + item.getName())
					.categoryItem(item).build();
		} else {
			fragment = SearchProductResultFragment_.builder()
					.rootName(rootName + ":" + item.getName())
					.searchCategoryItem(item).build();
		}
		SceneManager_.getInstance_(getActivity()).sceneTransaction(fragment,
				1, R.id.search_container);
	}

	void errorAlert(boolean isRetry, String tag) {
		// Does nothing once the view or the activity is gone, for example when a request finishes
		// after the user has left.
		if (getView() == null || getActivity() == null) {
			return;
		}
		// Retry dialogs report clicks to onDialogClick along with the tag; the plain dialog gets
		// no listener.
		if (isRetry) {
			DialogUtil.showErrorDialog(this,
					getString(R.string.network_error), this, tag);
		} else {
			DialogUtil
					.showDialog(this, getString(R.string.network_error));
		}
	}

	@Override
	public void onDialogClick(int which, String tag) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			// Only a positive click on the network-error dialog retries; other buttons and tags do
			// nothing here.
			if (DialogUtil.NET_ERROR_TAG.equals(tag))
				runApi();
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			break;

		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	protected void progress(boolean show) {

		// Skipped without a view. show is bound to the activity, while dismiss takes no target.
		if (getView() == null) {
			return;
		}

		if (show) {
			ProgressManager.show(getActivity());
		} else {
			ProgressManager.dismiss();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returning null makes SearchProductFragment_ inflate R.layout.fragment_search_product
		// instead.
		return null;
	}

}
