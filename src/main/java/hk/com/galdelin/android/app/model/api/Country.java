package hk.com.galdelin.android.app.model.api;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

/**
 * A country with shops, as getAreaListWithShop sends it (countryList); the shop queries join it on
 * countryId. Saved again on every sync, so countryId is unique with REPLACE.
 */
@Table(name = "Countries", id = "_id")
public class Country extends Model {
    @Column(name = "countryId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String countryId;
    @Column(name = "countryName")
    private String countryName;

    public Country() {
    }

    public static Country getCountry(String countryId) {
        return new Select().from(Country.class).where("countryId = ?", countryId).executeSingle();
    }

    public String getCountryName() {
        return countryName;
    }
}
