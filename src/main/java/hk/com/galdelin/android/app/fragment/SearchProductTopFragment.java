/*
 * Top search screen with two banner images, a barcode-scan button and a search field; its actions
 * open other scenes in search_container. afterViews decides whether this is the category top (no
 * categoryItem) or a category page, sets the title and loads both banners through the Volley image
 * loader. Focusing the field switches to search mode: action bar and banners hidden, title bar and
 * scan line shown. Losing focus or submitting empty text returns to list mode. Submitting a
 * keyword opens the result fragment, and a barcode scan started through the parent fragment opens
 * the item detail.
 */
package hk.com.galdelin.android.app.fragment;

import android.app.Activity;
import android.content.Context;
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import hk.com.galdelin.android.app.BarcodeScanActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.manager.SceneManager_;
import hk.com.galdelin.android.app.model.api.Category;
import hk.com.galdelin.android.app.observer.ActionBarRequest;
import hk.com.galdelin.android.app.ui.OpenBrowserDialogFragment_;
import hk.com.galdelin.android.app.ui.aspect.VolleyAspect;
import hk.com.galdelin.android.app.util.SiteCatalystUtil;
import hk.com.galdelin.android.app.view.CustomEditText;

import org.androidannotations.api.BackgroundExecutor;

public class SearchProductTopFragment extends Fragment {
	Category					categoryItem;
	String						rootName;

	/**
	 * Hidden on category pages; the mode switches toggle it only when mIsCategoryTop is true.
	 */
	LinearLayout				searchTabLayout;

	ImageView					barcodeScanButton;
	Button						barcodeScanLine;

	NetworkImageView			onlineImage;

	NetworkImageView			retailImage;

	CustomEditText				searchEditText;

	MujiApiHelper				mHelper;
	ViewGroup					searchLayout;

	View						titleBar;

	VolleyAspect				mVolleyAspect;

	private ImageLoader			mImageLoader;

	private ActionBarRequest	mActionBarRequest;

