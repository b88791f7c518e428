package app.browser.core.home.main.drag;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.vs.browser.ui.homeview.website.WebsiteAdapter;

/**
 * Lets speed-dial tiles be dragged to a new place; a tile moves only where the adapter allows both
 * positions to change (the fixed tiles stay).
 */
public class ItemDragCallback extends ItemDragAndSwipeCallback {

    public final WebsiteAdapter adapter;

    public ItemDragCallback(WebsiteAdapter adapter) {
        super(adapter);
        this.adapter = adapter;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        return adapter.arePositionsEditable(source.getAdapterPosition(), target.getAdapterPosition())
                && super.onMove(recyclerView, source, target);
    }
}
