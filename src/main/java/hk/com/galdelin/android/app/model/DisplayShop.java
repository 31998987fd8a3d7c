package hk.com.galdelin.android.app.model;

import hk.com.galdelin.android.app.model.api.Shop;

import java.util.ArrayList;
import java.util.List;

/**
 * A shop with its distance in metres from the current position, for the shop lists and maps.
 */
public class DisplayShop {

	public float distance;

	public Shop shop;

	public DisplayShop(float distance, Shop shop) {
		this.distance = distance;
		this.shop = shop;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public Shop getShop() {
		return shop;
	}

	/**
	 * The shops in list order; null (MapUtil.getWithinShopList without a position) gives an
	 * empty list.
	 */
	public static List<Shop> convertToShopList(List<DisplayShop> displayShops) {
		List<Shop> shops = new ArrayList<Shop>();
		if (displayShops == null) {
			return shops;
		}
		for (DisplayShop displayShop : displayShops) {
			shops.add(displayShop.getShop());
		}
		return shops;
	}
}
