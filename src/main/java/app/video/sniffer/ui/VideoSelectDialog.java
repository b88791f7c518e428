/*
 * Shows a dialog that lists a page's sniffed media items, lets the user pick one and edit its
 * name, and then either queues a download or plays the pick. The caller passes an Activity and a
 * list, then calls show(). show() inflates the layout, fills the header from the first item,
 * builds one ItemHolder row per item and binds the click handlers before it shows the dialog. Rows
 * and header share the selectedItem field, the itemHolders array (indexed like items) and the name
 * input. Download and play both read selectedItem and dismiss the dialog. A queued download may
 * end in a snackbar whose action opens a page.
 */
package app.video.sniffer.ui;

import app.download.DownloadManager;
import app.download.DownloadRequest;
import app.core.res.BrowserCore;
import app.sniffer.MediaItem;
import app.sniffer.MediaUtils;
import app.tab.core.Tab;
import app.tabmodel.TabManager;
import app.browser.feature.download.util.DownloadUtil;
import app.browser.main.download.service.PageNavigator;
import app.browser.feature.download.util.PermissionUtil;
import app.download.prefs.DownloadPreferences;
import app.util.DisplayUtil;
import app.util.FileSizeFormatter;
import app.util.ImageLoader;
import app.util.MediaTypes;
import app.util.NetworkUtils;
import app.util.PathUtils;
import app.permission.PermissionUtils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.calnevia.browser.plut.R;

import java.util.List;

public class VideoSelectDialog {

    /**
     * Row i of itemHolders stands for items.get(i); onItemClicked relies on this to map a clicked
     * view back to an item.
     */
    public final List<MediaItem> items;
    public final Activity activity;
    /**
     * Application context taken from the Activity, used for image loading, playback, size
     * formatting and permission checks; the Activity itself is used for inflating, the dialog and
     * the write check.
     */
    public final Context appContext;
    /**
     * Built in show(); the handlers that dismiss it are bound only there, so they never see it
     * null.
     */
    public MaterialDialog dialog;
    public LinearLayout dialogView;
    public ItemHolder[] itemHolders;
    /**
     * Current pick: show() sets it to the first item and a row click changes it. Download and play
     * do nothing while it is null.
     */
    public MediaItem selectedItem;

    public TextView titleView;
    public ImageView coverView;
    public EditText nameInput;
    public TextView sizeView;
    public LinearLayout listContainer;
    public ImageView cancelButton;
    public FrameLayout openPageButton;
    public FrameLayout downloadButton;

    public VideoSelectDialog(Activity activity, List<MediaItem> items) {

        this.appContext = activity.getApplicationContext();
        this.activity = activity;
        this.items = items;
    }

    private void onCancelClicked(View view) {

        dialog.dismiss();
    }

    /**
     * Walks every row. The row whose view is the clicked one gets the checked icon and loads its
     * item into the header: title into the name box with the cursor at the end, formatted duration
     * into sizeView, and the cover. Every other row is unchecked. If the index is past the end of
     * items, the clicked row is left as it was.
     */
    private void onItemClicked(View view) {

        for (int i = 0; i < itemHolders.length; i++) {
            ItemHolder holder = itemHolders[i];
            if (holder.itemView == view) {
                if (items != null && i < items.size()) {
                    selectedItem = items.get(i);
                    holder.selected = true;
                    holder.checkIcon.setImageResource(R.mipmap.t);
                    nameInput.setText(selectedItem.getTitle());
                    nameInput.setSelection(nameInput.getText().length());
                    sizeView.setText(MediaUtils.formatDuration(selectedItem.getDuration()));
                    ImageLoader.load(appContext, selectedItem.getImageUrl(), coverView, DisplayUtil.dpToPx(appContext, 4.0F));
                }
            } else {
                holder.selected = false;
                holder.checkIcon.setImageResource(R.mipmap.u);
            }
        }
    }

