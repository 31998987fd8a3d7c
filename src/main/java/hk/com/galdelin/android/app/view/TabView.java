/*
 * Tab button with an icon and a title whose look follows a selected flag and a new flag. The
 * title, selected state and normal and selected icons come from the TabView XML attributes, and
 * the new icon from a fixed drawable. init applies them once the child views are bound, and select
 * later switches colour and icon.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.galdelin.android.app.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_tab)
public class TabView extends LinearLayout {

    @ViewById
    ImageView tabIcon;

    @ViewById
    TextView tabTitle;

    private CharSequence title;

    private Drawable imageNormal;

    private Drawable imageSelected;

    private Drawable imageNew;
    private boolean isSelected = false;

    private boolean isNew = false;

    /**
     * Built this way no attributes are read, so title and all three icons stay null, and init
     * shows no title and no icon.
     */
    public TabView(Context context) {
        super(context);
    }

    public TabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadValue(context, attrs);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadValue(context, attrs);
    }

    private void loadValue(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabView);
        // Every tab built with attributes gets this same new icon, whatever the XML says.
        imageNew = context.getResources().getDrawable(R.drawable.tab_icn_feed_default_info);
        // indices into the TabView styleable: 0 normal image, 1 selected image, 2 selected flag, 3 title
        isSelected = a.getBoolean(R.styleable.TabView_tabIsSelected, false);
        title = a.getString(R.styleable.TabView_tabTitle);
        imageSelected = a.getDrawable(R.styleable.TabView_tabImageSelected);
        imageNormal = a.getDrawable(R.styleable.TabView_tabImageNormal);
        // Recycling returns the TypedArray to its pool, so nothing may read from it after this.
        a.recycle();
    }

    @AfterViews
    void init() {
        tabTitle.setText(title);
        select(isSelected);
    }

    /**
     * A selected tab always shows the selected icon with red text. An unselected tab shows
     * base-colour text, with the new icon when isNew is set and the normal icon otherwise.
     */
    public void select(boolean isSelected) {
        this.isSelected = isSelected;
        if (isSelected) {
            tabTitle.setTextColor(getResources().getColor(R.color.textcolor_red));
            tabIcon.setImageDrawable(imageSelected);
        } else {
            tabTitle.setTextColor(getResources().getColor(R.color.textcolor_base));
            if (!isNew) {
                tabIcon.setImageDrawable(imageNormal);
            } else {
                tabIcon.setImageDrawable(imageNew);
            }
        }

    }

    public void setIsImageNew(boolean isNew) {
        // Only stores the flag; the icon changes on the next select(false) call.
        this.isNew = isNew;
    }
}
