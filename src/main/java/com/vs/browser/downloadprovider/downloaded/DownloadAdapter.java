/*
 * Binds a mixed list of section headings and download entries, using item type 0 for TitleItem
 * headings and type 1 for DownloadItem rows. convert picks a branch by item type. For entries it
 * delegates to the view holder's bindInfo, which turns the download's status into a flag and
 * chooses icons, status text and progress from it. The editMode, nightMode and textColor fields
 * are read on every bind, so callers set them and then trigger a rebind; only setEditMode triggers
 * one itself. Taps on a row's state icon and checkbox are routed to the adapter's child-click
 * listener.
 */
package com.vs.browser.downloadprovider.downloaded;

import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import app.util.FileSizeFormatter;
import app.util.ImageLoader;
import download.ui.ColorRes;
import download.ui.DrawableIds;
import download.ui.IdRes;
import download.ui.LayoutIds;
import download.ui.StringIds;
import app.browser.download.edit.DownloadItem;
import app.browser.download.edit.TitleItem;
import app.browser.feature.download.util.DownloadUtil;
import app.download.DownloadStatus;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calnevia.tools.downloader.db.DownloadInfo;

import java.text.DateFormat;
import java.util.Date;

public class DownloadAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, DownloadAdapter.DownloadViewHolder> {

    public final Context context;
    /**
     * Medium-length date in the default locale, used for the creation date shown on finished
     * downloads.
     */
    public final DateFormat dateFormat;
    public boolean editMode;
    public boolean nightMode;
    /**
     * Applied to every row title, and stays 0 until setTextColor is called.
     */
    public int textColor;

    public DownloadAdapter(Context context) {
        // Starts with no data; rows are supplied later through the base adapter.
        super(null);
        this.context = context;
        this.dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);

        // Item type 0 is a section title, 1 is a download entry
        addItemType(0, LayoutIds.item_file_download_section);
        addItemType(1, LayoutIds.item_file_download);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void reset() {

    }

