/*
 * Backs a RecyclerView list inside a MaterialDialog: each row shows one entry of
 * dialog.OooOOO0_2.OooOO0o as its title, plus a RadioButton or CheckBox when dialog.OooOoo is
 * SINGLE or MULTI. onCreateViewHolder inflates itemLayoutId and wraps it in an ItemViewHolder,
 * which forwards taps and optional long presses to the ItemClickListener given to
 * setItemClickListener. onBindViewHolder reads checked, disabled and tint state from the dialog on
 * every bind. It then calls adjustItemLayout so the control sits on the side that matches the
 * gravity and layout direction. The adapter keeps no per-item state of its own.
 */
package app.dialog.list;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.list.tint.TintHelper;
import app.dialog.list.util.DialogUtils;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

public class DialogListAdapter extends RecyclerView.Adapter<DialogListAdapter.ItemViewHolder> {

    /**
     * Holds the row's control and title, both looked up once per inflated row and reused each time
     * the row is rebound.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public final DialogListAdapter adapter;
        public final CompoundButton control;
        public final TextView title;

        public ItemViewHolder(View itemView, DialogListAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            itemView.setOnClickListener(this);
            control = (CompoundButton) itemView.findViewById(ResourceIds.md_control);
            title = (TextView) itemView.findViewById(ResourceIds.md_title);
            // Long presses are only hooked up when Oooo000 is non-null, so otherwise a long press
            // never reaches onLongClick.
            if (DialogListAdapter.getDialog(adapter).OooOOO0_2.Oooo000 != null) {
                itemView.setOnLongClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition() is -1 (NO_POSITION) while the row is being removed or is not
            // yet laid out, so such taps are dropped; without a listener nothing happens either.
            if (DialogListAdapter.getItemClickListener(adapter) != null && getAdapterPosition() != -1) {
                CharSequence text = null;
                // The text passed along is null when the items list is missing or shorter than the
                // position, so listeners must accept a null text.
                if (DialogListAdapter.getDialog(adapter).OooOOO0_2.OooOO0o != null && getAdapterPosition() < DialogListAdapter.getDialog(adapter).OooOOO0_2.OooOO0o.size())
                    text = DialogListAdapter.getDialog(adapter).OooOOO0_2.OooOO0o.get(getAdapterPosition());
                DialogListAdapter.getItemClickListener(adapter).onItemClick(DialogListAdapter.getDialog(adapter), v, getAdapterPosition(), text, false);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (DialogListAdapter.getItemClickListener(adapter) != null && getAdapterPosition() != -1) {
                CharSequence text = null;
                if (DialogListAdapter.getDialog(adapter).OooOOO0_2.OooOO0o != null && getAdapterPosition() < DialogListAdapter.getDialog(adapter).OooOOO0_2.OooOO0o.size())
                    text = DialogListAdapter.getDialog(adapter).OooOOO0_2.OooOO0o.get(getAdapterPosition());
                // Hands back the listener's answer, so the listener decides whether the long press
                // is consumed; when nothing handles it, false is returned.
                return DialogListAdapter.getItemClickListener(adapter).onItemClick(DialogListAdapter.getDialog(adapter), v, getAdapterPosition(), text, true);
            }
            return false;
        }
    }

    /**
     * Receives row taps; longPress tells a tap (false) from a long press (true), and only the
     * long-press return value is used.
     */
    public interface ItemClickListener {

        boolean onItemClick(MaterialDialog dialog, View itemView, int position, CharSequence text, boolean longPress);
    }

    public final MaterialDialog dialog;
    public final int itemLayoutId;
    /**
     * Copied from the dialog once in the constructor, so later changes to OooOOO0_2.OooO0o_3 do
     * not reach an existing adapter.
     */
    public final GravityEnum gravity;
    public ItemClickListener itemClickListener;

    public DialogListAdapter(MaterialDialog dialog, int itemLayoutRes) {
        this.dialog = dialog;
        itemLayoutId = itemLayoutRes;
        gravity = dialog.OooOOO0_2.OooO0o_3;
    }

    /**
     * Sets the row's gravity, vertically centred, and reorders two-child rows so the control ends
     * up on the gravity's side: with END in left-to-right a leading control moves after the title,
     * and with START in right-to-left a trailing control moves first. Rows with any other child
     * count keep their order, and the cast requires the row root to be a LinearLayout.
     */
    @TargetApi(17)
    public final void adjustItemLayout(ViewGroup viewGroup) {
        ((LinearLayout) viewGroup).setGravity(gravity.getGravityInt() | Gravity.CENTER_VERTICAL);
        if (viewGroup.getChildCount() == 2) {
            if (gravity == GravityEnum.END && !isRtl() && viewGroup.getChildAt(0) instanceof CompoundButton) {
                CompoundButton cb = (CompoundButton) viewGroup.getChildAt(0);
                viewGroup.removeView(cb);
                // Once the control is removed, the title has shifted to index 0.
                TextView title = (TextView) viewGroup.getChildAt(0);
                viewGroup.removeView(title);
                // Left and right padding are swapped to match the title's new side; for example,
                // left 0 and right 16 become left 16 and right 0.
                title.setPadding(title.getPaddingRight(), title.getPaddingTop(), title.getPaddingLeft(), title.getPaddingBottom());
                viewGroup.addView(title);
                viewGroup.addView(cb);
            } else if (gravity == GravityEnum.START && isRtl() && viewGroup.getChildAt(1) instanceof CompoundButton) {
                CompoundButton cb = (CompoundButton) viewGroup.getChildAt(1);
                viewGroup.removeView(cb);
                // Removing the trailing control leaves the title at index 0.
                TextView title = (TextView) viewGroup.getChildAt(0);
                viewGroup.removeView(title);
                title.setPadding(title.getPaddingRight(), title.getPaddingTop(), title.getPaddingRight(), title.getPaddingBottom());
                viewGroup.addView(cb);
                viewGroup.addView(title);
            }
        }
    }

