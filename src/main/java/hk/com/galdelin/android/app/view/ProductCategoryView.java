package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.galdelin.android.app.model.api.Category;

/**
 * One row of the category tree: the category's name, with an arrow when it has child categories.
 */
public class ProductCategoryView extends LinearLayout {

    TextView mCategoryName;
    ImageView mCategoryArrow;

    public ProductCategoryView(Context context) {
        super(context);
    }

    public void bind(Category category) {
        mCategoryName.setText(category.getName());
        boolean hasChild = category.getChild() != null && category.getChild().size() > 0;
        mCategoryArrow.setVisibility(hasChild ? View.VISIBLE : View.INVISIBLE);
    }
}
