/*
 * Heading row for an area: bind shows the area's name, chosen through preferences the caller
 * passes in, in the layout's single text view.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.model.api.Area;
import hk.com.galdelin.android.app.util.MujiPreference_;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_store_prefecture)
public class StorePrefectureView extends LinearLayout {

    @ViewById(R.id.prefecture_name)
    TextView mPrefectureName;

    public StorePrefectureView(Context context) {
        super(context);
    }

    /**
     * Expects a non-null area and an inflated view, otherwise the field access fails.
     */
    public void bind(Area area, MujiPreference_ pref) {
        mPrefectureName.setText(area.getAreaName(pref));
    }

}