    @Override
    public void onBindViewHolder(DialogListAdapter.ItemViewHolder holder, int index) {
        final View itemView = holder.itemView;
        // Positions listed in OoooO00 are shown disabled: the row and its control stop taking
        // input, and the title colour is passed through adjustAlpha with 0.4.
        boolean selectedIndex = DialogUtils.isInArray(index, dialog.OooOOO0_2.OoooO00);

        int color = dialog.OooOOO0_2.Oooooo;
        if (selectedIndex) color = DialogUtils.adjustAlpha(color, 0.4f);
        holder.itemView.setEnabled(!selectedIndex);

        // Only SINGLE and MULTI update a control; the casts require the inflated layout to hold a
        // RadioButton or CheckBox that matches the mode.
        switch (dialog.OooOoo) {
            case SINGLE: {
                RadioButton radio = (RadioButton) holder.control;
                // Single choice keeps one index in Oooo0oo, so at most one bound row is checked.
                boolean selected = dialog.OooOOO0_2.Oooo0oo == index;
                // A tint list in OooOo0 takes precedence over the single tint colour in OooOo00.
                if (dialog.OooOOO0_2.OooOo0 != null) {
                    TintHelper.setRadioButtonTintList(radio, dialog.OooOOO0_2.OooOo0);
                } else {
                    TintHelper.setRadioButtonTint(radio, dialog.OooOOO0_2.OooOo00);
                }
                // Checked state is set on every bind because a recycled row still carries the
                // state of the item it showed before.
                radio.setChecked(selected);
                radio.setEnabled(!selectedIndex);
                break;
            }
            case MULTI: {
                CheckBox checkBox = (CheckBox) holder.control;
                // Multi choice checks every index contained in the dialog's OooOooO collection.
                boolean selected = dialog.OooOooO.contains(index);
                if (dialog.OooOOO0_2.OooOo0 != null) {
                    TintHelper.setCheckBoxTintList(checkBox, dialog.OooOOO0_2.OooOo0);
                } else {
                    TintHelper.setCheckBoxTint(checkBox, dialog.OooOOO0_2.OooOo00);
                }
                checkBox.setChecked(selected);
                checkBox.setEnabled(!selectedIndex);
                break;
            }
        }

        // There is no null check here because getItemCount returns 0 when OooOO0o is null, so no
        // row is bound in that case.
        holder.title.setText(dialog.OooOOO0_2.OooOO0o.get(index));
        holder.title.setTextColor(color);

        dialog.OooOOo(holder.title, dialog.OooOOO0_2.OoooO0O);

        ViewGroup viewGroup = (ViewGroup) itemView;
        // This may reorder the row's children, so the code below checks both child positions for
        // the control.
        adjustItemLayout(viewGroup);

        // Row view ids come from o0ooOOo when it is present; positions beyond its length get -1.
        if (dialog.OooOOO0_2.o0ooOOo != null) {
            itemView.setId(index < dialog.OooOOO0_2.o0ooOOo.length ?
                    dialog.OooOOO0_2.o0ooOOo[index] : -1);
        }

        View control = null;
        // On Lollipop and later the control's background is cleared; rows without exactly two
        // children, or with no CompoundButton among them, are left as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (viewGroup.getChildCount() != 2) {
                return;
            } else if (viewGroup.getChildAt(0) instanceof CompoundButton) {
                control = viewGroup.getChildAt(0);
            } else if (viewGroup.getChildAt(1) instanceof CompoundButton) {

                control = viewGroup.getChildAt(1);
            } else {
                return;
            }
            control.setBackground(null);
        }
    }

    /**
     * Layout direction exists only from API 17, so older devices are treated as left-to-right;
     * otherwise the direction is read from the configuration of the resources reached through the
     * dialog.
     */
    @TargetApi(17)
    public final boolean isRtl() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return false;
        }
        final Configuration config = dialog.OooO0o().OooOOO().getResources().getConfiguration();
        return config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public DialogListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; each row also gets the
        // background returned by dialog.OooO().
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(itemLayoutId, parent, false);
        DialogUtils.setBackgroundCompat(view, dialog.OooO());
        return new ItemViewHolder(view, this);
    }

    public void setItemClickListener(ItemClickListener clickListener) {
        itemClickListener = clickListener;
    }

    public static MaterialDialog getDialog(DialogListAdapter adapter) {
        return adapter.dialog;
    }

    public static ItemClickListener getItemClickListener(DialogListAdapter adapter) {
        return adapter.itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null items list counts as empty.
        return dialog.OooOOO0_2.OooOO0o != null ? dialog.OooOOO0_2.OooOO0o.size() : 0;
    }
}
