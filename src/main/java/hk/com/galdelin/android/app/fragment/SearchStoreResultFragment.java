/*
 * Lists stores found either by prefecture or by keyword, and lets the user narrow them by shop
 * category and lineup. afterViews picks the search from searchType, and each search refills the
 * shared adapter. Domestic results are kept only when their prefecture matches a known Area, and
 * foreign results are appended after them. The host activity calls shopCategory, shopLineUp and
 * cancel once onAttach has registered this fragment. The two filter lists also act as the "filter
 * active" flag read by the options menu and by afterViews.
 */
package hk.com.galdelin.android.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.ListFragment;

import hk.com.galdelin.android.app.MainActivity;
import hk.com.galdelin.android.app.ModalActivity;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.SearchStoreResultAdapter;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.manager.ProgressManager;
import hk.com.galdelin.android.app.manager.SceneManager_;
import hk.com.galdelin.android.app.model.api.Area;
import hk.com.galdelin.android.app.model.api.JanItem;
import hk.com.galdelin.android.app.model.api.Shop;
import hk.com.galdelin.android.app.model.api.ShopStock;
import hk.com.galdelin.android.app.observer.ActionBarRequest;
import hk.com.galdelin.android.app.observer.SearchShopFilterRequest;
import hk.com.galdelin.android.app.util.MujiPreference_;
import hk.com.galdelin.android.app.util.SiteCatalystUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 検索結果店舗一覧
 *
 */