    /**
     * Builds a DownloadRequest from the selection and the current page. The dialog closes first,
     * so a return at the permission checks leaves neither a dialog nor a download.
     */
    private void onDownloadClicked(View view) {

        if (selectedItem == null) {
            return;
        }

        dialog.dismiss();

        String pageTitle = "";
        String pageUrl = "";

        // The current tab's URL serves as referer and as the cookie lookup key; title and URL stay
        // empty when there is no tab manager or current tab.
        TabManager tabModel = BrowserCore.getInstance().getTabManager();
        if (tabModel != null) {
            Tab current = tabModel.getCurrentTab();
            if (current != null) {
                pageTitle = current.getTitle();
                pageUrl = current.getUrl();
            }
        }
        String pageCookie = BrowserCore.getInstance().getCookieStore().getCookie(pageUrl);

        String downloadUrl = selectedItem.getUrl();
        // The guessed name comes from the URL alone. A non-video extension is swapped for .mp4,
        // and extension becomes "mp4".
        String fileName = DownloadUtil.guessFileName(downloadUrl, null, null);
        String extension = PathUtils.getFileExtension(fileName);
        if (!MediaTypes.isVideo(null, extension)) {
            fileName = PathUtils.removeFileExtension(fileName) + ".mp4";
            extension = "mp4";
        }

        // The download counts as m3u8 when either the extension or the item's own type says so.
        boolean isM3u8 = MediaTypes.isM3u8(extension);
        if (isM3u8 || "m3u8".equals(selectedItem.getType())) {
            isM3u8 = true;
        }

        // Concatenation turns the editable text into a String; a typed name replaces the guessed
        // one unless the box is empty.
        String customName = nameInput.getText() + "";
        fileName = !TextUtils.isEmpty(customName) ? customName : fileName;

        // A name not ending in .mp4 gets the current extension appended, or .mp4 when there is
        // none. For example, a typed "clip" with extension "webm" becomes "clip.webm".
        if (!fileName.endsWith(".mp4")) {
            fileName = (extension == null || extension.length() <= 0) ? (fileName + ".mp4") : (fileName + '.' + extension);
        }

        String savePath = DownloadPreferences.getInstance().getDownloadPath();
        fileName = PathUtils.sanitizeFileName(fileName);
        // For m3u8 the extension is replaced by .mp4 before the target path is built. The request
        // takes this full path as its file name and the folder separately.
        String finalPath = DownloadUtil.getTargetFile(savePath, isM3u8 ? PathUtils.removeFileExtension(fileName) + ".mp4" : fileName);

        // With the third-party downloader and storage access, only go on if the target is not writable yet
        boolean canDownload = true;
        if (DownloadPreferences.getInstance().isUseThirdDownloader() && PermissionUtil.hasStoragePermission(appContext)) {
            canDownload = !PermissionUtil.hasUrlPermission(appContext, downloadUrl);
        }
        // Either check failing ends here without feedback, after the dialog has already closed.
        if (!canDownload || !PermissionUtils.checkWritePermission(activity)) {
            return;
        }

        DownloadRequest request = new DownloadRequest();
        request.setUrl(downloadUrl);
        request.setM3u8(isM3u8);
        request.setFileName(finalPath);
        request.setSavePath(savePath);
        // User agent, cookie and referer of the current page travel with the request.
        request.setUserAgent(BrowserCore.getInstance().getWebSettings().getUserAgent());
        request.setCookie(pageCookie);
        request.setReferer(pageUrl);
        DownloadManager.getInstance().enqueue(request);

        // The snackbar itself checks whether the Activity is finishing and whether download tips
        // are enabled.
        showSaveSnackbar();
    }

    /**
     * Plays the selected URL under the item's own title; the edited name plays no part here.
     */
    private void onPlayClicked(View view) {
        if (selectedItem == null) {
            return;
        }
        dialog.dismiss();
        DownloadUtil.playVideo(appContext, selectedItem.getTitle(), selectedItem.getUrl(), false);
    }