    @Override
    public void convert(DownloadViewHolder helper, MultiItemEntity item) {
        int type = item.getItemType();
        if (type == 0) {
            // Headings only get a colour and a title; any failure here is printed and leaves the
            // row as it was last bound.
            TitleItem titleItem = (TitleItem) item;
            try {
                helper.titleView.setTextColor(textColor);
                helper.titleView.setText(titleItem.title);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (type == 1) {
            DownloadItem downloadItem = (DownloadItem) item;
            helper.titleView.setTextColor(textColor);
            helper.bindInfo(downloadItem.getDownloadInfo());
            // The checkbox state comes from the DownloadInfo's selected flag, so the selection
            // survives rebinds and scrolling.
            if (editMode) {
                helper.checkBox.setVisibility(View.VISIBLE);
                helper.checkBox.setChecked(downloadItem.getDownloadInfo().isSelected());
            } else {
                helper.checkBox.setVisibility(View.GONE);
            }
            // The tint is reapplied on every bind because holders are recycled between binds.
            if (nightMode) {
                CompoundButtonCompat.setButtonTintList(helper.checkBox, ContextCompat.getColorStateList(context, ColorRes.selector_color_checkbox_default_night));
            } else {
                CompoundButtonCompat.setButtonTintList(helper.checkBox, ContextCompat.getColorStateList(context, ColorRes.selector_color_checkbox_default));
            }
            // Registers these child views so their taps reach the adapter's child-click listener
            // rather than the row click.
            helper.addOnClickListener(IdRes.icon_download_state);
            helper.addOnClickListener(IdRes.checkbox);
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Rebinds everything so that every visible row shows or hides its checkbox at once.
        notifyDataSetChanged();
    }

    public void setNightMode(boolean nightMode) {
        // No rebind happens here, so only rows bound afterwards pick up the new checkbox tint.
        this.nightMode = nightMode;
    }

    public class DownloadViewHolder extends BaseViewHolder {

        public ImageView fileTypeIcon;
        public TextView titleView;
        public ProgressBar progressBar;
        public TextView infoView;
        public TextView stateView;
        public ImageView stateIcon;
        public AppCompatCheckBox checkBox;

        public DownloadViewHolder(View itemView) {
            super(itemView);

            fileTypeIcon = (ImageView) itemView.findViewById(IdRes.icon_file_type);
            titleView = (TextView) itemView.findViewById(IdRes.title);
            progressBar = (ProgressBar) itemView.findViewById(IdRes.progress);
            infoView = (TextView) itemView.findViewById(IdRes.info);
            stateView = (TextView) itemView.findViewById(IdRes.state);
            stateIcon = (ImageView) itemView.findViewById(IdRes.icon_download_state);
            checkBox = (AppCompatCheckBox) itemView.findViewById(IdRes.checkbox);

        }

        public void bindInfo(DownloadInfo downloadItem) {
            // All status-dependent choices below use this flag rather than the raw status.
            int flag = DownloadStatus.statusToFlag(downloadItem.getStatus());

            Context context = getAdapterContext(DownloadAdapter.this);

            // Finished downloads get an icon loaded from the saved file itself; all others get a
            // generic icon chosen from the file name.
            if (flag == 8) {
                DownloadUtil.loadFileIcon(context, downloadItem.getFullSaveFilePath(), fileTypeIcon);
            } else {
                ImageLoader.load(context, DownloadUtil.getFileIcon(downloadItem.getFileName()), fileTypeIcon);
            }

            titleView.setText(downloadItem.getFileName());

            String currentBytes = FileSizeFormatter.formatFileSize(getAdapterContext(DownloadAdapter.this), downloadItem.getCurrentBytes());
            String totalBytes = FileSizeFormatter.formatFileSize(getAdapterContext(DownloadAdapter.this), downloadItem.getTotalBytes());

            // Shows the formatted current size, a slash, then the formatted total size; completed
            // rows replace this with the total alone.
            infoView.setText(currentBytes + "/" + totalBytes);

            // Flags: 1 queued, 2 running, 4 paused, 8 completed, 16 failed, 32 retrying
            switch (flag) {
                // Failed and paused rows both offer the start icon and keep the progress bar,
                // differing only in their status text.
                case 16:
                    stateIcon.setVisibility(View.VISIBLE);
                    stateIcon.setImageResource(DrawableIds.download_start);
                    stateView.setText(getAdapterContext(DownloadAdapter.this).getString(StringIds.download_error));
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    stateIcon.setVisibility(View.VISIBLE);
                    stateIcon.setImageResource(DrawableIds.download_start);
                    stateView.setText(getAdapterContext(DownloadAdapter.this).getString(StringIds.download_paused));
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // Running rows show the current speed with a "/s" suffix, together with a
                    // pause icon.
                    stateView.setText(String.format("%s/s",
                            FileSizeFormatter.formatFileSize(getAdapterContext(DownloadAdapter.this), downloadItem.getSpeed())));
                    stateIcon.setVisibility(View.VISIBLE);
                    ImageLoader.load(getAdapterContext(DownloadAdapter.this), DrawableIds.download_pause, stateIcon);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                // Queued and retrying rows only change the status text; icon and progress-bar
                // visibility keep whatever this holder last had, and the progress value is still
                // updated below.
                case 1:
                    stateView.setText(getAdapterContext(DownloadAdapter.this).getString(StringIds.download_queued));
                    break;
                case 32:
                    stateView.setText(getAdapterContext(DownloadAdapter.this).getString(StringIds.download_retry));
                    break;
                // Completed rows hide the progress bar and state icon, show the creation date, and
                // return before the progress update.
                case 8:
                    progressBar.setVisibility(View.GONE);
                    stateIcon.setVisibility(View.GONE);
                    stateView.setText(getAdapterDateFormat(DownloadAdapter.this).
                            format(new Date(downloadItem.getCreateDate())));
                    infoView.setText(totalBytes);
                    return;
                // Unknown flags return early, so everything except the file icon, title and size
                // text keeps its values from the holder's previous binding.
                default:
                    return;
            }

            // Reached only for flags 16, 4, 2, 1 and 32.
            progressBar.setProgress(downloadItem.getProgress());
        }
    }

    /**
     * These static accessors let the inner view holder read the enclosing adapter's fields.
     */
    public static DateFormat getAdapterDateFormat(DownloadAdapter downloadAdapter) {
        return downloadAdapter.dateFormat;
    }

    public static Context getAdapterContext(DownloadAdapter downloadAdapter) {
        return downloadAdapter.context;

    }
}
