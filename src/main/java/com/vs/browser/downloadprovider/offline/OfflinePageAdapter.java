/*
 * Binds offline page records into list rows that show the file name, the creation date and a
 * readable file size, plus a selection checkbox that is visible only in edit mode. The holder
 * looks up its views once, and convert reads the adapter fields editMode, nightMode and textColor
 * each time a row is bound. setEditMode rebinds every row at once, while setTextColor and
 * setNightMode only store the value, so it shows on the next bind. Checkbox taps go to the
 * adapter's child-click listener, and the checked state comes from each item's isChecked.
 */
package com.vs.browser.downloadprovider.offline;

import androidx.core.widget.CompoundButtonCompat;

import androidx.core.content.ContextCompat;
import app.util.FileSizeFormatter;
import download.ui.ColorRes;
import download.ui.IdRes;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vs.browser.database.OfflinePage;

import java.text.DateFormat;
import java.util.Date;

public class OfflinePageAdapter extends BaseQuickAdapter<OfflinePage, OfflinePageAdapter.OfflinePageViewHolder> {

    /**
     * Medium date style in the default locale, created once in the constructor and reused for
     * every row.
     */
    public final DateFormat dateFormat;

    public final Context context;

    public boolean editMode;

    public int textColor;

    public boolean nightMode;

    public OfflinePageAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
        dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    }

    @Override
    public void convert(OfflinePageViewHolder holder, OfflinePage item) {
        // The tint is set on every bind because holders are recycled, so a reused row could
        // otherwise keep the other mode's tint.
        if (nightMode) {
            CompoundButtonCompat.setButtonTintList(holder.cbCheck,
                    ContextCompat.getColorStateList(context, ColorRes.selector_color_checkbox_default_night));
        } else {
            CompoundButtonCompat.setButtonTintList(holder.cbCheck,
                    ContextCompat.getColorStateList(context, ColorRes.selector_color_checkbox_default));
        }
        holder.tvTitle.setTextColor(textColor);
        holder.tvTitle.setText(item.getFileName());
        // The created value is passed to Date(long), which reads it as epoch milliseconds.
        holder.tvState.setText(dateFormat.format(new Date(item.getCreated())));
        holder.tvInfo.setText(FileSizeFormatter.formatFileSize(context, item.getFileSize()));
        // GONE rather than INVISIBLE, so outside edit mode the checkbox takes no space in the row.
        holder.cbCheck.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The checked state is reset on every bind so a recycled holder does not keep the previous
        // item's tick.
        holder.cbCheck.setChecked(item.isChecked());
        // Registers the checkbox as a child view, so taps on it reach the adapter's child-click
        // listener instead of the row click.
        holder.addOnClickListener(IdRes.checkbox);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // A full refresh is needed because every visible row must show or hide its checkbox at
        // once.
        notifyDataSetChanged();
    }


    public void setTextColor(int color){
        this.textColor = color;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public static class OfflinePageViewHolder extends BaseViewHolder {

        public TextView tvTitle;

        public TextView tvInfo;

        public TextView tvState;

        public AppCompatCheckBox cbCheck;

        public OfflinePageViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(IdRes.title);
            tvInfo = view.findViewById(IdRes.info);
            tvState = view.findViewById(IdRes.state);
            cbCheck = view.findViewById(IdRes.checkbox);
        }
    }

}
