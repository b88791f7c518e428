/*
 * Shows a short-lived popup under an anchor view when a video turns up on the current page, and
 * turns a tap on the anchor or the popup into the video panel or the video selection dialog.
 * onUrlChanged and onItemSniffed act only on URLs that match the current tab and are new since
 * lastUrl. They show the popup only if video notifications are enabled. Both show paths create the
 * PopupWindow on the main thread and re-arm a single five-second hide task. detach() removes the
 * popup, the pending hide and both click listeners.
 */
package app.video.sniffer.ui;

import androidx.core.content.ContextCompat;

import app.tabmodel.TabManager;
import app.sniffer.MediaItem;
import app.sniffer.SniffedMedia;
import app.tab.core.Tab;
import app.download.prefs.DownloadPreferences;
import app.analytics.ReferrerTracker;
import app.util.DisplayUtil;
import app.util.MainThread;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnevia.browser.plut.R;

import java.util.List;

public class VideoSniffPopup implements View.OnClickListener {

    public final Context context;
    public final View anchorView;
    public final TabManager tabManager;
    
    public PopupWindow popupWindow;
    public View popupView;
    public TextView titleView;

    /**
     * Shared by onUrlChanged and onItemSniffed: whichever handles a URL first stops the other from
     * acting on the same URL, including storing sniffItem.
     */
    public String lastUrl;
    /**
     * Created once and reused so that removeCallbacks can find and cancel the pending dismissal.
     */
    public Runnable hideTask;
    /**
     * Latest accepted sniffed item. Its suggested name fills the popup title, and onClick checks
     * it to decide whether to open the video panel.
     */
    public SniffedMedia sniffItem;

    public VideoSniffPopup(Context context, TabManager tabManager, View anchorView) {
        this.context = context;
        this.tabManager = tabManager;
        this.anchorView = anchorView;
        // The same listener is later set on the popup view, so taps on either one reach onClick.
        if (anchorView != null) {
            anchorView.setOnClickListener(this);
        }
    }

    /**
     * The anchor is shown for any URL. The title-less popup appears only for the current tab's URL
     * when it differs from lastUrl, so two calls with the same URL show at most one popup.
     */
    public void onUrlChanged(String url) {
        if (anchorView != null) {
            anchorView.setVisibility(View.VISIBLE);
        }
        
        Tab currentTab = tabManager.getCurrentTab();
        if (currentTab != null && url != null && url.equals(currentTab.getUrl())) {
            if (!url.equals(lastUrl)) {
                lastUrl = url;
                if (DownloadPreferences.getInstance().isVideoNotificationEnabled()) {
                    showPopupHidden();
                }
            }
        }
    }

    public void detach() {
        dismissPopup();
        cancelHide();
        if (anchorView != null) {
            anchorView.setOnClickListener(null);
        }
        if (popupView != null) {
            popupView.setOnClickListener(null);
        }
    }

