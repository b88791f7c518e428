/*
 * Binds stored Website entries to grid cells on the home view, and each cell shows a title, a
 * circular colour background, and either an image icon or the title's first letter. An edit-mode
 * flag decides which cells show their delete buttons, both when a cell is bound and, through
 * setEditMode, for cells already on screen. Taps on delete buttons go to the child-click listener.
 * Cells whose item is not editable get a touch listener that raises the item click itself when the
 * finger lifts. After a drag, saveSortOrder renumbers the list in its current order and writes it
 * to the website store.
 */
package com.vs.browser.ui.homeview.website;

import app.browser.common.util.AssetUtils;
import app.util.DisplayUtil;
import app.browser.common.util.IconLoader;
import app.service.ServiceLocator;
import website.store.ColorUtils;
import com.calnevia.browser.plut.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vs.browser.database.Website;

public class WebsiteAdapter extends BaseItemDraggableAdapter<Website, WebsiteAdapter.WebsiteViewHolder> {

    /**
     * Icon size in pixels for network or local images: 24dp converted by the screen density, so at
     * a density of 3.0 it is 72px.
     */
    public final int iconSize;
    /**
     * convert reads this on every bind, so cells that scroll in later pick up the current mode
     * even though setEditMode only touches visible ones.
     */
    public boolean editMode;

    /**
     * Applied to every title on bind; setTextColor rebinds all cells so a change shows at once.
     */
    public int textColor;
    public Context context;

    public WebsiteAdapter(Context context, int layoutResId) {
        // Starts with no data; WebsiteView supplies the list later through setNewData.
        super(layoutResId, null);
        this.context = context;
        iconSize = DisplayUtil.dp2px(context, 24.0F);
    }

    @Override
    public void convert(final WebsiteViewHolder holder, Website item) {
        String title = item.getTitle();
        holder.titleView.setText(title);
        holder.titleView.setTextColor(textColor);

        String iconUrl = item.getIconUrl();
        // A non-empty icon URL picks the image branch; an empty or null one falls back to a letter
        // badge.
        if (!TextUtils.isEmpty(iconUrl)) {
            holder.iconForegroundText.setVisibility(View.GONE);
            holder.iconForegroundIcon.setVisibility(View.VISIBLE);
            holder.iconForegroundText.setText("");
            holder.iconForegroundText.setBackground(null);
            if ("website/add.png".equals(iconUrl)) {
                holder.iconForegroundIcon.setScaleType(ImageView.ScaleType.CENTER);
            }
            // Only URLs starting with "website" (bundled assets), "/data" (local files) or "http"
            // load an image, and the asset case stretches the drawable to fill the view.
            if (iconUrl.startsWith("website")) {
                holder.iconForegroundIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                Drawable iconDrawable = AssetUtils.loadAssetDrawable(context, iconUrl);
                holder.iconForegroundIcon.setImageDrawable(iconDrawable);
            } else if (iconUrl.startsWith("/data")
                    || iconUrl.startsWith("http")) {
                //从网络或本地加载的图片Resize 到指定大小
                holder.iconForegroundIcon.setScaleType(ImageView.ScaleType.CENTER);
                // Network and local icons are requested at iconSize in both dimensions and centred
                // rather than stretched.
                IconLoader.loadImage(context, iconUrl, iconSize, iconSize, holder.iconForegroundIcon);
            }
        } else {
            holder.iconForegroundText.setVisibility(View.VISIBLE);
            holder.iconForegroundIcon.setVisibility(View.GONE);
            holder.iconForegroundIcon.setImageDrawable(null);
            if (!TextUtils.isEmpty(title)) {
                // The badge is the first character, so a title of "News" shows "N".
                holder.iconForegroundText.setText(title.charAt(0) + "");
            }
            holder.iconForegroundText.setBackground(null);
        }

        // The circle is rebuilt from the item's stored colour string on every bind.
        holder.iconBackground.setBackground(ColorUtils.createColorCircle(item.getBgColor()));

        // The delete button shows only when edit mode is on and the item also allows deletion.
        if (editMode && item.isDeleteable()) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
        // Routes taps on the delete view to the adapter's child-click listener, which WebsiteView
        // handles as a removal.
        holder.addOnClickListener(R.id.delete);
        // Editable items clear any touch listener left by an earlier bind of this recycled view;
        // the other items get the custom tap handling.
        if (item.isEditable()) {
            holder.itemView.setOnTouchListener(null);
        } else {
            holder.itemView.setOnTouchListener((v, event) -> onItemTouch(holder, v, event));
        }
    }

