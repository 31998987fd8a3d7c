/*
 * Maps one block of shop text to the ActiveAndroid table ShopInfo: name, address, access, two
 * business-hour strings and prefName. Rows link to Shops through shopCd, which the Shop list
 * queries join on, and those queries search address, access, shopName and prefName. A Shop also
 * points at up to two of these rows through chineseInfo and englishInfo.
 */
package hk.com.galdelin.android.app.model.api;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ShopInfo", id = "_id")
public class ShopInfo extends Model {

    /**
     * Unique with REPLACE, so saving an existing shopInfoId replaces that row.
     */
    @Column(name = "shopInfoId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String shopInfoId;
    @Column(name = "businessHours1")
    private String businessHours1;
    @Column(name = "businessHours2")
    private String businessHours2;
    @Column(name = "access")
    private String access;
    @Column(name = "address")
    private String address;
    @Column(name = "shopName")
    private String shopName;
    @Column(name = "prefName")
    private String prefName;
    /**
     * Not unique, so several rows can share one shopCd, and Shop's joins then meet each of them.
     */
    @Column(name = "shopCd")
    private String shopCd;

    public ShopInfo() {
    }

    public String getBusinessHours1() {
        return this.businessHours1;
    }

    public void setBusinessHours1(String businessHours1) {
        this.businessHours1 = businessHours1;
    }

    public String getBusinessHours2() {
        return this.businessHours2;
    }

    public void setBusinessHours2(String businessHours2) {
        this.businessHours2 = businessHours2;
    }

    public String getAccess() {
        return this.access;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getShopName() {
        return this.shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getPrefName() {
        return this.prefName;
    }

    /**
     * The parameter is named area but sets prefName, the field that Shop queries filter and sort
     * on.
     */
    public void setPrefName(String area) {
        this.prefName = area;
    }

    public String getShopCd() {
        return shopCd;
    }

    public void setShopCd(String shopCd) {
        this.shopCd = shopCd;
    }

    public String getShopInfoId() {
        return this.shopInfoId;
    }

    public void setShopInfoId(String shopInfoId) {
        this.shopInfoId = shopInfoId;
    }

    /**
     * Joins eight fields in fixed order with the "¥$" separator, and null fields print as "null".
     */
    public String toString() {
        return this.shopName + "¥$" + this.address + "¥$" + this.access + "¥$" + this.businessHours1 + "¥$" + this.businessHours2 + "¥$" + this.prefName + "¥$" + this.shopInfoId + "¥$" + this.shopCd;
    }
}
