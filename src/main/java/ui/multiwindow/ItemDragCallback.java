/*
 * Drives ItemTouchHelper for a draggable adapter so that list rows can only be swiped sideways and
 * never dragged or reordered. Rows whose view type is one of the adapter's special types get no
 * movement flags and are also skipped in onSwiped. Other swipes are handed to the adapter.
 */
package ui.multiwindow;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;

public class ItemDragCallback extends ItemTouchHelper.Callback {

    public BaseItemDraggableAdapter adapter;

    public ItemDragCallback(BaseItemDraggableAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (isViewCreateByAdapter(viewHolder)) {
            return makeMovementFlags(0, 0);
        }
        return makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long-press dragging is off and onMove below refuses every move, so rows cannot be
        // reordered.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return adapter.isItemSwipeEnable();
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (!isViewCreateByAdapter(viewHolder)) {
            adapter.onItemSwiped(viewHolder);
        }
    }

    /**
     * Whether the holder's view type is one of the adapter's own special view types.
     *
     * @param viewHolder ViewHolder
     * @return {@code true}: yes, {@code false}: no
     */
    public final boolean isViewCreateByAdapter(RecyclerView.ViewHolder viewHolder) {
        int type = viewHolder.getItemViewType();
        // Compared against fixed constants; a holder of any other type counts as a normal row.
        return type == 273 || type == 546 || type == 819 || type == 1365;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

}