    /**
     * Nothing opens for a finishing Activity or an empty list, so there is always a first item to
     * preselect.
     */
    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (items == null || items.isEmpty()) {
            return;
        }
        dialogView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.c5, null);
        titleView = dialogView.findViewById(R.id.od);
        coverView = dialogView.findViewById(R.id.xa);
        nameInput = dialogView.findViewById(R.id.xf);
        sizeView = dialogView.findViewById(R.id.hj);
        listContainer = dialogView.findViewById(R.id.lp);
        openPageButton = dialogView.findViewById(R.id.pm);
        downloadButton = dialogView.findViewById(R.id.h5);
        cancelButton = dialogView.findViewById(R.id.f1);
        titleView.setText(NetworkUtils.getAppName(appContext));
        // The header starts from the first item, which matches the row marked checked below.
        MediaItem item = items.get(0);
        ImageLoader.load(appContext, item.getImageUrl(), coverView, DisplayUtil.dpToPx(appContext, 4.0F));
        nameInput.setText(item.getTitle());
        nameInput.setSelection(nameInput.getText().length());
        sizeView.setText(MediaUtils.formatDuration(item.getDuration()));

        String pageTitle = "";
        String pageUrl = "";
        // Page title, URL and cookie are read once and reused by every size lookup in the loop.
        TabManager tabModel = BrowserCore.getInstance().getTabManager();
        if (tabModel != null) {
            Tab current = tabModel.getCurrentTab();
            if (current != null) {
                pageTitle = current.getTitle();
                pageUrl = current.getUrl();
            }
        }
        String pageCookie = BrowserCore.getInstance().getCookieStore().getCookie(pageUrl);

        int size = items.size();
        itemHolders = new ItemHolder[size];
        for (int i = 0; i < size; i++) {
            MediaItem video = items.get(i);
            ItemHolder holder = new ItemHolder();
            itemHolders[i] = holder;
            // Rows are inflated without a parent and added in item order, which keeps row i
            // matched to items.get(i).
            holder.itemView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.h_, null);
            holder.nameView = holder.itemView.findViewById(R.id.qr);
            holder.sizeView = holder.itemView.findViewById(R.id.ux);
            holder.checkIcon = holder.itemView.findViewById(R.id.kq);

            listContainer.addView(holder.itemView);

            if (i == 0) {
                holder.checkIcon.setImageResource(R.mipmap.t);
                selectedItem = video;
            } else {
                holder.checkIcon.setImageResource(R.mipmap.u);
            }

            // The row label falls back from resolution to type when the resolution is null or
            // empty.
            String name = video.getResolution();
            if (TextUtils.isEmpty(name)) {
                name = video.getType();
            }
            holder.nameView.setText(name);

            // A stored size is shown as is. Otherwise it is fetched with the page's title, URL and
            // cookie, and applySize fills the row and stores the text on the item. A later dialog
            // over the same item then skips the fetch.
            String fileSize = video.getFileSize();
            if (TextUtils.isEmpty(fileSize)) {
                MediaUtils.fetchContentLength(video.getUrl(), pageTitle, pageUrl, pageCookie, contentLength -> applySize(holder, video, contentLength));
            } else {
                holder.sizeView.setText(fileSize);
            }
        }

        // Listeners need itemHolders, so they are bound only after every row exists.
        bindClickListeners();

        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        // The second argument wraps the custom view in a scroll view; a tap outside does not close
        // the dialog.
        builder.customView(dialogView, true);
        builder.canceledOnTouchOutside(false);
        dialog = builder.build();
        dialog.show();
    }

    /**
     * One shared listener serves all rows, and onItemClicked tells them apart by view identity.
     * The view held in openPageButton starts playback through onPlayClicked.
     */
    public final void bindClickListeners() {
        cancelButton.setOnClickListener(this::onCancelClicked);

        View.OnClickListener onItemClick = this::onItemClicked;
        for (ItemHolder holder : itemHolders) {
            holder.itemView.setOnClickListener(onItemClick);
        }
        downloadButton.setOnClickListener(this::onDownloadClicked);
        openPageButton.setOnClickListener(this::onPlayClicked);

    }

    /**
     * Snackbar action; hands navigation to PageNavigator with the Activity.
     */
    private void onOpenPageClicked(View view) {

        PageNavigator.openPage(activity, 0, false);
    }

    /**
     * The anchor view is looked up in the Activity, not in the dialog, which onDownloadClicked has
     * already dismissed.
     */
    public final void showSaveSnackbar() {

        if (activity.isFinishing()) {
            return;
        }
        DownloadPreferences preferences = DownloadPreferences.getInstance();
        if (!preferences.isDownloadTipsEnabled()) {
            return;
        }

        Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.v7), R.string.db, Snackbar.LENGTH_SHORT);
        snackbar.setAction(R.string.dc, this::onOpenPageClicked);
        snackbar.show();
    }

    /**
     * Formats the fetched byte count for the row and stores the text on the shared MediaItem,
     * where show() later finds it as the stored size.
     */
    private void applySize(ItemHolder holder, MediaItem video, long length) {
        String sizeText = FileSizeFormatter.formatFileSize(appContext, length);
        holder.sizeView.setText(sizeText);
        video.setFileSize(sizeText);
    }

    public static class ItemHolder {

        public LinearLayout itemView;
        public TextView nameView;
        public TextView sizeView;
        public ImageView checkIcon;
        public boolean selected;


    }

}