    /**
     * The reference is cleared only when a showing window is dismissed; a window that is not
     * showing stays referenced until a show path replaces it. Errors are printed and ignored.
     */
    public final void dismissPopup() {
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showVideoDialog(List<MediaItem> items) {
        try {
            // A context that is not an Activity makes the cast throw; that, like any failure in
            // show(), is printed and swallowed.
            VideoSelectDialog dialog = new VideoSelectDialog((Activity) context, items);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A second item from the same page is ignored, since its page URL equals lastUrl, so sniffItem
     * keeps the first one.
     */
    public void onItemSniffed(SniffedMedia item) {
        Tab currentTab = tabManager.getCurrentTab();
        if (currentTab == null) {
            return;
        }
        String referer = item.getPageUrl();
        if (referer != null && referer.equals(currentTab.getUrl())) {
            if (!referer.equals(lastUrl)) {
                sniffItem = item;
                lastUrl = referer;
                if (anchorView != null) {
                    anchorView.setVisibility(View.VISIBLE);
                }
                if (DownloadPreferences.getInstance().isVideoNotificationEnabled()) {
                    showPopup();
                }
            }
        }
    }

    /**
     * The view is inflated once and reused across windows. Creation is posted to the main thread,
     * where the showing test runs again so that two queued posts do not both build a window.
     */
    public final void showPopup() {
        if (popupView == null) {
            popupView = LayoutInflater.from(context).inflate(R.layout.h6, null);
            titleView = popupView.findViewById(R.id.kj);
            popupView.setOnClickListener(this);
        }
        if (anchorView == null) {
            return;
        }
        // The title is updated before the check, so a popup already on screen shows the new name
        // without a new window.
        titleView.setText(sniffItem.getSuggestedName());
        if (popupWindow == null || !popupWindow.isShowing() || popupView.getParent() == null) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (popupWindow == null || !popupWindow.isShowing() || popupView.getParent() == null) {
                            // Width is two thirds of the screen by integer division, e.g. 1080 px
                            // gives 720. Height is 80 dp converted to pixels.
                            int width = DisplayUtil.getScreenWidth(context) * 2 / 3;
                            int height = DisplayUtil.dpToPx(context, 80.0F);
                            popupWindow = new PopupWindow(popupView, width, height);
                            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.mipmap.a3));
                            popupWindow.setAnimationStyle(R.style.t9);
                            // With a background set, an outside tap or the back key closes the
                            // popup before the timer does.
                            popupWindow.setOutsideTouchable(true);
                            popupWindow.setFocusable(true);
                            popupWindow.showAsDropDown(anchorView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Runs on every call, so the popup is dismissed five seconds after the latest show
        // request.
        scheduleHide();
    }

    /**
     * Shares popupView with showPopup. The title is hidden only when this method does the
     * inflating, so whichever method inflates first fixes the title's visibility for later popups.
     */
    public final void showPopupHidden() {
        if (popupView == null) {
            popupView = LayoutInflater.from(context).inflate(R.layout.h6, null);
            titleView = popupView.findViewById(R.id.kj);
            titleView.setVisibility(View.GONE);
            popupView.setOnClickListener(this);
        }
        if (anchorView == null) {
            return;
        }
        if (popupWindow == null || !popupWindow.isShowing() || popupView.getParent() == null) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (popupWindow == null || !popupWindow.isShowing() || popupView.getParent() == null) {
                            int width = DisplayUtil.getScreenWidth(context) * 2 / 3;
                            int height = DisplayUtil.dpToPx(context, 80.0F);
                            popupWindow = new PopupWindow(popupView, width, height);
                            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.mipmap.a3));
                            popupWindow.setAnimationStyle(R.style.t9);
                            popupWindow.setOutsideTouchable(true);
                            popupWindow.setFocusable(true);
                            popupWindow.showAsDropDown(anchorView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        scheduleHide();
    }

    public final void scheduleHide() {
        if (hideTask == null) {
            hideTask = new Runnable() {
                @Override
                public void run() {
                    dismissPopup();
                }
            };
        }
        // Removing the earlier post first leaves exactly one pending dismissal of this task.
        MainThread.removeCallbacks(hideTask);
        MainThread.postDelayed(hideTask, 5000L);
    }

    public final void cancelHide() {
        if (hideTask != null) {
            MainThread.removeCallbacks(hideTask);
        }
    }

    /**
     * With no video list, the page is asked to report its videos again and the video panel opens
     * only if something was sniffed; otherwise nothing is reported. With videos, the dialog opens
     * only for a live Activity. Only these two paths reach the report.
     */
    @Override
    public void onClick(View view) {
        String action = "";
        Tab currentTab = tabManager.getCurrentTab();
        if (currentTab == null) {
            return;
        }
        List<MediaItem> items = currentTab.getVideos();
        if (items == null || items.isEmpty()) {
            currentTab.requestVideoInfo();
            if (sniffItem != null) {
                action = "video_list";
                // The window is closed directly here, not through dismissPopup, before the panel
                // opens.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                currentTab.setVideoPanelVisible(true);
            } else {
                return;
            }
        } else {
            action = "video_dialog";
            // The dialog needs an Activity; any other context returns without a report.
            if (!(context instanceof Activity)) {
                return;
            }
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
            VideoSelectDialog dialog = new VideoSelectDialog(activity, items);
            dialog.show();
        }
        ReferrerTracker.reportProperty("video_sniffer", action);
    }

}
