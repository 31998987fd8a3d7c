/*
 * Static helpers around a GoogleMap that build preset MapOptions, draw shop markers, look up the
 * current location with a SharedPreferences cache, filter shops by distance and open an external
 * maps app. All marker methods end in the eight-argument addShopMarker, which picks each pin icon
 * from the convenience-category check and an optional stock list that runs parallel to the shops.
 * getLocationByRule and isJudgeLocationChange share one preferences file: both write the last
 * latitude and longitude there, and getLocationByRule reads them back when no fix exists. Location
 * updates need connectLocationServices to build and connect a client, then onLocationConnected to
 * request updates on it.
 */
package hk.com.galdelin.android.app.helper.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.model.DisplayShop;
import hk.com.galdelin.android.app.model.api.Shop;
import hk.com.galdelin.android.app.model.api.ShopStock;
import hk.com.galdelin.android.app.msg.BaseMessage;
import hk.com.galdelin.android.app.msg.MessageCenter_;
import hk.com.galdelin.android.app.msg.MessageListenerDelegate;
import hk.com.galdelin.android.app.msg.MessageWithPermissionResult;
import hk.com.galdelin.android.app.util.DialogUtil;
import hk.com.galdelin.android.app.util.LogUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;
import hk.com.galdelin.android.app.util.PermissionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class MapUtil {

	/** コンビニ系ショップのカテゴリコード */
	private static final String[] SHOP_CATEGORY_CONVENI_CODE = new String[] { "TCS", };

	// 設定
	public static MapOptions initDefault(Activity activity, GoogleMap map,
			MyLocation location) {

		// マップが取得できない場合は処理しない
		if (map == null) {
			return null;
		}

		// Fixed preset: every gesture and the location button are off, but the location layer is
		// on and the camera centres on the current location at zoom 14 with no tilt; initMap then
		// applies these values with the given location.
		MapOptions options = new MapOptions();
		options.setCompassEnabled(false);
		options.setRotateGesturesEnabled(false);
		options.setScrollGesturesEnabled(false);
		options.setZoomGesturesEnabled(false);
		options.setZoomControlsEnabled(false);
		options.setMyLocationBtnEnable(false);
		options.setMyLocationEnable(true);
		options.setMyLocationCenter(true);
		options.setZoom(14);
		options.setTilt(0);
		options.initMap(activity, map, location);

		return options;
	}

	/**
	 * スクロール、ズームが可能で、自機ボタンも利用できるようになったマップ<br>
	 * 現在地を中心に表示する
	 */
	public static MapOptions initDefaultFlex(Activity activity, GoogleMap map,
			MyLocation location) {

		// マップが取得できない場合は処理しない
		if (map == null) {
			return null;
		}

		// Differs from initDefault only in turning on rotate, scroll and zoom gestures and the
		// location button.
		MapOptions options = new MapOptions();
		options.setCompassEnabled(false);
		options.setRotateGesturesEnabled(true);
		options.setScrollGesturesEnabled(true);
		options.setZoomGesturesEnabled(true);
		options.setZoomControlsEnabled(false);
		options.setMyLocationBtnEnable(true);
		options.setMyLocationEnable(true);
		options.setMyLocationCenter(true);
		options.setZoom(14);
		options.setTilt(0);
		options.initMap(activity, map, location);

		return options;

	}

	/**
	 * スクロール、ズームが可能で、現在地のアイコンを表示するようになったマップ<br>
	 * 自機ボタンはなく、現在地へのセンタリングは行わない
	 */
	public static MapOptions initDefaultFlexLocationIcon(Activity activity,
			GoogleMap map, MyLocation location) {

		// マップが取得できない場合は処理しない
		if (map == null) {
			return null;
		}

		// Same as initDefaultFlex except that the location button and the centring on the current
		// location are off.
		MapOptions options = new MapOptions();
		options.setCompassEnabled(false);
		options.setRotateGesturesEnabled(true);
		options.setScrollGesturesEnabled(true);
		options.setZoomGesturesEnabled(true);
		options.setZoomControlsEnabled(false);
		options.setMyLocationBtnEnable(false);
		options.setMyLocationEnable(true);
		options.setMyLocationCenter(false);
		options.setZoom(14);
		options.setTilt(0);
		options.initMap(activity, map, location);

		return options;

	}

	/**
	 * スクロール、ズームが可能なマップ<br>
	 * 自機ボタン、現在地表示、現在地へのセンタリングはすべて無効
	 */
	public static MapOptions initDefaultFlexNoIcon(Activity activity,
			GoogleMap map, MyLocation location) {

		// マップが取得できない場合は処理しない
		if (map == null) {
			return null;
		}

		// Also turns off the location layer, so only the gestures stay enabled.
		MapOptions options = new MapOptions();
		options.setCompassEnabled(false);
		options.setRotateGesturesEnabled(true);
		options.setScrollGesturesEnabled(true);
		options.setZoomGesturesEnabled(true);
		options.setZoomControlsEnabled(false);
		options.setMyLocationBtnEnable(false);
		options.setMyLocationEnable(false);
		options.setMyLocationCenter(false);
		options.setZoom(14);
		options.setTilt(0);
		options.initMap(activity, map, location);

		return options;

	}

	/**
	 * スクロール、ズームが可能で、自機ボタンが操作でき、現在地を表示するマップ<br>
	 * 現在地を中心に表示する
	 */
	public static MapOptions initDefaultLarge(Activity activity,
			GoogleMap map, MyLocation location) {

		// マップが取得できない場合は処理しない
		if (map == null) {
			return null;
		}

		// Sets exactly the same values as initDefaultFlex.
		MapOptions options = new MapOptions();
		options.setCompassEnabled(false);
		options.setRotateGesturesEnabled(true);
		options.setScrollGesturesEnabled(true);
		options.setZoomGesturesEnabled(true);
		options.setZoomControlsEnabled(false);
		options.setMyLocationBtnEnable(true);
		options.setMyLocationEnable(true);
		options.setMyLocationCenter(true);
		options.setZoom(14);
		options.setTilt(0);
		options.initMap(activity, map, location);

		return options;

	}

	public static List<DisplayShop> whithOutConveni(List<DisplayShop> displayShops) {

		// Builds a new list of the entries whose shop is not in a convenience category, keeping
		// input order; the input list is not changed, and an entry with a null shop is kept
		// because isConveniShop returns false for null.
		List<DisplayShop> displayMujiShops = new LinkedList<DisplayShop>();
		for (DisplayShop displayShop : displayShops) {
			if (isConveniShop(displayShop.getShop())) {
				continue;
			}
			displayMujiShops.add(displayShop);
		}

		return displayMujiShops;

	}

	// MujiShopを優先して描画
	public static Boolean addShopMarker(GoogleMap map, List<Shop> shops,
			MujiPreference_ preference_) {

		// Draws on a cleared map without the arrow suffix and returns the same three-way result as
		// addShopMarkerIsArrow.
		return MapUtil.addShopMarkerIsArrow(map, shops, false, true,
				preference_);

	}

	// MujiShopを優先して描画
	public static Boolean addShopMarkerIsArrow(GoogleMap map,
			List<Shop> shops, boolean isArrow, boolean isClearMap, MujiPreference_ preference_) {

		// Returns true when at least one shop is outside the convenience categories, and false
		// when there are only convenience shops. It returns null, drawing nothing, when the map is
		// null or the list is null or empty. Example: a regular shop plus one with category TCS
		// draws only the regular shop and returns true.
		if(map == null){
			return null;
		}

		// MUJIショップが1つでもあればMUJIショップのみをマッピング
		if (isInMujiShop(shops)) {
			// withConveni false with no stock list means every convenience shop is skipped inside
			// the drawing loop.
			MapUtil.addShopMarker(map, shops, isArrow, false, null, isClearMap, false, preference_);
			return true;
		}

		// MUJIショップがなく、コンビニがあれば、すべてマッピング
		if (isInConveniShop(shops)) {
			MapUtil.addShopMarkerWhithConveni(map, shops, isArrow, isClearMap, false, preference_);
			return false;
		}

		// MUJIもコンビニなし
		return null;

	}

	/**
	 * 在庫情報付きでMUJIショップを描画
	 * 
	 * @param map
	 * @param shopStocks
	 * @param isArrow
	 * @param withConveni
	 * @param isFocusLatestConfirmShop
	 */
	public static void addShopMarkerStock(GoogleMap map,
			List<ShopStock> shopStocks, boolean isArrow, Boolean withConveni,
			boolean isFocusLatestConfirmShop, MujiPreference_ preference_) {

		if(map == null){
			return;
		}

		// The two converted lists must have the same order and length, because addShopMarker reads
		// stock entry i for shop i; this overload always clears the map first.
		addShopMarker(map, ShopStock.convertToShopList(shopStocks), isArrow,
				withConveni, ShopStock.convertToStockList(shopStocks),
				isFocusLatestConfirmShop, preference_);

	}

	/**
	 * MUJIショップのみを描画
	 */
	public static void addShopMarkerMuji(GoogleMap map, List<Shop> shops, MujiPreference_ preference_) {
		addShopMarkerMuji(map, shops, true, preference_);
	}

	/**
	 * MUJIショップのみを描画
	 * 
	 * @param isClearMap
	 */
	public static void addShopMarkerMuji(GoogleMap map, List<Shop> shops,
			boolean isClearMap, MujiPreference_ preference_) {

		if (map == null) {
			return;
		}

		// withConveni false drops convenience shops, and isFocusSingleShop false means no info
		// window is opened.
		addShopMarker(map, shops, false, false, null, isClearMap, false, preference_);

	}

	public static void addShopMarkerWhithConveni(GoogleMap map,
			List<Shop> shops, MujiPreference_ preference_) {
		// Draws every shop without clearing the map, so the new markers are added to any already
		// present.
		addShopMarkerWhithConveni(map, shops, false, false, false, preference_);
	}

	public static void addShopMarkerWhithConveni(GoogleMap map,
			List<Shop> shops, boolean isArrow, boolean isClearMap, boolean isFocusLatestConfirmShop, MujiPreference_ preference_) {

		if (map == null) {
			return;
		}

		addShopMarker(map, shops, isArrow, true, null, isClearMap,
				isFocusLatestConfirmShop, preference_);

	}

	/**
	 * 引数のショップ１点をマップ上にプロット
	 */
	public static void addShopMarkerAtOne(GoogleMap map, Shop shop,
			boolean isArrow, boolean isFocusSingleShop, MujiPreference_ preference_) {

		// The one shop is wrapped in a list; the map is cleared, convenience shops are allowed
		// and, when isFocusSingleShop is true, its info window opens.
		List<Shop> shops = new ArrayList<Shop>();
		shops.add(shop);

		addShopMarker(map, shops, isArrow, true, null, true, isFocusSingleShop, preference_);
	}

	// マップをクリアしてから描画
	public static void addShopMarker(GoogleMap map, List<Shop> shops,
			boolean isArrow, Boolean withConveni, List<Integer> stock,
			boolean isFocusSingleShop, MujiPreference_ preference_) {
		// Always clears the map before drawing.
		addShopMarker(map, shops, isArrow, withConveni, stock, true, isFocusSingleShop, preference_);
	}

	/**
	 * ショップのマーカーを描画<br>
	 * stockはshopsと同じ並びの在庫状態(0:なし、1:残りわずか、2:あり)
	 */
	public static void addShopMarker(GoogleMap map, List<Shop> shops,
			boolean isArrow, Boolean withConveni, List<Integer> stock,
			boolean isClearMap, boolean isFocusSingleShop, MujiPreference_ preference_) {

		if (map == null) {
			return;
		}

		if (shops == null) {
			return;
		}

		// Clearing replaces earlier markers; with isClearMap false the new markers are added to
		// those already on the map.
		if (isClearMap) {
			map.clear();
		}

		// Only the first marker actually added opens its info window, and only when
		// isFocusSingleShop is true; shops skipped earlier in the list do not use up that turn.
		boolean isFirstMarkerShow = true;
		for (int i = 0; i < shops.size(); i++) {

			Shop shop = shops.get(i);
			if (shop != null) {

				// ショップ画像の種類
				BitmapDescriptor icon = null;

				// コンビニショップの場合
				if (isConveniShop(shop)) {

					// A null withConveni is handled like false: the convenience shop is skipped
					// and gets no marker.
					if (withConveni == null) {
						continue;
					}

					if (!withConveni) {
						continue;
					}

					icon = BitmapDescriptorFactory
							.fromResource(R.drawable.acc_pin_conveni);

				}

				// ストック未確認の場合
				if (stock == null) {

				} else {
					// stock must be at least as long as shops, since it is read by the same index;
					// a value matching none of the three constants keeps the icon chosen before.
					int value = stock.get(i).intValue();
					switch (value) {
					case ShopStock.STOCK_HAVE:
						icon = BitmapDescriptorFactory
								.fromResource(R.drawable.acc_pin_stock);
						break;
					case ShopStock.STOCK_LITTE:
						icon = BitmapDescriptorFactory
								.fromResource(R.drawable.acc_pin_few);
						break;
					case ShopStock.STOCK_NON:
						// This continue applies to the for loop, not the switch, so a shop with no
						// stock gets no marker at all, convenience or not.
						continue;
					default:
						break;
					}

				}

				// 何も状況に当てはまらない場合、デフォルトアイコン
				if (icon == null) {
					// Reached by regular shops when there is no stock list or the stock value
					// matched no case.
					icon = BitmapDescriptorFactory
							.fromResource(R.drawable.acc_pin);
				}

				final MarkerOptions markerOptions = new MarkerOptions();

				markerOptions.position(new LatLng(
						shop.getLatitude(), shop.getLongitude()));
				// With isArrow the title ends in a full-width space and '>', the two characters
				// that showGoogleMap(Activity, Marker) strips off again.
				markerOptions.title(shop.getShopName(preference_)
						+ (isArrow ? "　>" : ""));

				if (map == null) {
					return;
				}
				markerOptions.icon(icon);

				final Marker marker = map.addMarker(markerOptions);
				if (isFirstMarkerShow && isFocusSingleShop) {
					marker.showInfoWindow();
					isFirstMarkerShow = false;
				}
			}
		}
	}

	/**
	 * Name of the private preferences file that stores the last coordinates as strings under the
	 * two keys below.
	 */
	private static final String PRE_GET_LOCATION_BY_RULE = "getLocationByRule";
	private static final String FORMAT_LATITUDE = "latitude";
	private static final String FORMAT_LONGITUDE = "longitude";
	private static final String DEFAULT_EMPTY = "";

	/**
	 * Returned by getLocationByRule when neither a fix nor a usable cached value exists.
	 */
	private static final double DEFAULT_LATITUDE = 22.295951;
	private static final double DEFAULT_LONGITUDE = 114.169226;

	/**
	 * Location change event Listener
	 * 
	 * @param map
	 */
	public static void setLocationChangeListener(final GoogleMap map) {

		if (map == null) {
			return;
		}

		// Each location-layer update animates the camera to the new position while keeping the
		// zoom; this listener replaces any earlier one set on the same map.
		map.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {

			@Override
			public void onMyLocationChange(Location location) {
				LatLng myLocation = new LatLng(location.getLatitude(),
						location.getLongitude());
				map.animateCamera(CameraUpdateFactory.newLatLng(myLocation));
			}

		});
	}

	/**
	 * 位置情報取得
	 * (GPS優先+キャッシュ保存)
	 *
	 * @param activity
	 * @return location
	 */
	public static MyLocation getLocationByRule(Activity activity) {

		// Each provider is read only when its permission is granted and the provider is enabled;
		// getLastKnownLocation can return null, and if every read fails the second overload falls
		// back to the cache or the default.
		LocationManager locationManager = (LocationManager) activity
				.getSystemService(Context.LOCATION_SERVICE);

		Location location = null;
		// ネットワーク取得
		if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION
		        ) == PackageManager.PERMISSION_GRANTED) {

			if (locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				// Network
				location = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		}
		// GPS取得(GPSが利用可能ならネットワークより優先)
		if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION
		         ) == PackageManager.PERMISSION_GRANTED) {

			// Runs after the network lookup, so when GPS is enabled and permitted its fix
			// replaces the network fix; without a GPS fix the network fix stays.
			if (locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				// GPS
				Location gps = locationManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (gps != null) {
					location = gps;
				}
			}
		}

		return getLocationByRule(activity, location);

	}

	/**
	 * 位置情報取得
	 * (取得済み位置情報優先+キャッシュ保存、どちらもなければ既定の座標)
	 * 
	 * @param context
	 * @return location
	 */
	public static MyLocation getLocationByRule(Context context, Location lastKnownLocation) {

		// The same file and keys are written by isJudgeLocationChange, so its updates are what
		// this method reads back later.
		SharedPreferences pref = context.getSharedPreferences(
				PRE_GET_LOCATION_BY_RULE, Context.MODE_PRIVATE);

		MyLocation location = null;

		// 位置情報がある場合はキャッシュに保存
		if (lastKnownLocation != null) {
			location = new MyLocation(
					lastKnownLocation.getLatitude(),
					lastKnownLocation.getLongitude());

			SharedPreferences.Editor editor = pref.edit();
			editor.putString(FORMAT_LATITUDE,
					String.valueOf(lastKnownLocation.getLatitude()));
			editor.putString(FORMAT_LONGITUDE,
					String.valueOf(lastKnownLocation.getLongitude()));
			// commit writes synchronously before returning, so the cache is up to date for the
			// next call.
			editor.commit();
		}

		// 位置情報の取得ができない場合
		if (location == null) {

			String tempFormatLatitude = pref.getString(FORMAT_LATITUDE, DEFAULT_EMPTY);
			String tempFormatLongitude = pref.getString(FORMAT_LONGITUDE, DEFAULT_EMPTY);

			// Both strings must be non-empty; for example a cached latitude with an empty
			// longitude skips parsing and ends with the default coordinates.
			if (!(tempFormatLatitude.isEmpty() || tempFormatLongitude.isEmpty())) {
				try {
					location = new MyLocation(
							Double.parseDouble(tempFormatLatitude),
							Double.parseDouble(tempFormatLongitude));
				} catch (NumberFormatException e) {
					// A value that fails to parse leaves location null, so the default below is
					// used.
					e.printStackTrace();
				}
			}
		}

		if (location == null) {
			location = new MyLocation(DEFAULT_LATITUDE, DEFAULT_LONGITUDE);
		}

		return location;

	}


	public static void searchRoute(Activity activity, Shop shop) {
		// Forwards the shop coordinates to the Double overload, which starts the external
		// directions view.
		searchRoute(activity, shop.getLatitude(), shop.getLongitude());
	}

	public static String searchRouteUrl(Activity activity, Shop shop) {
		// Builds the same directions address as searchRoute but returns it instead of starting an
		// activity; for a shop at 1.5, 2.5 it has an empty saddr, daddr=1.5,2.5 and dirflg=r.
		StringBuilder uriString = new StringBuilder();
		uriString.append("http://maps.google.com/maps?");
		uriString.append("saddr=");
		uriString.append("&daddr=" + shop.getLatitude() + ","
				+ shop.getLongitude());
		uriString.append("&dirflg=r");

		return uriString.toString();
	}

	public static void searchRoute(Activity activity, Marker marker) {
		searchRoute(activity, marker.getPosition().latitude, marker
				.getPosition().longitude);
	}

	public static void searchRoute(Activity activity, Double latitude,
			Double longitde) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// The explicit class name targets one maps application; if no installed activity matches,
		// startActivity throws ActivityNotFoundException to the caller.
		intent.setClassName("com.google.android.apps.maps",
				"com.google.android.maps.MapsActivity");

		// daddrに目的地のlatitude,longitudeを指定する
		StringBuilder uriString = new StringBuilder();
		uriString.append("http://maps.google.com/maps?");
		uriString.append("saddr=");
		// The Doubles are concatenated in their default string form, so 22.3 and 114.1 give
		// daddr=22.3,114.1.
		uriString.append("&daddr=" + latitude + "," + longitde);
		uriString.append("&dirflg=r");

		intent.setData(Uri.parse(uriString.toString()));
		activity.startActivity(intent);
	}

	// 指定座標をGoogleMapで表示する
	public static void showGoogleMap(Activity activity, Shop shop, MujiPreference_ preference_) {
		showGoogleMap(activity, shop.getLatitude(), shop.getLongitude(),
				shop.getShopName(preference_));
	}

	// 指定座標をGoogleMapで表示する
	public static void showGoogleMap(Activity activity, Marker marker) {
		// Drops the last two characters of the title, the full-width space and '>' added by
		// addShopMarker when isArrow is true; a title shorter than two characters makes substring
		// throw.
		String title = marker.getTitle();
		showGoogleMap(activity, marker.getPosition().latitude, marker
				.getPosition().longitude, title.substring(0, title.length() - 2));
	}

	// 指定座標をGoogleMapで表示する
	public static void showGoogleMap(Activity activity, Double latitude,
			Double longitde, String name) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setClassName("com.google.android.apps.maps",
				"com.google.android.maps.MapsActivity");

		// geo URIに座標と名称を指定する
		StringBuilder uriString = new StringBuilder();
		// Example: 1.5, 2.5 and name "A B" give geo:1.5,2.5?q=A%20B&z=10; the name is encoded.
		uriString.append("geo:");
		uriString.append(latitude + "," + longitde);
		uriString.append("?q=" + Uri.encode(name));
		uriString.append("&z=10");

		intent.setData(Uri.parse(uriString.toString()));
		activity.startActivity(intent);
	}

	/**
	 * Has no body, so MapView callers see no camera change; only the GoogleMap overload moves the
	 * map.
	 */
	public static void onLocationChanged(Activity activity, Location location,
			MyLocation lastMyLocation, MapView mapView, MapOptions options) {
		/* no action */
	}

	/**
	 * Also has no body for the fragment variant.
	 */
	public static void onLocationChanged(Activity activity, Location location,
			MyLocation lastMyLocation, MujiMapFragment mapFragment,
			MapOptions options) {
		/* no action */
	}

	public static GoogleApiClient connectLocationServices(Activity activity,
			GoogleApiClient.ConnectionCallbacks connectionCallback,
			GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {

		GoogleApiClient client;

		// hasPermissions may start a permission request and return false; then no client is built
		// and null is returned, so the caller has to call again after the grant.
		if(hasPermissions(activity)) {
			client = new GoogleApiClient.Builder(activity)
					.addApi(LocationServices.API)
					.addConnectionCallbacks(connectionCallback)
					.addOnConnectionFailedListener(onConnectionFailedListener)
					.build();
			if (client != null) {
				// connect returns at once, and its outcome arrives later through
				// connectionCallback or onConnectionFailedListener.
				client.connect();
			} else {
				LogUtil.e("locationClient can not Connection");
				DialogUtil.showDialog(activity, activity.getString(R.string.not_connect_google_play_services));
			}
		}
		else{
			client = null;
		}

		return client;
	}

	public static void onLocationConnected(final Activity context, final GoogleApiClient locationClient,
										   final LocationListener locationListener){
		if(locationClient == null){
			return;
		}
		// Asks for updates every 10 seconds at balanced power accuracy; the fastest interval lets
		// updates requested elsewhere arrive as often as every 16 ms.
		final LocationRequest REQUEST =
				LocationRequest.create()
				.setInterval(10000)
				.setFastestInterval(16)		// 16ms = 60fps
				.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

		// Returns without asking PermissionUtil when neither fine nor coarse permission is held.
		if (!(ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)
				== PackageManager.PERMISSION_GRANTED)) {
			return;
		}

		// When this returns true, updates are requested at once. Otherwise the listener requests
		// them after a MSG_CTL_PERSSION_FINISH message whose request code is 1.
		if(PermissionUtil.getLocationPermission(context, 1, new MessageListenerDelegate() {

			@Override
			public void getMessage(BaseMessage msg) {

				switch(msg.getMsgId()){
					case MSG_CTL_PERSSION_FINISH:
						// Request code 1 matches the one passed to getLocationPermission; other
						// finished requests are ignored and the listener stays registered.
						if(((MessageWithPermissionResult)msg).getRequestCode() == 1){
							if(!(ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)
									== PackageManager.PERMISSION_GRANTED
									|| ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)
									== PackageManager.PERMISSION_GRANTED)){
								return;
							}
							LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, REQUEST, locationListener);
							// Unregisters after the first successful request, so later permission
							// messages do not request updates again.
							MessageCenter_.getInstance_(null).removeListener(this);
						}
						break;
					default:
				}
			}

			@Override
			public void onListenerExit() {
				//ignore
			}
		})){
			LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, REQUEST, locationListener);
		}
	}

	public static void onLocationChanged(Activity activity, Location location, final MyLocation lastMyLocation, GoogleMap map, MapOptions options){

		if(map == null || options == null){
			return;
		}

		// When this returns true it has already written the new position into lastMyLocation, so
		// moveMap receives the updated coordinates; moves of 100 m or less leave the map where it
		// is.
		if(isJudgeLocationChange(activity, location, lastMyLocation)){
			// ロケーションが変更された場合、マップの位置を変更
			options.moveMap(map, lastMyLocation);

		}

	}

	/**
	 * MujiMap:Locationが変更された場合の判定
	 *
	 * 前回から100mを超えて移動していれば位置を更新してtrueを返す
	 *
	 */
	public static boolean isJudgeLocationChange(Context context, Location location
			, MyLocation myLocation){

		// distanceBetween puts the distance in metres in element 0 and bearings in elements 1 and
		// 2, so three slots are needed.
		float[] resultTemp = new float[3];

		// 以前の位置情報がNULLの場合はNULLセーフ
		if(myLocation == null){
			return false;
		}

		// 緯度、経度から距離を測定
		Location.distanceBetween(myLocation.getLatitude(), myLocation.getLongitude(),
				location.getLatitude(), location.getLongitude(), resultTemp);

		// 変更検知の距離
		double gpsRange = 100;

		// 距離の差が100m以内の場合は変更とみなさない
		if(!(resultTemp[0] > gpsRange)){
			return false;
		}

		// 100mを超える場合の処理
		{
			// Updates the caller's MyLocation and the cached coordinates, so the next call
			// measures from here; for example two 60 m steps in one direction report no change,
			// because the base stays at the first point.
			myLocation.setLatitude(location.getLatitude());
			myLocation.setLongitude(location.getLongitude());

			// location更新
			SharedPreferences pref = context.getSharedPreferences(PRE_GET_LOCATION_BY_RULE,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(FORMAT_LATITUDE, String.valueOf(location.getLatitude()));
			editor.putString(FORMAT_LONGITUDE, String.valueOf(location.getLongitude()));
			editor.commit();

			return true;
		}
	}

	public static List<DisplayShop> getWithinShopList(MyLocation myLocation, int range, Boolean withConveni) {

		// Returns null for a null location or when Shop.getAll yields null; a null withConveni
		// becomes true below, so convenience shops are included unless false is passed.
		if(myLocation == null){
			return null;
		}

		// Shopの全件取得
		List<Shop> shops = Shop.getAll();
		if (shops == null) {
			LogUtil.w("Shop.getAll() is Null");
			return null;
		}


		if(withConveni == null){
			withConveni = true;
		}

		return getWithinShopList(myLocation, range, shops, withConveni);

	}

	public static List<DisplayShop> getWithinShopList(MyLocation myLocation,
			int range, List<Shop> allShops, boolean withConveni) {

		if(myLocation == null){
			return null;
		}

		// A null shop list gives an empty list while a null location gives null, so callers must
		// handle both.
		List<DisplayShop> withinShops = new ArrayList<DisplayShop>();

		if(allShops == null){
			return withinShops;
		}

		float[] resultTemp = new float[3];

		for (Shop shop : allShops) {

			// コンビニショップの場合
			if (isConveniShop(shop)) {
				if (!withConveni) {
					continue;
				}
			}

			// 緯度、経度から距離を測定
			Location.distanceBetween(myLocation.getLatitude(), myLocation.getLongitude(),
					shop.getLatitude(),	shop.getLongitude(), resultTemp);
			// 距離をセット
			double distance = resultTemp[0];
			// 現在地から距離範囲内の、ショップのみ取得
			if (resultTemp[0] <= range) {
				// range is compared in metres; with range 200, shops at 120 m and 300 m give only
				// the 120 m one, which keeps its distance for sorting.
				DisplayShop displayShop = new DisplayShop((float) distance, shop);
				withinShops.add(displayShop);
			}

		}

		// 距離別にソート
		Collections.sort(withinShops, new DisplayShopComparator());

		// Sorted nearest first; shops at equal distance keep their input order because
		// Collections.sort is stable.
		return withinShops;

	}

	public static List<ShopStock> extractWithinShopList(MyLocation myLocation, int range,
			List<ShopStock> allShopStocks) {

		// A null or empty input returns an empty list before the location is checked, so a null
		// location yields null only when there are stock entries.
		List<ShopStock> withinShopStocks = new ArrayList<ShopStock>();

		if (allShopStocks == null || allShopStocks.size() == 0) {
			return withinShopStocks;
		}
		if (myLocation == null) {
			return null;
		}

		float[] resultTemp = new float[3];
		for (ShopStock shopStock : allShopStocks) {

			// ショップ情報を取得
			Shop shop = Shop.getShop(shopStock.getShopCd());

			// ショップ情報がない、または在庫なしの場合は対象外
			if (shop == null || shopStock.getStock() == ShopStock.STOCK_NON) {
				continue;
			}

			// 緯度、経度から距離を測定
			Location.distanceBetween(myLocation.getLatitude(), myLocation
					.getLongitude(), shop.getLatitude(),
					shop.getLongitude(), resultTemp);

			// 現在地から距離範囲内の、ショップのみ取得
			if (resultTemp[0] <= range) {
				// Kept entries stay in input order; unlike getWithinShopList, no sort is applied.
				withinShopStocks.add(shopStock);
			}

		}
		return withinShopStocks;
	}

	/**
	 * 距離の昇順に並べるComparator
	 */
	private static class DisplayShopComparator implements Comparator<DisplayShop> {
		/**
		 * Returns -1, 0 or 1 from the distance field, so ascending order puts the nearest shop
		 * first.
		 */
		@Override
		public int compare(DisplayShop comparison1, DisplayShop comparison2) {
			if (comparison1.distance > comparison2.distance) {
				return 1;
			} else if (comparison1.distance < comparison2.distance) {
				return -1;
			} else {
				return 0;
			}

		}
	}

	public static boolean isConveniShop(Shop shop) {

		if (shop == null) {
			return false;
		}

		// Null shop or null category gives false; matching is by substring, so a category such as
		// XTCSY also counts.
		String shop_category = shop.getShopCategory();
		if (shop_category == null) {
			return false;
		}
		for (String conveni_category : SHOP_CATEGORY_CONVENI_CODE) {
			int index = shop_category.indexOf(conveni_category);
			if (index >= 0) {
				return true;
			}
		}

		return false;
	}

	private static boolean isInConveniShop(List<Shop> shops) {

		// A null list gives false; otherwise true as soon as one element is a convenience shop.
		if (shops == null) {
			return false;
		}

		for (Shop shop : shops) {
			if (isConveniShop(shop)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isInMujiShop(List<Shop> shops) {

		// True when any element is not a convenience shop, and a null element counts as one
		// because isConveniShop returns false for null.
		if (shops == null) {
			return false;
		}

		for (Shop shop : shops) {
			if (!isConveniShop(shop)) {
				return true;
			}
		}
		return false;
	}

	private static boolean hasPermissions(Activity activity) {

		// Permission is granted
		if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION
		        ) == PackageManager.PERMISSION_GRANTED &&
		        ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION
		                ) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}

		// Permissions that need a rationale are left out, so when both need one no request is made
		// and false is still returned.
		List<String> requestList = new ArrayList<String>();

		// Request only when no rationale has to be shown
		if (ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.ACCESS_FINE_LOCATION
				)) {
			// Not requested here
		} else {
			// Add to the request list
			requestList.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
		}

		// Request only when no rationale has to be shown (Coarse)
		if (ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION
				)) {
			// Not requested here
		} else {
			// Add to the request list
			requestList.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
		}

		if(requestList.size() > 0){
			// Request code 0 differs from the code 1 used in onLocationConnected; the grant
			// arrives later through the activity, so this call returns false whenever a permission
			// is missing.
			ActivityCompat.requestPermissions(
					activity,
					requestList.toArray(new String[]{}),
					0);
		}

		return false;
	}

}
