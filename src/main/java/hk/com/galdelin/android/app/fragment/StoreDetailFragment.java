/*
 * Builds a shop page from the local shop table. afterViews looks up the shop by shopId, fills a
 * list header with its details, starts the map and requests the shop's news and favourite state.
 * Favourite taps call the add or the delete API according to the button's selected state. A call
 * that gets no answer opens a retry dialog, and its tag tells onDialogClick which call to repeat.
 * The host activity must implement ActionBarRequest, and the MapView is driven through the
 * fragment's lifecycle callbacks.
 */
package hk.com.galdelin.android.app.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

import hk.com.galdelin.android.app.MainActivity;
import hk.com.galdelin.android.app.ModalActivity;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.NewsAdapter;
import hk.com.galdelin.android.app.helper.FavoriteAnimationHelper;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.helper.map.MapUtil;
import hk.com.galdelin.android.app.helper.map.MyLocation;
import hk.com.galdelin.android.app.manager.ProgressManager;
import hk.com.galdelin.android.app.manager.SceneManager_;
import hk.com.galdelin.android.app.model.api.GetShopRelatedInfoResponse;
import hk.com.galdelin.android.app.model.api.MujiApiResponse;
import hk.com.galdelin.android.app.model.api.News;
import hk.com.galdelin.android.app.model.api.Shop;
import hk.com.galdelin.android.app.observer.ActionBarRequest;
import hk.com.galdelin.android.app.observer.RequestPermissionsResult;
import hk.com.galdelin.android.app.ui.AlertDialogFragment;
import hk.com.galdelin.android.app.util.CommonUtil;
import hk.com.galdelin.android.app.util.DialogUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;

import org.springframework.http.ResponseEntity;

/**
 * One shop from the local shop table (shopId): a map with its marker, name, address, phone and
 * hours, the shop's news and the favourite toggle. from is the tab it was opened on (1 search,
 * 2 check-in, -1 a modal); a news tap opens on the same one.
 */
