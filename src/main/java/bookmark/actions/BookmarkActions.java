/*
 * Static entry points for bookmark and speed-dial actions: opening the edit, history and quick-add
 * screens, saving bookmarks with or without a folder, and adding home-screen shortcuts or
 * speed-dial entries. The save methods encode any favicon as PNG bytes and update the stored
 * bookmark with the given id if one exists; otherwise they insert a new row. An update posts
 * result code 513 on the main-thread notifier, while an insert shows a toast instead. The
 * screen-opening methods print and swallow any exception, so the caller never learns that a start
 * failed.
 */
package bookmark.actions;

import app.browser.feature.bookmark.StringRes;
import app.browser.module.bookmark.StyleRes;
import app.bookmark.fragment.BookmarkInfo;
import app.browser.database.BookmarkDao2;
import app.service.ServiceLocator;
import website.store.WebsiteStore;
import website.store.ColorUtils;
import app.dispatch.MainThreadNotifier;
import app.dispatch.ResultWrapper;
import app.util.ToastUtils;
import app.browser.common.util.ShortcutUtils;
import app.util.StorageUtils;
import app.util.BitmapUtils;
import app.ui.dialog.BottomDialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.vs.browser.bookmark.addbookmark.EditBookmarkActivity;
import com.vs.browser.bookmark.addbookmark.QuickAddBookmarkView;
import com.vs.browser.bookmark.bookmarkhistory.BookmarkHistoryActivity;
import com.vs.browser.core.db.Bookmark;
import com.vs.browser.database.Website;
import com.vs.browser.database.WebsiteRes;

import java.io.ByteArrayOutputStream;

public class BookmarkActions {

    public static void startAddBookmark(Context context) {
        try {
            Intent intent = new Intent(context, EditBookmarkActivity.class);
            // An addto value of 1 marks the add flow, while the edit methods send 0 together with
            // the bookmark's fields.
            intent.putExtra("addto", 1);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An id of -1, or an id with no stored bookmark, falls through to an insert, so the passed id
     * is not reused for the new row.
     */
    public static void saveBookmark(Context context, long id, String title, String url, Bitmap favicon) {
        byte[] bytes = null;
        if (favicon != null) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            BitmapDrawable bd = new BitmapDrawable(context.getResources(), favicon);
            // PNG is lossless, so Bitmap.compress ignores the quality value of 80.
            bd.getBitmap().compress(Bitmap.CompressFormat.PNG, 80, os);
            bytes = os.toByteArray();
        }
        boolean success = false;
        // The same timestamp fills both date arguments of a new row and the date of an updated
        // one.
        long now = System.currentTimeMillis();
        BookmarkDao2 bds = BookmarkDao2.getInstance();
        if (id != -1) {
            Bookmark bookmark = bds.getById(id);
            if (bookmark != null) {
                bookmark.setTitle(title);
                bookmark.setUrl(url);
                bookmark.setDate(now);
                // A null favicon keeps the stored icon rather than clearing it.
                if (bytes != null) bookmark.setFavicon(bytes);
                bds.update(bookmark);
                success = true;
            }
        }
        if (success) {
            // 513: an existing bookmark was updated
            MainThreadNotifier.getInstance().post(new ResultWrapper(513, new BookmarkInfo(id, title, url, null)));
        } else {
            // The folder argument 0L places the new bookmark in folder 0, the same value
            // saveBookmarkInFolder uses for negative folder ids.
            bds.insert(new Bookmark(null, title, url, 1, now, now, true, bytes, 0L, 0, 0, 0, "", "", 0));
            // Only inserts get a toast; updates are reported through the 513 post instead.
            ToastUtils.showToast(context, StringRes.hint_bookmark_added, 0);
        }
    }

    public static void saveBookmarkInFolder(Context context, long id, String title, String url, Bitmap favicon, long folderId) {
        // Negative folder ids, such as -1, are clamped to 0 before they are stored on either path.
        if (folderId < 0) folderId = 0;
        byte[] bytes = null;
        if (favicon != null) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            BitmapDrawable bd = new BitmapDrawable(context.getResources(), favicon);
            bd.getBitmap().compress(Bitmap.CompressFormat.PNG, 80, os);
            bytes = os.toByteArray();
        }
        boolean success = false;
        long now = System.currentTimeMillis();
        BookmarkDao2 bds = BookmarkDao2.getInstance();
        if (id != -1) {
            Bookmark bookmark = bds.getById(id);
            if (bookmark != null) {
                bookmark.setTitle(title);
                bookmark.setUrl(url);
                bookmark.setDate(now);
                // Unlike saveBookmark, an update here also moves the bookmark into folderId.
                bookmark.setFolderId(folderId);
                if (bytes != null) bookmark.setFavicon(bytes);
                bds.update(bookmark);
                success = true;
            }
        }
        if (success) {
            // 513: an existing bookmark was updated
            MainThreadNotifier.getInstance().post(new ResultWrapper(513, new BookmarkInfo(id, title, url, null)));
        } else {
            bds.insert(new Bookmark(null, title, url, 1, now, now, true, bytes, folderId, 0, 0, 0, "", "", 0));
            ToastUtils.showToast(context, StringRes.hint_bookmark_added, 0);
        }
    }