    /**
     * Turns a finger-up into an item click at the data index, which is the layout position minus
     * any header rows: layout position 4 with one header gives index 3. Move events are consumed
     * by returning true, while up and cancel return false so the view's own handling still runs.
     */
    private boolean onItemTouch(WebsiteViewHolder holder, View v, MotionEvent event) {
        switch (event.getActionMasked()){
            case MotionEvent.ACTION_UP:
                setOnItemClick(v, holder.getLayoutPosition() - getHeaderLayoutCount());
                return false;
            case MotionEvent.ACTION_MOVE:
                return true;
            case MotionEvent.ACTION_CANCEL:
            default:
                return false;

        }
    }

    /**
     * Updates the delete buttons of on-screen cells in place instead of rebinding them. The
     * adapter must already be bound to a RecyclerView whose layout manager is a GridLayoutManager,
     * as WebsiteView sets up.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // 更新显示状态
        RecyclerView.LayoutManager lm = getRecyclerView().getLayoutManager();
        final GridLayoutManager layoutManager = (GridLayoutManager) lm;
        int startPos = layoutManager.findFirstVisibleItemPosition();
        int endPos = layoutManager.findLastVisibleItemPosition();
        int size = mData.size();
        // Skips the loop when nothing is visible (a position of -1) or when either visible end
        // lies outside the current data.
        if (startPos >= 0 && startPos < size && endPos >=0 && endPos < size) {
            for (int i = startPos; i <= endPos; i++) {
                Website item = mData.get(i);
                if (item.isDeleteable()) {
                    // The lookup can return null for a position with no laid-out view, hence the
                    // check.
                    View deleteButton = getViewByPosition(i, R.id.delete);
                    if (deleteButton != null) {
                        deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Positions outside the data count as editable, so with 8 items, from=2 and to=10 yields just
     * the editable flag of item 2.
     */
    public boolean arePositionsEditable(int from, int to) {
        boolean fromEditable = true;
        if (from >= 0 && from < mData.size()) {
            fromEditable = mData.get(from).isEditable();
        }
        boolean toEditable = true;
        if (to >= 0 && to < mData.size()) {
            toEditable = mData.get(to).isEditable();
        }
        return fromEditable && toEditable;
    }

    public void saveSortOrder() {
        // 按当前顺序重新设置所有项的排序值
        int size = mData.size();
        // Sort values start at 1, so three items get 1, 2 and 3 in their on-screen order.
        for (int i = 0; i < size; i++) {
            Website item = mData.get(i);
            item.setSort(i + 1);
        }
        // 保存排序
        ServiceLocator.getInstance()
                .getWebsiteStore().saveAll(mData);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        notifyDataSetChanged();
    }

    public static class WebsiteViewHolder extends BaseViewHolder {
        public TextView titleView;
        public View iconBackground;
        public TextView iconForegroundText;
        public ImageView iconForegroundIcon;
        public ImageView deleteButton;

        public WebsiteViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            deleteButton = itemView.findViewById(R.id.delete);
            iconBackground = itemView.findViewById(R.id.icon_background);
            iconForegroundText = itemView.findViewById(R.id.icon_foreground_text);
            iconForegroundIcon = itemView.findViewById(R.id.icon_foreground_icon);
        }
    }
}
