/*
 * List adapter for a popup menu that turns a list of MenuItem into rows with an optional icon and
 * a title, and gives each newly inflated row an enter animation that fades and slides it in.
 * getView inflates a row only when no recycled view is passed in. It stores a view holder as the
 * row's default tag and the animator under Ids.menu_item_enter_anim_id. The popup menu's showIcon
 * flag decides whether icons appear, and the animator is only built here, never started.
 */
package app.ui.popup;

import app.common.core.anim.Interpolators;
import app.common.view.Ids;
import app.common.view.Layouts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vs.commonview.popupmenu.ListPopupMenu;

import java.util.List;

public class PopupMenuAdapter extends BaseAdapter {
    
    public final List<MenuItem> items;
    public final float density;
    public Context context;
    public final ListPopupMenu popupMenu;
    
    
    public PopupMenuAdapter(Context ctx, ListPopupMenu popupMenu, List<MenuItem> menuItemList) {
        context = ctx;
        this.popupMenu = popupMenu;
        items = menuItemList;
        // Density is read once here and scales the slide distance in createEnterAnimator.
        DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
        density = displayMetrics.density;
    }
    
    @Override
    public MenuItem getItem(int position) {
        // Out-of-range positions give null instead of throwing, and getView relies on that.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }
    
    @Override
    public int getCount() {
        return items.size();
    }
    
    @Override
    public long getItemId(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position).getItemId();
        }
        return -1;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItem menuItem = getItem(position);
        if (menuItem == null) {
            // For an invalid position the given view, possibly null, is returned unchanged.
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(Layouts.item_list_popup_menu_layout, parent, false);
            PopupMenuViewHolder viewHolder = new PopupMenuViewHolder(convertView);
            convertView.setTag(viewHolder);
            // The animator is made only when a row is inflated, using that position, so a recycled
            // row keeps the delay of the position it was first created for.
            convertView.setTag(Ids.menu_item_enter_anim_id,
                    createEnterAnimator(convertView, position));
        }
        PopupMenuViewHolder viewHolder = (PopupMenuViewHolder) convertView.getTag();
        Drawable draw = popupMenu.showIcon ? menuItem.getIcon() : null;
        viewHolder.iconView.setImageDrawable(draw);
        // With icons off or no icon, the icon view is GONE so it takes no space beside the title.
        viewHolder.iconView.setVisibility(draw == null ? View.GONE : View.VISIBLE);
        viewHolder.titleView.setText(menuItem.getTitle());
        return convertView;
    }
    
    public final Animator createEnterAnimator(final View view, int position) {
        // The row starts 10 density units above its final place, for example -30px at density 3,
        // and slides down to 0 while fading in.
        final float translation = -10 * density;
        AnimatorSet enter = new AnimatorSet();
        enter.playTogether(ObjectAnimator.ofFloat(view, View.ALPHA, 0, 1),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, translation, 0));
        enter.setDuration(350);
        // Staggers the rows: position 0 waits 150 ms and position 2 waits 2*80+150 = 310 ms, so
        // the rows appear one after another.
        enter.setStartDelay(position * 80 + 150);
        enter.setInterpolator(Interpolators.ENTER);
        enter.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Sets the row invisible when the set reports its start, so it does not show at
                // full opacity before the alpha animation takes over.
                view.setAlpha(0);
            }
        });
        return enter;
    }
    
    public static class PopupMenuViewHolder {
        public ImageView iconView;
        public TextView titleView;
        
        public PopupMenuViewHolder(View view) {
            iconView = view.findViewById(Ids.menu_item_icon);
            titleView = view.findViewById(Ids.menu_item_text);
            view.findViewById(Ids.line);
        }
    }
}