public class SearchStoreResultFragment extends ListFragment implements
		SearchShopFilterRequest {

	/**
	 * searchType value that selects the prefecture search; any other value, null included, falls
	 * through to the keyword search.
	 */
	public final static String SEARCH_PREFECTURE = "SEARCH_PREFECTURE";
	public final static String SEARCH_KEYWORD = "SEARCH_KEYWORD";
	/**
	 * Static, so every instance shares it. It is indexed by the positions passed to shopCategory
	 * and shopLineUp, and the subclass fills it before use.
	 */
	static String[] shopCategoryCode;
	static String[] shopLineupCode;



	MujiApiHelper mApiHelper;
	SearchStoreResultAdapter mSearchStoreResultAdapter;
	MujiPreference_ pref;

	String searchType;
	String searchKeyword;
	JanItem currentItem;
	/**
	 * Scene position this screen was opened from; -1 makes a detail tap use a plain scene
	 * transaction.
	 */
	int from;
	Area area1;

	private ActionBarRequest mActionBarRequest;

	// 絞り込み条件 複数選択可なのでListにしています。
	private ArrayList<String> mCategoryList;
	private ArrayList<String> mLineupList;
	/**
	 * Keyword of the last keyword search, reused by every filter call; null after a prefecture
	 * search.
	 */
	private String mKeyword;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// The host must implement ActionBarRequest or this cast throws ClassCastException. Hosts
		// other than the two activity types still attach but never receive filter callbacks.
		mActionBarRequest = (ActionBarRequest) activity;
		if (activity instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity) activity;
			mainActivity.setSearchShopFilterRequest(this);
		} else if (activity instanceof ModalActivity) {
			ModalActivity modalActivity = (ModalActivity) activity;
			modalActivity.setSearchShopFilterRequest(this);
		}

	}

	@Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        int position = SceneManager_.getInstance_(getActivity())
                .getCurrentPosition();
        // The menu is added only while this fragment's origin equals the scene manager's current
        // position.
        if (from == position) {
            getActivity().getMenuInflater().inflate(R.menu.search_result, menu);
            if (menu != null && menu.hasVisibleItems()) {
                // Both lists null means no filter is applied, so the first item offers the filter;
                // otherwise it becomes a cancel action.
                if (mCategoryList == null && mLineupList == null) {
                    menu.getItem(0).setTitle(
                            getString(R.string.action_search_filter));
                } else {
                    menu.getItem(0).setTitle(getString(R.string.cancel));
                }
            }
        }
    }

	void afterViews() {
		progress(true);

		// When a filter is already active, the filtered query is rerun instead of the plain
		// search.
		if (mCategoryList == null && mLineupList == null) {
			if (SEARCH_PREFECTURE.equals(searchType)) {
				searchShopMyCountry();
			} else {
				SiteCatalystUtil.trackStateSearchShopResult(getActivity(),
						searchKeyword);
				searchByKeyword(searchKeyword);
			}
			setListAdapter(mSearchStoreResultAdapter);

			// 商品指定で表示するときはメニューなし
			setHasOptionsMenu(currentItem == null);
			setActionBarTitle();
		} else {

			String areaName = area1 == null ? null : area1.getAreaName(pref);
			// Domestic matches (true) go through getSubAreaMatchedList; foreign matches (false)
			// are appended as returned.
			List<Shop> shopList = getSubAreaMatchedList(Shop
					.getShopListFilter(getLikeKeyword(mKeyword), mKeyword,
							areaName, mCategoryList, mLineupList, true));
			shopList.addAll(Shop.getShopListFilter(getLikeKeyword(mKeyword),
					mKeyword, areaName, mCategoryList, mLineupList, false));

			mSearchStoreResultAdapter.refreshList(shopList, true);
			progress(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	void listItemClicked(Shop shop) {
		StoreDetailFragment fragment = StoreDetailFragment_.builder()
				.shopId(shop.getShopId()).from(from).build();

		// -1 means there is no origin scene; otherwise the detail is placed according to the
		// originating scene.
		if (-1 == from) {
			SceneManager_.getInstance_(getActivity()).sceneTransaction(
					getActivity(), fragment);
		} else {
			SceneManager_.getInstance_(getActivity())
					.sceneTransactionAccordanceFrom(getActivity(), fragment,
							from);
		}

	}

	void searchByKeyword(String keyword) {
		// Stored so a later category or lineup filter keeps the keyword.
		mKeyword = keyword;
		List<Shop> shopList = getSubAreaMatchedList(Shop
				.getShopListByKeywordDomestic(getLikeKeyword(keyword), keyword));
		shopList.addAll(Shop.getShopListByKeywordForeign(
				getLikeKeyword(keyword), keyword));

		mSearchStoreResultAdapter.refreshList(shopList, true);
		progress(false);
	}

	private String getLikeKeyword(String keyword) {
		// Wraps the keyword in percent signs ("%%" is a literal percent in the format): "abc"
		// becomes "%abc%", and a null keyword gives "%null%".
		return String.format("%%%s%%", keyword);
	}

	void searchShopMyCountry() {
		List<Shop> shopList = new ArrayList<Shop>();
		// When the screen was opened for a product, only shops stocking it are listed; otherwise
		// all shops of the area are fetched.
		if (currentItem != null && currentItem.getShops() != null) {
			List<ShopStock> stocks = currentItem.getShops();
			String areaName = area1.getAreaName(pref);
			for (final ShopStock st : stocks) {

				final int stock = st.getStock();
				// Only a stock of exactly 0 is skipped; any other value, negative included, lets
				// the shop through. For example, stocks 3 and 0 keep only the first shop.
				if (stock == 0) {
					continue;
				}

				final Shop shop = Shop.getShop(st.getShopCd());

				// Shop codes with no local record (null) are dropped, as are shops whose
				// prefecture name differs from the chosen area.
				if (shop != null && areaName.equals(shop.getPrefName(pref))) {
					shopList.add(shop);
				}

			}

		} else {
			String areaName = area1.getAreaName(pref);
			// Unlike the keyword path, this list is not passed through getSubAreaMatchedList.
			shopList = Shop.getShopListByCountryAndAreaName("HK", areaName);
		}

		mSearchStoreResultAdapter.refreshList(shopList, false);
		progress(false);

		// Cleared so filters applied after a prefecture search pass a null keyword.
		mKeyword = null;
	}

	void actionHome() {
		getActivity().onBackPressed();
	}

	void progress(boolean isShow) {

		// Without a view the fragment is not on screen, so the progress indicator is neither shown
		// nor dismissed.
		if (getView() != null) {
			if (isShow) {
				ProgressManager.show(getActivity());
			} else {
				ProgressManager.dismiss();
			}
		}
	}

	private List<Shop> getSubAreaMatchedList(List<Shop> shopList) {
		// A null input is treated as an empty list.
		List<Shop> list = shopList != null ? shopList : new ArrayList<Shop>();
		List<Shop> subAreaMatched = new ArrayList<Shop>();
		List<Area> subAreaList = Area.getAll();
		// Output is grouped in Area.getAll order, not input order. With areas A then B, and shops
		// s1 in B and s2 in A, the result is s2, s1. Shops matching no area name are left out, and
		// a shop is added once per area whose name equals its prefecture.
		for (Area sub : subAreaList) {
			String subName = sub.getAreaName(pref);
			if (subName == null)
				continue;
			for (Shop shop : list) {
				if (subName.equals(shop.getPrefName(pref))) {
					subAreaMatched.add(shop);
				}
			}
		}
		return subAreaMatched;
	}

	private void setActionBarTitle() {
		mActionBarRequest.setActionBarTitle(getResources().getString(
				R.string.search_store_prefecture));
	}

	@Override
	public void shopCategory(ArrayList<Integer> categoryList) {
		progress(true);

		ArrayList<String> list = new ArrayList<String>();
		// Each selected position maps to a code through shopCategoryCode; for example, positions 0
		// and 2 give the codes at those indexes. A position past the end of the array throws
		// ArrayIndexOutOfBoundsException.
		for (Integer category : categoryList) {
			list.add(shopCategoryCode[category]);
		}
		// Replaces the previous category selection while the lineup selection stays, so both
		// filters combine.
		mCategoryList = list;

		String areaName = area1 == null ? null : area1.getAreaName(pref);
		List<Shop> shopList = getSubAreaMatchedList(Shop.getShopListFilter(
				getLikeKeyword(mKeyword), mKeyword, areaName, mCategoryList,
				mLineupList, true));
		List<Shop> shopListForeign = Shop.getShopListFilter(
				getLikeKeyword(mKeyword), mKeyword, areaName, mCategoryList,
				mLineupList, false);
		// Only the foreign list is null-checked, because the domestic list has already passed
		// through getSubAreaMatchedList, which turns null into an empty list.
		if (shopListForeign != null) {
			shopList.addAll(shopListForeign);
		}

		mSearchStoreResultAdapter.refreshList(shopList, false);
		progress(false);
	}

	@Override
	public void shopLineUp(ArrayList<Integer> lineupList) {
		progress(true);

		ArrayList<String> list = new ArrayList<String>();
		for (Integer lineup : lineupList) {
			list.add(shopLineupCode[lineup]);
		}
		// Same as shopCategory but with lineup codes; the category selection is kept.
		mLineupList = list;

		String areaName = area1 == null ? null : area1.getAreaName(pref);
		List<Shop> shopList = getSubAreaMatchedList(Shop.getShopListFilter(
				getLikeKeyword(mKeyword), mKeyword, areaName, mCategoryList,
				mLineupList, true));
		List<Shop> shopListForeign = Shop.getShopListFilter(
				getLikeKeyword(mKeyword), mKeyword, areaName, mCategoryList,
				mLineupList, false);
		if (shopListForeign != null) {
			shopList.addAll(shopListForeign);
		}

		mSearchStoreResultAdapter.refreshList(shopList, false);
		progress(false);
	}

	@Override
	public void cancel() {
		// cancel filter result.
		progress(true);

		// Nulling both lists puts the menu title and afterViews back in the unfiltered state.
		mCategoryList = null;
		mLineupList = null;

		if (SEARCH_PREFECTURE.equals(searchType)) {
			searchShopMyCountry();
		} else {
			searchByKeyword(searchKeyword);
		}

		progress(false);
	}

	// レイアウトはサブクラスで生成する
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returning null makes the subclass inflate its own layout.
		return null;
	}
}
