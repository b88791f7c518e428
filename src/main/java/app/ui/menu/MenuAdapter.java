/*
 * Binds a list of menu entries to RecyclerView rows, each a TextView with its title and an icon
 * drawn above it. updateState stores six flags and rebinds every row, and onBindViewHolder reads
 * those flags to pick the icon set, the text color and each row's enabled and selected state by
 * item id. Every row shares one click listener, which reads the item id from a view tag and
 * forwards it to the listener registered through setListener. Clicks that arrive while no listener
 * is set are dropped.
 */
package app.ui.menu;

import app.util.DisplayUtil;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnevia.browser.plut.R;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder>
{
    public final ArrayList<MenuItem2> items;

    public MenuClickListener listener;

    public final int iconSize;
    public final int iconPadding;
    public final Context context;
    public final ColorStateList normalTextColor;
    public final ColorStateList selectedTextColor;

    public boolean locked;
    public boolean useSelectedIcons;
    public boolean filterEnabled;
    public boolean expanded;
    public boolean secondaryChecked;
    public boolean tertiaryChecked;

    public final View.OnClickListener itemClickListener;

    public MenuAdapter(Context context, ArrayList<MenuItem2> items) {
        this.context = context;
        this.items = items;

        // Sizes are converted from dp once here, so each bind reuses the same pixel values: 30dp
        // square icons with 8dp of text padding.
        iconSize = DisplayUtil.dpToPx(context, 30.0F);
        iconPadding = DisplayUtil.dpToPx(context, 8.0F);
        normalTextColor = ContextCompat.getColorStateList(context, R.color.hy);
        selectedTextColor = ContextCompat.getColorStateList(context, R.color.hz);

        // A single listener instance is created once and attached to every inflated row, rather
        // than allocating one per bind.
        itemClickListener = this::onItemClicked;
    }

    public void setListener(MenuClickListener listener) {
        this.listener = listener;
    }

    public void updateState(boolean locked, boolean useSelectedIcons, boolean filterEnabled, boolean expanded, boolean secondaryChecked, boolean tertiaryChecked) {
        this.locked = locked;
        this.useSelectedIcons = useSelectedIcons;
        this.filterEnabled = filterEnabled;
        this.expanded = expanded;
        this.secondaryChecked = secondaryChecked;
        this.tertiaryChecked = tertiaryChecked;
        // Any flag can change the state of many rows, so the whole list is rebound rather than
        // single positions.
        notifyDataSetChanged();
    }

    // The view's tag holds the clicked item's id
    private void onItemClicked(View view) {
        // The cast unboxes the Integer that onBindViewHolder stores with setTag; a view without a
        // tag would fail here.
        int itemId = (int) view.getTag();
        if (listener != null) {
            listener.onMenuItemClick(itemId);
        }
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflater = LayoutInflater.from(context).inflate(R.layout.dg, parent, false);
        inflater.setOnClickListener(itemClickListener);
        return new MenuViewHolder(inflater);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        MenuItem2 item = items.get(position);

        // The same flag switches both the icon set and the text color below, so the two always
        // change together.
        int iconRes = useSelectedIcons ? item.selectedIconRes : item.normalIconRes;
        Drawable icon = ContextCompat.getDrawable(context, iconRes);
        // setCompoundDrawables draws a drawable using its existing bounds, so without this the
        // icon would get no size.
        icon.setBounds(0, 0, iconSize, iconSize);

        holder.label.setTextColor(useSelectedIcons ? selectedTextColor : normalTextColor);
        holder.label.setText(item.title);
        // The icon goes in the top slot, which places it above the title.
        holder.label.setCompoundDrawables(null, icon, null, null);
        holder.label.setCompoundDrawablePadding(iconPadding);
        holder.label.setTag(item.itemId);

        // Example with locked true: the six ids in the second branch are disabled but stay
        // selected, while the pz row is disabled and unselected whatever expanded holds. Ids not
        // listed fall through to enabled and selected.
        if (item.itemId == R.id.q5) {
            holder.label.setEnabled(true);
            holder.label.setSelected(useSelectedIcons);
        } else if (item.itemId == R.id.pq || item.itemId == R.id.q7 || item.itemId == R.id.q_ || item.itemId == R.id.qd || item.itemId == R.id.q9 || item.itemId == R.id.qf) {
            holder.label.setEnabled(!locked);
            holder.label.setSelected(true);
        } else if (item.itemId == R.id.q6) {
            holder.label.setEnabled(true);
            holder.label.setSelected(filterEnabled);
        } else if (item.itemId == R.id.pz) {
            holder.label.setEnabled(!locked);
            // Selected only when unlocked and expanded; for example, locked false with expanded
            // true gives selected, and locked true always gives unselected.
            holder.label.setSelected(!locked && expanded);
        } else if (item.itemId == R.id.q3) {
            holder.label.setEnabled(true);
            holder.label.setSelected(secondaryChecked);
        } else if (item.itemId == R.id.q2) {
            holder.label.setEnabled(true);
            holder.label.setSelected(tertiaryChecked);
        } else {
            holder.label.setEnabled(true);
            holder.label.setSelected(true);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class MenuViewHolder extends RecyclerView.ViewHolder
    {
        public TextView label;

        public MenuViewHolder(View itemView) {
            super(itemView);
            // The lookup is cast to TextView, so the layout's view with this id must be a
            // TextView.
            label = (TextView) itemView.findViewById(R.id.xc);
        }
    }
}
