/*
 * View holder that keeps the item view under its own type V, so adapters reach it through getView
 * without casting itemView.
 */
package hk.com.galdelin.android.app.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewWrapper<V extends View> extends RecyclerView.ViewHolder {

    private V view;

    public RecyclerViewWrapper(V view) {
        super(view);
        this.view = view;
    }

    public V getView() {
        return view;
    }

}
