/*
 * Backs a list of shop results that can optionally be split by header rows. refreshList either
 * keeps the given list or builds a copy with headers, then tells the view that the data changed.
 * getView fills a reused or newly built StoreResultView for each entry. isEnabled makes any entry
 * with a null shop code unselectable.
 */
package hk.com.galdelin.android.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import hk.com.galdelin.android.app.model.api.Country;
import hk.com.galdelin.android.app.model.api.Shop;
import hk.com.galdelin.android.app.util.MujiPreference_;
import hk.com.galdelin.android.app.view.StoreResultView;
import hk.com.galdelin.android.app.view.StoreResultView_;

import java.util.ArrayList;
import java.util.List;

public class SearchStoreResultAdapter extends BaseAdapter {
	List<Shop> mShopList;

	MujiPreference_ pref;

	Context mContext;

	void initAdapter() {
		mShopList = new ArrayList<Shop>();
	}

	public void refreshList(List<Shop> shopList, boolean withSection) {
		if (withSection)
			mShopList = createListWithSection(shopList);
		else
			mShopList = shopList;
		notifyDataSetChanged();
	}

	// Inserts a header entry before each new HK prefecture or other country.
	private List<Shop> createListWithSection(List<Shop> shopList) {
		List<Shop> listWithSection = new ArrayList<Shop>();
		// Both trackers start empty, and shops with an empty value are skipped below, so the first
		// kept HK shop and the first kept other shop each always get a header.
		String previousCountryId = "";
		String previousPrefName = "";
		for (Shop shop : shopList) {
			if ("HK".equals(shop.getCountryId())) {
				// The continue also skips the add at the end of the loop, so a HK shop with no
				// prefecture name is dropped from the list, not just left without a header.
				if (TextUtils.isEmpty(shop.getPrefName(pref)))
					continue;
				// HK prefectures and other countries are tracked apart, so HK-A, JP, HK-A gives
				// headers A, JP and then no second A header.
				if (previousPrefName.equals(shop.getPrefName(pref))
						|| shop.getPrefName(pref) == null)
					;
				else {
					previousPrefName = shop.getPrefName(pref);
					Shop section = new Shop();
					// A HK header copies the shop's Chinese and English info instead of taking a
					// country name.
					section.setChineseInfo(shop.getChineseInfo());
					section.setEnglishInfo(shop.getEnglishInfo());
					listWithSection.add(section);
				}
			} else {
				if (TextUtils.isEmpty(shop.getCountryId()))
					continue;
				if (previousCountryId.equals(shop.getCountryId()))
					;
				else {
					previousCountryId = shop.getCountryId();
					Shop section = new Shop();
					// An unknown country id falls back to the raw id as the header text.
					Country country = Country.getCountry(previousCountryId);
					if (country != null)
						section.setCountryName(country.getCountryName());
					else
						section.setCountryName(previousCountryId);
					listWithSection.add(section);
				}
			}
			// Example: HK/A, HK/A, JP becomes header A, shop, shop, header JP, shop.
			listWithSection.add(shop);
		}
		return listWithSection;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StoreResultView itemView;
		if (convertView == null) {
			itemView = StoreResultView_.build(mContext);
		} else {
			// The cast assumes every recycled row was built here as a StoreResultView.
			itemView = (StoreResultView) convertView;
		}
		itemView.bind(getItem(position));
		return itemView;
	}

	@Override
	public int getCount() {
		return mShopList.size();
	}

	@Override
	public Shop getItem(int position) {
		return mShopList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItem(position).getShopCd() != null;
	}
}
