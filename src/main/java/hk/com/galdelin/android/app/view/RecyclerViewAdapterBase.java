/*
 * Base RecyclerView adapter whose holders are plain RecyclerViewWrapper shells. Subclasses supply
 * only the item view for each view type, and still implement binding and item count.
 */
package hk.com.galdelin.android.app.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerViewAdapterBase<T, V extends View>
    extends RecyclerView.Adapter<RecyclerViewWrapper<V>> {

    @Override
    public final RecyclerViewWrapper<V> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewWrapper<>(onCreateItemView(parent, viewType));
    }

    protected abstract V onCreateItemView(ViewGroup parent, int viewType);

}
