/*
 * Maps a shop to the ActiveAndroid table Shops and gathers the queries that read it. Each row is
 * keyed by shopId, which is countryId followed by shopCd. Its localized text lives in ShopInfo
 * rows, which the list queries inner-join on shopCd, and Countries is joined on countryId where a
 * country name is matched. Several helpers hard-code the country id "HK" instead of taking one.
 * The instance getters that take a preference object pick the English or the Chinese ShopInfo and
 * fall back to the other.
 */
package hk.com.galdelin.android.app.model.api;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.activeandroid.util.Log;

import hk.com.galdelin.android.app.util.LogUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;

import java.util.ArrayList;
import java.util.List;

/**
 * The primary key column is _id, which the hand-written column lists select as Shops._ID; SQLite
 * matches identifiers without regard to case.
 */
@Table(name = "Shops", id = "_id")
public class Shop extends Model {
    /**
     * It is matched with LIKE and no % wildcard, so it hits only a shopCategory equal to this
     * whole code, with ASCII case ignored by SQLite's LIKE.
     */
    private static final String SHOP_CATEGORY_CONVENI_CODE = "TCS";
    /**
     * Unique with REPLACE, so saving the same shopId twice leaves one row holding the latest
     * values instead of failing.
     */
    @Column(name = "shopId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String shopId;
    private String countryName;
    @Column(name = "shopCd")
    private String shopCd;
    @Column(name = "countryId")
    private String countryId;
    @Column(name = "zipCode")
    private String zipCode;
    @Column(name = "latitude")
    private Double latitude;
    @Column(name = "longitude")
    private Double longitude;
    @Column(name = "tel1")
    private String tel1;
    @Column(name = "tel2")
    private String tel2;
    @Column(name = "shopCategory")
    private String shopCategory;
    @Column(name = "lineup")
    private String lineup;
    @Column(name = "updated")
    private String updated;
    private Integer deleted;
    /**
     * This column holds a reference to one ShopInfo row and is declared ON DELETE CASCADE toward
     * it. englishInfo below works the same way.
     */
    @Column(name = "chineseInfo", onDelete = Column.ForeignKeyAction.CASCADE)
    ShopInfo chineseInfo;
    @Column(name = "englishInfo", onDelete = Column.ForeignKeyAction.CASCADE)
    ShopInfo englishInfo;

    public Shop() {
    }


    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopid) {
        this.shopId = shopid;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public ShopInfo getChineseInfo() {
        return chineseInfo;
    }

    public void setChineseInfo(ShopInfo chineseInfo) {
        this.chineseInfo = chineseInfo;
    }

    public ShopInfo getEnglishInfo() {
        return englishInfo;
    }

    public void setEnglishInfo(ShopInfo englishInfo) {
        this.englishInfo = englishInfo;
    }

    /**
     * Looks each code up under country "HK" and drops codes that are null or have no row, so the
     * result can be shorter than shopCds and its indexes need not match. Example: ["001", "999"]
     * with only HK001 stored gives a one-element list. A null list throws NullPointerException at
     * the loop.
     */
    public static List<Shop> getShop(List<String> shopCds) {
        List<Shop> result = new ArrayList<Shop>();
        Shop shop;
        for (String shopCd : shopCds) {
            shop = getShop(shopCd);
            if (shop != null) {
                result.add(shop);
            }
        }
        return result;
    }

    /**
     * shopId is unique, so at most one row matches. The argument must already include the country
     * prefix.
     */
    public static Shop getShopById(String shopId) {
        return new Select().from(Shop.class).where("shopId = ?", shopId).executeSingle();
    }

    public static Shop getShop(String shopCd) {
        return getShop("HK", shopCd);
    }

    /**
     * Builds the key by plain concatenation: countryId "HK" and shopCd "001" give "HK001". The
     * null check matters because Java would otherwise turn null into the text "null" and search
     * for a key such as "HKnull".
     */
    public static Shop getShop(String countryId, String shopCd) {
        if (shopCd == null || countryId == null) {
            return null;
        }
        String shopId = countryId + shopCd;
        return new Select().from(Shop.class).where("shopId = ?", shopId).executeSingle();
    }

    public static List<Shop> getAll() {
        return new Select().from(Shop.class).execute();
    }

    /**
     * The keyword goes to LIKE unchanged, so the caller supplies any % wildcards. The inner join
     * drops shops that have no ShopInfo row sharing their shopCd. Results sort by prefName, then
     * _id.
     */
    public static List<Shop> getShopListByKeyword(String keyword) {
        return new Select("Shops._ID", "Shops.shopId", "Shops.shopCd", "countryId", "englishInfo", "chineseInfo", "updated", "lineup", "shopCategory", "tel2", "tel1", "longitude", "latitude", "zipCode")
                .distinct().from(Shop.class).innerJoin(ShopInfo.class).on("Shops.shopCd = ShopInfo.shopCd").where("(chineseInfo LIKE ?", keyword).or("englishInfo LIKE ?)",
                        keyword).orderBy("prefName ASC,Shops._ID ASC").execute();
    }

    public static List<Shop> getShopListByCountry(String countryId) {
        return getShopListByCountryAndAreaName(countryId, null);
    }

    /**
     * A null areaName skips the prefName filter, so getShopListByCountry gets every joined shop of
     * the country. A non-null areaName must equal prefName exactly. Both branches leave out shops
     * that lack a ShopInfo row, and both sort by prefName, then shopCd.
     */
    public static List<Shop> getShopListByCountryAndAreaName(String countryId, String areaName) {
        if (areaName != null) {
            return new Select("Shops._ID", "Shops.shopId", "Shops.shopCd", "countryId", "englishInfo", "chineseInfo", "updated", "lineup", "shopCategory", "tel2", "tel1", "longitude", "latitude", "zipCode")
                    .distinct().from(Shop.class).innerJoin(ShopInfo.class).on("Shops.shopCd = ShopInfo.shopCd").where("countryId = ?", countryId).and("prefName = ?", areaName).orderBy("prefName ASC, Shops.shopCd ASC").execute();
        }
        return new Select("Shops._ID", "Shops.shopId", "Shops.shopCd", "countryId", "englishInfo", "chineseInfo", "updated", "lineup", "shopCategory", "tel2", "tel1", "longitude", "latitude", "zipCode")
                .distinct().from(Shop.class).innerJoin(ShopInfo.class).on("Shops.shopCd = ShopInfo.shopCd").where("countryId = ?", countryId).orderBy("prefName ASC, Shops.shopCd ASC").execute();
    }

    public static List<Shop> getShopListMyCountry() {
        return getShopListByCountry("HK");
    }

    /**
     * Under SQL's three-valued logic, a row whose countryId is NULL fails != and is not counted.
     */
    public static int getShopCountNotMyCountry() {
        return new Select().from(Shop.class).where("countryId != ?", "HK").count();
    }

    /**
     * There is no ShopInfo join here, unlike the list queries, so shops without ShopInfo rows are
     * still returned, in no explicit order.
     */
    public static List<Shop> getConveniListByCountry(String countryId) {
        return new Select().from(Shop.class).where("countryId = ?", countryId).and("(shopCategory LIKE ?)", SHOP_CATEGORY_CONVENI_CODE).execute();
    }

    public static List<Shop> getConveniListMyCountry() {
        return getConveniListByCountry("HK");
    }

    /**
     * A null shop or a null countryId gives false, because "HK".equals returns false for a null
     * argument instead of throwing.
     */
    public static boolean isDomestic(Shop shop) {
        if (shop == null) {
            return false;
        }
        return "HK".equals(shop.getCountryId());
    }

    /**
     * The bracket opened in the first and() and closed in the last or() groups the four ORs,
     * giving countryId = ? AND (a OR b OR c OR d). Without it, AND would bind tighter than OR, and
     * a match on access, shopName or prefName from any country would pass.
     */
    public static List<Shop> getShopListByKeywordDomestic(String keyword, String inputLocal) {
        return new Select("Shops._ID", "Shops.shopId", "Shops.shopCd", "Shops.countryId", "countryName", "englishInfo", "chineseInfo", "updated", "lineup", "shopCategory", "tel2", "tel1", "longitude", "latitude", "zipCode")
                .distinct()
                .from(Shop.class)
                .innerJoin(ShopInfo.class)
                .on("Shops.shopCd = ShopInfo.shopCd")
                .innerJoin(Country.class)
                .on("Shops.countryId = Countries.countryId")
                .where("Shops.countryId = ?", "HK")
                .and("(address like ?", keyword)
                .or("access like ?", keyword)
                .or("shopName like ?", keyword)
                .or("prefName like ?)", keyword)
                .orderBy("prefName ASC, Shops.shopCd ASC")
                .execute();
    }

    /**
     * The column list and distinct collapse the rows of one shop, which meets every ShopInfo row
     * with its code.
     */
    public static List<Shop> getShopListByKeywordForeign(String keyword, String inputLocal) {
        // Uses the same grouping as the domestic search, adds countryName as a fifth match and
        // excludes country "HK". Results sort by countryName, then shopCd.
        return new Select("Shops._ID", "Shops.shopId", "Shops.shopCd", "Shops.countryId", "countryName", "englishInfo", "chineseInfo", "updated", "lineup", "shopCategory", "tel2", "tel1", "longitude", "latitude", "zipCode")
                .distinct().from(Shop.class)
                .innerJoin(Country.class).on("Shops.countryId = Countries.countryId")
                .innerJoin(ShopInfo.class).on("Shops.shopCd = ShopInfo.shopCd")
                .where("Shops.countryId <> ?", "HK")
                .and("(address like ?", keyword)
                .or("access like ?", keyword)
                .or("shopName like ?", keyword)
                .or("prefName like ?", keyword)
                .or("countryName LIKE ?)", keyword)
                .orderBy("countryName ASC, Shops.shopCd ASC")
                .execute();
    }

    /**
     * Builds one query from three exclusive modes, checked in this order. A non-null zipCode
     * matches the keyword against the text columns, or zipCode exactly. Otherwise a non-null
     * prefName requires that area and leaves out SHOP_CATEGORY_CONVENI_CODE shops. Otherwise only
     * "HK" shops stay. Category and lineup lists then narrow the result, and domesticFlag adds the
     * final country test and sort order.
     */
    public static List<Shop> getShopListFilter(String keyword, String zipCode, String prefName, ArrayList<String> categoryList, ArrayList<String> lineupList, boolean domesticFlag) {

        Log.setEnabled(true);

        From from = new Select("Shops._ID", "Shops.shopId", "Shops.shopCd", "Shops.countryId", "countryName", "englishInfo", "chineseInfo", "updated", "lineup", "shopCategory", "tel2", "tel1", "longitude", "latitude", "zipCode")
                .distinct().from(Shop.class).innerJoin(ShopInfo.class).on("Shops.shopCd = ShopInfo.shopCd").innerJoin(Country.class).on("Shops.countryId = Countries.countryId");
        if (zipCode != null) {
            from = from.where("(address like ?", keyword)
                    .or("access like ?", keyword)
                    .or("shopName like ?", keyword)
                    .or("prefName like ?", keyword)
                    .or("countryName LIKE ?", keyword)
                    .or("zipCode = ?)", zipCode);
        } else if (prefName != null) {
            from = from.where("prefName = ?", prefName);
            from.and("(shopCategory IS NULL OR shopCategory = '' OR shopCategory NOT LIKE ?)", SHOP_CATEGORY_CONVENI_CODE);
        } else {
            from = from.where("Shops.countryId = ?", "HK");
        }

        if (categoryList != null && categoryList.size() > 0) {
            // The always-false 0 = 1 terms let every entry start with OR while carrying the
            // brackets, and they change no result. Example: categories A and B give AND ((0 = 1)
            // OR (shopCategory LIKE ?) OR (shopCategory LIKE ?) OR (0 = 1)) with arguments A and
            // B. An empty or null list adds nothing.
            from = from.and("((0 = 1)");
            for (String category : categoryList) {
                from = from.or("(shopCategory LIKE ?)", category);
            }
            from = from.or("(0 = 1))");
        }

        // The same grouping applies to lineup and is ANDed after the category group, so a shop
        // must match one category and one lineup when both lists are given.
        if (lineupList != null && lineupList.size() > 0) {
            from = from.and("((0 = 1)");
            for (String lineup : lineupList) {
                from = from.or("(lineup LIKE ?)", lineup);
            }
            from = from.or("(0 = 1))");
        }

        // This country test is ANDed after the mode branch, so it narrows whatever that branch
        // matched.
        if (domesticFlag) {
            from = from.and("Shops.countryId = ?", "HK");
            from.orderBy("prefName ASC, Shops.shopCd ASC");
        } else {
            from = from.and("Shops.countryId <> ?", "HK");
            from.orderBy("countryName ASC, Shops.shopCd ASC");
        }

        LogUtil.d("SQL :" + from.toSql());

        return from.execute();
    }

    /**
     * Keeps null or empty shopCategory explicitly because NOT LIKE on NULL yields NULL, which
     * WHERE treats as false. Without that test, shops with no category would vanish whenever
     * excludeConveni is set.
     */
    public static List<Shop> getShopListByPrefecture(String prefecture, boolean excludeConveni) {
        From shopQuery
                = new Select("Shops._ID", "Shops.shopId", "Shops.shopCd", "countryId", "englishInfo", "chineseInfo", "updated", "lineup", "shopCategory", "tel2", "tel1", "longitude", "latitude", "zipCode")
                .distinct().from(Shop.class).innerJoin(ShopInfo.class).on("Shops.shopCd = ShopInfo.shopCd").where("prefName = ?", prefecture);
        if (excludeConveni) {
            shopQuery.and("(shopCategory IS NULL OR shopCategory = '' OR shopCategory NOT LIKE ?)", SHOP_CATEGORY_CONVENI_CODE);
        }
        shopQuery.orderBy("prefName ASC, Shops._ID ASC");
        return shopQuery.execute();
    }

    public String getShopCd() {
        return shopCd;
    }

    public void setShopCd(String shopCd) {
        this.shopCd = shopCd;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getTel1() {
        return tel1;
    }

    public void setTel1(String tel1) {
        this.tel1 = tel1;
    }

    public String getTel2() {
        return tel2;
    }

    public void setTel2(String tel2) {
        this.tel2 = tel2;
    }

    public String getShopCategory() {
        return shopCategory;
    }

    public void setShopCategory(String shopCategory) {
        this.shopCategory = shopCategory;
    }

    public String getLineup() {
        return lineup;
    }

    public void setLineup(String lineup) {
        this.lineup = lineup;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public Integer getDeleted() {
        return deleted;
    }

    public void setDeleted(Integer deleted) {
        this.deleted = deleted;
    }

    /**
     * Chooses in this order: the English prefName when isUsingEnglish is true and that value is
     * non-null; then the Chinese prefName if non-null; then the English prefName even if null; and
     * countryName only when englishInfo is missing. Example: with English on, English prefName
     * null and Chinese "X", the result is "X". A null preference object throws
     * NullPointerException.
     */
    public String getPrefName(MujiPreference_ mPref) {
        if (mPref.isUsingEnglish().get()) {
            if (this.englishInfo != null && this.englishInfo.getPrefName() != null) {
                return this.englishInfo.getPrefName();
            }
        }
        if (this.chineseInfo != null && this.chineseInfo.getPrefName() != null) {
            return this.chineseInfo.getPrefName();
        }
        if (this.englishInfo != null) {
            return this.englishInfo.getPrefName();
        }
        return this.countryName;
    }

    /**
     * Follows the same order as getPrefName, but with no English and no Chinese value it returns
     * null instead of countryName. The three getters below follow this pattern for their own
     * fields.
     */
    public String getShopName(MujiPreference_ mPref) {
        if (mPref.isUsingEnglish().get()) {
            if (this.englishInfo != null && this.englishInfo.getShopName() != null) {
                return this.englishInfo.getShopName();
            }
        }
        if (this.chineseInfo != null && this.chineseInfo.getShopName() != null) {
            return this.chineseInfo.getShopName();
        }
        if (this.englishInfo != null) {
            return this.englishInfo.getShopName();
        }
        return null;
    }

    public String getBusinessHours1(MujiPreference_ mPref) {
        if (mPref.isUsingEnglish().get()) {
            if (this.englishInfo != null && this.englishInfo.getBusinessHours1() != null) {
                return this.englishInfo.getBusinessHours1();
            }
        }
        if (this.chineseInfo != null && this.chineseInfo.getBusinessHours1() != null) {
            return this.chineseInfo.getBusinessHours1();
        }
        if (this.englishInfo != null) {
            return this.englishInfo.getBusinessHours1();
        }
        return null;
    }

    public String getBusinessHours2(MujiPreference_ mPref) {
        if (mPref.isUsingEnglish().get()) {
            if (this.englishInfo != null && this.englishInfo.getBusinessHours2() != null) {
                return this.englishInfo.getBusinessHours2();
            }
        }
        if (this.chineseInfo != null && this.chineseInfo.getBusinessHours2() != null) {
            return this.chineseInfo.getBusinessHours2();
        }
        if (this.englishInfo != null) {
            return this.englishInfo.getBusinessHours2();
        }
        return null;
    }

    public String getAddress(MujiPreference_ mPref) {
        if (mPref.isUsingEnglish().get()) {
            if (this.englishInfo != null && this.englishInfo.getAddress() != null) {
                return this.englishInfo.getAddress();
            }
        }
        if (this.chineseInfo != null && this.chineseInfo.getAddress() != null) {
            return this.chineseInfo.getAddress();
        }
        if (this.englishInfo != null) {
            return this.englishInfo.getAddress();
        }
        return null;
    }
}