	/**
	 * Set once in afterViews; decides whether searchTabLayout is toggled and whether a keyword
	 * search is limited to categoryItem.
	 */
	private boolean				mIsCategoryTop	= false;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);

		mActionBarRequest = (ActionBarRequest) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels background tasks with the "api" id when the view goes away; the true flag also
		// interrupts tasks that are already running.
		BackgroundExecutor.cancelAll("api", true);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// After a configuration change, search mode is applied again if the keyboard is active on
		// the search field.
		if (imm.isActive(searchEditText)) {
			setSearchMode();
		}

	}

	void afterViews() {
		mImageLoader = mVolleyAspect.getImageLoader();
		SiteCatalystUtil.trackStateNormal(getActivity(), "検索:商品");
		
		if (categoryItem == null) {
			mIsCategoryTop = true;
			mActionBarRequest.setActionBarTitle(getString(R.string.search_tab));
		} else {
            SiteCatalystUtil.trackStateSearchItemCategory(getActivity(), rootName, null);
			searchTabLayout.setVisibility(View.GONE);
			mActionBarRequest.setActionBarTitle(categoryItem.getName());
		}
        onlineImage.setImageUrl("https://images.example/ecommerce/online.jpg", mImageLoader);
        retailImage.setImageUrl("https://images.example/ecommerce/retail.jpg", mImageLoader);
	}

	/**
	 * Shows a dialog that offers to open a fixed web address in a browser.
	 */
	void online() {
	    OpenBrowserDialogFragment_.builder()
	            .url("https://onlineshop.example/?utm_source=passport%20app&utm_medium=ctr&utm_id=ec309")
	            .build()
	            .show(getFragmentManager(), "OpenBrowserDialogFragment");
		
	}

	/**
	 * Replaces the current scene without adding a back-stack entry.
	 */
	void retail() {
		SceneManager_
				.getInstance_(getActivity())
				.sceneTransactionWithoutBack(
					SearchProductFragment_.builder().build(),
					1, R.id.search_container);
	}

	void actionBarcodScan() {
		Intent intent = new Intent(getActivity(), BarcodeScanActivity_.class);
		// Started from the parent fragment, so the scan result goes to the parent first;
		// onActivityResult here handles SCAN_REQUEST_CODE when it receives that result.
		getParentFragment().startActivityForResult(intent, SCAN_REQUEST_CODE);
	}

	void cancel() {
		searchEditText.clearFocus();
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static final int	SCAN_REQUEST_CODE	= 4096;

	void actionSearchStore() {
		final SearchStoreFragment fragment = SearchStoreFragment_.builder()
				.build();
		SceneManager_
		.getInstance_(getActivity())
		.sceneTransactionWithoutBack(fragment,
				1, R.id.search_container);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs before the result code is checked, so even a cancelled scan leaves the field
		// unfocused.
		searchEditText.clearFocus();
		// Only non-OK results reach the superclass; OK results with other request codes are
		// dropped by the switch.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case SCAN_REQUEST_CODE:
				// A successful scan with no data is ignored; the "jancode" extra is passed on as
				// it is, even if it is absent.
				if (data == null) {
					return;
				}
				String jancode = data.getStringExtra("jancode");

				final ItemDetailFragment fragment = ItemDetailFragment_
						.builder().sJanCode(jancode)
						.from(1).build();

				SceneManager_
						.getInstance_(getActivity())
						.sceneTransaction(fragment,
								1,
								R.id.search_container);

				break;
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Sets both listeners each time the field gains focus, replacing the previous ones.
	 */
	void focusChangedOnSearch(View v, boolean hasFocus) {
		if (hasFocus) {
			setSearchMode();
			searchEditText
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {

						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							// An Enter key event or the keyboard's search action (which comes
							// with no event) triggers a search. Returning false keeps default
							// editor handling.
							if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null
									&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
								String searchKeyword = v.getText().toString();
								// Empty text starts no search and only switches back to list mode.
								if (!TextUtils.isEmpty(searchKeyword)) {
									// On the category top the search is not limited to a category;
									// on a category page it is limited to categoryItem.
									Category category = mIsCategoryTop ? null
											: categoryItem;
									SearchProductResultFragment fragment = SearchProductResultFragment_
											.builder()
											.searchCategoryItem(category)
											.searchKeyword(searchKeyword)
											.build();

									SceneManager_
											.getInstance_(getActivity())
											.sceneTransaction(
													fragment,
													1,
													R.id.search_container);

									InputMethodManager imm = (InputMethodManager) getActivity()
											.getSystemService(
													Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(
											v.getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
								} else {
									setListMode();
								}
							}
							return false;
						}
					});
			searchEditText
					.setOnKeyPreImeListener(new CustomEditText.KeyPreImeListener() {
						@Override
						public void onBack() {
							// Moves focus to searchLayout so the search field loses focus when
							// Back is pressed before the keyboard handles it.
							searchEditText.clearFocus();
							searchLayout.requestFocus();
						}
					});

		} else {
			setListMode();
		}
	}

	private void setListMode() {
		// Needs a view with id over_view and a non-null tag; the action bar is shown again unless
		// that tag is "ID_FRAGMENT".
		if (!getActivity().findViewById(R.id.over_view).getTag().equals("ID_FRAGMENT")) {
			getActivity().getActionBar().show();
		}
		// The action bar is restored even when the view is gone; only the view changes below are
		// skipped.
		if (getView() == null || titleBar == null) {
			return;
		}
		titleBar.setVisibility(View.GONE);
		if (mIsCategoryTop) {
			searchTabLayout.setVisibility(View.VISIBLE);
		}
		barcodeScanButton.setVisibility(View.VISIBLE);
		barcodeScanLine.setVisibility(View.GONE);
		onlineImage.setVisibility(View.VISIBLE);
		retailImage.setVisibility(View.VISIBLE);
	}

	/**
	 * Unlike setListMode, it has no null check, so it must only be called while the view and
	 * titleBar exist.
	 */
	private void setSearchMode() {
		getActivity().getActionBar().hide();
		titleBar.setVisibility(View.VISIBLE);
		if (mIsCategoryTop) {
			searchTabLayout.setVisibility(View.GONE);
		}
		barcodeScanButton.setVisibility(View.GONE);
		barcodeScanLine.setVisibility(View.VISIBLE);
		onlineImage.setVisibility(View.GONE);
		retailImage.setVisibility(View.GONE);
	}

}
