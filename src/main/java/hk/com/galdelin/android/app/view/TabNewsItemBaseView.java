/*
 * Card base for news tab items; each subclass fills its own layout from a News object in bind.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;

import androidx.cardview.widget.CardView;

import hk.com.galdelin.android.app.model.api.News;

public abstract class TabNewsItemBaseView extends CardView {

    public TabNewsItemBaseView(Context context) {
        super(context);
    }

    public abstract void bind(News news);

}
