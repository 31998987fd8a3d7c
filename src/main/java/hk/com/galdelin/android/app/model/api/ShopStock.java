/*
 * Pairs a shop code with a stock level, one of the three constants, and turns a list of these
 * pairs into a list of shops and a list of levels.
 */
package hk.com.galdelin.android.app.model.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopStock implements Serializable {
    public static final int STOCK_NON = 0;
    public static final int STOCK_LITTE = 1;
    public static final int STOCK_HAVE = 2;
    private String shopCd;
    private Integer stock;

    /**
     * Unlike Shop.getShop(List), an unknown code adds a null entry, so index i here lines up with
     * index i from convertToStockList. A null input returns null.
     */
    public static List<Shop> convertToShopList(List<ShopStock> shopStockList) {
        if (shopStockList == null) return null;
        List<Shop> shopList = new ArrayList<Shop>();
        for (ShopStock shopStock : shopStockList) {
            Shop shop = Shop.getShop(shopStock.getShopCd());
            shopList.add(shop);
        }
        return shopList;
    }

    /**
     * A null input returns an empty list, not null.
     */
    public static List<Integer> convertToStockList(List<ShopStock> shopStockList) {
        List<Integer> stockList = new ArrayList<Integer>();

        if (shopStockList == null) return stockList;

        for (ShopStock shopStock : shopStockList) {
            stockList.add(shopStock.getStock());
        }
        return stockList;
    }

    public String getShopCd() {
        return shopCd;
    }

    public void setShopCd(String shopCd) {
        this.shopCd = shopCd;
    }

    public Integer getStock() {
        return stock;
    }

    /**
     * Unboxes stock, so a null stock throws NullPointerException.
     */
    public int getStockInt() {
        return this.stock;
    }

    public void setStock(Integer stock) {
        this.stock = stock;
    }

    public Shop getShop() {
        return Shop.getShop(shopCd);
    }

    @Override
    public String toString() {
        return "{\"shopCd\":\"" + shopCd + "\", \"stock\":" + stock + "}";
    }

}