public class StoreDetailFragment extends Fragment implements
		AlertDialogFragment.OnAlertDialogClickListener, RequestPermissionsResult, OnMapReadyCallback {

	/**
	 * Retry-dialog tags for the favourite delete and add calls; NET_ERROR_TAG marks the news load.
	 */
	private static final String DIALOG_TAG_DEL = "del";

	private static final String DIALOG_TAG_ADD = "add";

	MapView mMapView;

	ListView mListView;

	ImageButton mFavoriteButton;

	String mTelFront;

	String mHoursFront;

	String shopId;

	int from;

	MujiApiHelper mHelper;

	NewsAdapter mStoreNewsAdapter;

	FavoriteAnimationHelper mFavoriteUtil;

	MujiPreference_ mujiPrefs;

	private ActionBarRequest mActionBarRequest;

	/**
	 * Set in afterViews and read by the map, favourite and phone code.
	 */
	private Shop mShop;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host does not implement ActionBarRequest.
		mActionBarRequest = (ActionBarRequest) activity;
		// The host hands the CALL_PHONE grant (request code 0) on to callPhoneGranted.
		if (activity instanceof MainActivity) {
			((MainActivity) activity).setRequestPermissionsResult(this);
		} else if (activity instanceof ModalActivity) {
			((ModalActivity) activity).setRequestPermissionsResult(this);
		}
	}

	void afterViews() {
		mShop = Shop.getShopById(shopId);
		mActionBarRequest.setActionBarTitle(mShop.getShopName(mujiPrefs));

		// Inflated against the list so it gets list layout params, but not attached; addHeaderView
		// attaches it.
		View info = getActivity().getLayoutInflater().inflate(R.layout.view_store_detail_info, mListView, false);
		((TextView) info.findViewById(R.id.store_detail_name)).setText(mShop.getShopName(mujiPrefs));
		((TextView) info.findViewById(R.id.store_detail_address)).setText(mShop.getAddress(mujiPrefs));
		TextView tel = (TextView) info.findViewById(R.id.store_detail_tel);
		tel.setText(mTelFront + mShop.getTel1());
		tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				telClicked();
			}
		});
		// The second hours line is appended only when it is non-empty: hours "10:00-21:00" and ""
		// stay one line, while a second value adds a newline and that value.
		String hours = mShop.getBusinessHours1(mujiPrefs);
		if (!TextUtils.isEmpty(mShop.getBusinessHours2(mujiPrefs))) {
			hours += "\n" + mShop.getBusinessHours2(mujiPrefs);
		}
		((TextView) info.findViewById(R.id.store_detail_hours)).setText(mHoursFront + hours);
		// Not selectable, so a tap on it never reaches listItemClicked.
		mListView.addHeaderView(info, null, false);
		// The header is added before setAdapter, which older Android versions require for ListView
		// headers.
		mListView.setAdapter(mStoreNewsAdapter);

		mFavoriteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				favoriteButtonClicked();
			}
		});

		// MapView needs its lifecycle forwarded by hand; onCreate with null restores no saved map
		// state, and getMapAsync later calls onMapReady.
		mMapView.onCreate(null);
		mMapView.getMapAsync(this);

		progress(true);
		getShopNewsListData();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// The map may become ready after the fragment has left its activity.
		if (mShop == null || getActivity() == null) {
			return;
		}
		// Sets up the map around a MyLocation built from the shop's coordinates, then adds the
		// shop's marker.
		MapUtil.initDefault(getActivity(), googleMap,
				new MyLocation(mShop.getLatitude(), mShop.getLongitude()));
		MapUtil.addShopMarkerAtOne(googleMap, mShop, false, false, mujiPrefs);
	}

	void getShopNewsListData() {
		// Looks the shop up again by shopId instead of using mShop; its code and country id
		// identify it to the API.
		Shop shop = Shop.getShopById(shopId);
		ResponseEntity<GetShopRelatedInfoResponse> response = mHelper.getShopRelatedInfo(
				shop.getShopCd(), shop.getCountryId());
		// With no answer the spinner is hidden here, because resultDisplay is not reached, and a
		// retry dialog tagged NET_ERROR_TAG is shown.
		if (response == null || !response.hasBody()) {
			progress(false);
			errorAlert(true, DialogUtil.NET_ERROR_TAG);
		} else {
			resultDisplay(response.getBody());
		}
	}

	void resultDisplay(GetShopRelatedInfoResponse result) {
		if (getView() == null) {
			return;
		}
		// The spinner is hidden whatever the result code; a non-zero code leaves the news list and
		// the favourite button as they were.
		progress(false);
		if (result.getResultCode(getActivity()) == 0) {
			mStoreNewsAdapter.refreshList(result.getNews());
			// Only a favourite value of exactly 1 selects the button; null, 0 or any other value
			// clears it.
			mFavoriteButton.setSelected(result.getFavorite() != null && result.getFavorite() == 1);
		}
	}

	void listItemClicked(News news) {
		// News without an id is ignored.
		if (news == null || news.getNewsId() == null) {
			return;
		}
		// The action bar title changes before the transaction so that it matches the news page.
		mActionBarRequest.setActionBarTitle(getString(R.string.search_detail_news));
		SceneManager_.getInstance_(getActivity()).sceneTransactionAccordanceFrom(getActivity(),
				NewsDetailFragment_.builder().newsItem(news).build(), from);
	}

	void favoriteButtonClicked() {
		CommonUtil.interLockByTimer(mFavoriteButton, 1000);
		// Selected means the shop is a favourite already, so a tap removes it.
		if (mFavoriteButton.isSelected()) {
			runDelFavoriteApi();
		} else {
			runAddFavoriteApi();
		}
	}

	void runAddFavoriteApi() {
		ResponseEntity<MujiApiResponse> response = mHelper.addFavoriteStore(mShop.getShopCd(),
				mShop.getCountryId());
		// With no answer a retry dialog tagged add is shown; a non-zero result code changes
		// nothing, so the button stays unselected.
		if (response == null || !response.hasBody()) {
			errorAlert(true, DIALOG_TAG_ADD);
		} else if (response.getBody().getResultCode(getActivity()) == 0) {
			resultAddFavoriteApi();
		}
	}

	void resultAddFavoriteApi() {
		// Skips the animation and the state change if the view is already gone.
		if (getView() == null) {
			return;
		}
		mFavoriteUtil.executeAddFavoriteAnimation();
		mFavoriteButton.setSelected(true);
	}

	void runDelFavoriteApi() {
		ResponseEntity<MujiApiResponse> response = mHelper.deleteFavoriteStore(mShop.getShopCd(),
				mShop.getCountryId());
		// Handled like the add call, with the retry dialog tagged del and the button left selected
		// on a non-zero code.
		if (response == null || !response.hasBody()) {
			errorAlert(true, DIALOG_TAG_DEL);
		} else if (response.getBody().getResultCode(getActivity()) == 0) {
			resultDelFavoriteApi();
		}
	}

	void resultDelFavoriteApi() {
		if (getView() == null) {
			return;
		}
		mFavoriteUtil.executeDelFavoriteAnimation();
		mFavoriteButton.setSelected(false);
	}

	void errorAlert(boolean isRetry, String dialogTag) {
		if (getView() == null || getActivity() == null) {
			return;
		}
		// Only the retry form passes this fragment as the listener together with the tag, so only
		// it leads back to onDialogClick; each call in this class passes true.
		if (isRetry) {
			DialogUtil.showErrorDialog(this, getString(R.string.network_error), this, dialogTag);
		} else {
			DialogUtil.showDialog(this, getString(R.string.network_error));
		}
	}

	@Override
	public void onDialogClick(int which, String tag) {
		// Only the positive button retries; the tag picks which request is repeated.
		if (which != DialogInterface.BUTTON_POSITIVE) {
			return;
		}
		if (DialogUtil.NET_ERROR_TAG.equals(tag)) {
			// The spinner is shown again because getShopNewsListData does not show it itself.
			progress(true);
			getShopNewsListData();
		} else if (DIALOG_TAG_ADD.equals(tag)) {
			runAddFavoriteApi();
		} else if (DIALOG_TAG_DEL.equals(tag)) {
			runDelFavoriteApi();
		}
	}

	void telClicked() {
		if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
				== PackageManager.PERMISSION_GRANTED) {
			callPhoneGranted();
		} else {
			// The host's onRequestPermissionsResult answers request code 0 with callPhoneGranted.
			ActivityCompat.requestPermissions(getActivity(),
					new String[] { Manifest.permission.CALL_PHONE }, 0);
		}
	}

	@Override
	public void callPhoneGranted() {
		if (getActivity() == null || mShop == null) {
			return;
		}
		// ACTION_CALL places the call directly and needs CALL_PHONE, unlike ACTION_DIAL.
		startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mShop.getTel1())));
	}

	void progress(boolean isShow) {
		if (getView() == null) {
			return;
		}
		if (isShow) {
			ProgressManager.show(getActivity());
		} else {
			ProgressManager.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// MapView gets resume, pause and low-memory events only through these forwards; the null
		// check covers calls made before the view is bound.
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mMapView != null) {
			mMapView.onPause();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mMapView != null) {
			mMapView.onLowMemory();
		}
	}

	@Override
	public void onDestroyView() {
		// The map is destroyed before super.onDestroyView, while its view is still in place.
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		super.onDestroyView();
	}
}
