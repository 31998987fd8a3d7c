package hk.com.galdelin.android.app.model.api;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import hk.com.galdelin.android.app.util.MujiPreference_;

import java.io.Serializable;
import java.util.List;

/**
 * An area of the own country, as getAreaListWithShop sends it (area1). Its names equal the
 * prefName of the shops' ShopInfo rows in the same language. Saved again on every sync, so areaId
 * is unique with REPLACE.
 */
@Table(name = "Areas", id = "_id")
public class Area extends Model implements Serializable {
    @Column(name = "areaId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String areaId;
    @Column(name = "areaName")
    private String areaName;
    @Column(name = "areaNameEn")
    private String areaNameEn;

    public Area() {
    }

    public static List<Area> getAll() {
        return new Select().from(Area.class).execute();
    }

    public String getAreaName(MujiPreference_ pref) {
        return pref.isUsingEnglish().get() ? areaNameEn : areaName;
    }
}