    public static void addShortcut(Context context, String title, String url) {
        String iconUrl = null;
        String bgColor = null;
        // A known site resource supplies the icon url and background colour; otherwise the icon
        // url is empty and a random colour is picked.
        WebsiteRes websiteRes = ServiceLocator.getInstance().getWebsiteResLookup().findWebsiteRes(url);
        if (websiteRes == null) {
            bgColor = ColorUtils.randomColorText(context);
            iconUrl = "";
        } else {
            iconUrl = websiteRes.getIconUrl();
            bgColor = websiteRes.getBgColor();
        }
        Bitmap bitmap = ShortcutUtils.buildIcon(context, bgColor, iconUrl, title);
        ShortcutUtils.install(context, title, url, bitmap);
    }

    public static void addSpeedDial(Context context, String title, String url, Bitmap favicon) {
    	WebsiteStore store = ServiceLocator.getInstance().getWebsiteStore();
        // Duplicates are detected by url alone; an existing url only shows a toast and saves
        // nothing.
        if (store.exists(url)) {
            ToastUtils.showToast(context, StringRes.hint_speeddial_url_exist, 0);
        } else {
            String iconUrl = null;
            String bgColor = null;
            WebsiteRes websiteRes = ServiceLocator.getInstance().getWebsiteResLookup().findWebsiteRes(url);
            if (websiteRes == null) {
                if (favicon != null) {
                    // The name comes from url.hashCode(), so the same url always maps to the same
                    // file, and a negative hash yields a leading minus, such as -42.png.
                    String fileName = url.hashCode() + ".png";
                    iconUrl = StorageUtils.getImageDir(context) + fileName;
                    // A failed write leaves the icon url empty, which then selects a random colour
                    // rather than gray.
                    if (!BitmapUtils.saveBitmapAsPng(favicon, iconUrl)) {
                        iconUrl = "";
                    }
                } else {
                    iconUrl = "";
                }
                // An entry with no icon gets a coloured tile, while a saved favicon is shown on a
                // gray background.
                if (TextUtils.isEmpty(iconUrl)) bgColor = ColorUtils.randomColorText(context);
                else bgColor = ColorUtils.randomGrayText(context);
            } else {
                iconUrl = websiteRes.getIconUrl();
                bgColor = websiteRes.getBgColor();
            }
            // New entries sort after all existing ones: with a maximum sort of 7, the new entry
            // gets 8.
            store.save(new Website(null, title, url, iconUrl, store.getMaxSort() + 1, true, true, bgColor, 0, true, true, ""));
            // 514: speed dial list changed
            MainThreadNotifier.getInstance().post(new ResultWrapper(514, null));
            ToastUtils.showToast(context, StringRes.hint_speeddial_added, 0);
        }
    }

    public static void openBookmarkHistory(Context context) {
        try {
            Intent intent = new Intent(context, BookmarkHistoryActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the quick-add view before the dialog so that the dialog can wrap it; the anonymous
     * listener captures the final dialog, which lets the view close its own bottom sheet.
     */
    public static void showQuickAddBookmark(Context context, String title, String url, Bitmap favicon) {
        try {
            QuickAddBookmarkView quickAddBookmarkView = new QuickAddBookmarkView(context);
            quickAddBookmarkView.setNightMode(ServiceLocator.getInstance().getUiSettings().isNightMode());
            quickAddBookmarkView.setBookmarkInfo(title, url, favicon);
            final BottomDialog dialog = new BottomDialog(context, StyleRes.BottomViewTheme_Default, quickAddBookmarkView);
            quickAddBookmarkView.setClickListener(new QuickAddBookmarkView.Dismissable() {
                @Override
                public void dismiss() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An addto value of 0 opens the editor on an existing bookmark; the favicon travels as a
     * Parcelable extra, so a large bitmap enlarges the Intent.
     */
    public static void startEditBookmark(Context context, long id, String title, String url, Bitmap favicon) {
        try {
            Intent intent = new Intent(context, EditBookmarkActivity.class);
            intent.putExtra("addto", 0);
            intent.putExtra("id", id);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            intent.putExtra("favicon", favicon);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same extras as startEditBookmark, plus folderId and folderTitle.
     */
    public static void startEditBookmarkInFolder(Context context, long id, String title, String url, Bitmap favicon, long folderId, String folderTitle) {
        try {
            Intent intent = new Intent(context, EditBookmarkActivity.class);
            intent.putExtra("addto", 0);
            intent.putExtra("id", id);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            intent.putExtra("favicon", favicon);
            intent.putExtra("folderId", folderId);
            intent.putExtra("folderTitle", folderTitle);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
