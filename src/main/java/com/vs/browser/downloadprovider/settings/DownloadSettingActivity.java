/*
 * Shows and edits the download settings. initViews looks up each row's title, value or switch. The
 * refresh methods fill the rows from DownloadPreferences, except the sniffer switch, which reads a
 * SharedPreferences file named "webconfig". Every click and checked-change event is routed to this
 * activity. Tapping a row flips its switch, and the switch's change handler saves the value.
 * Dialog rows save the choice themselves, and the two count dialogs also push the new value to
 * DownloadManager. The look comes from the "nightMode" intent extra or from the current theme.
 */
package com.vs.browser.downloadprovider.settings;

import app.permission.PermissionUtils;
import app.util.StatusBarUtils;
import app.util.TextColorUtils;
import app.browser.core.download.ColorIds;
import app.browser.core.download.DrawableIds;
import download.ui.LayoutIds;
import download.ui.StringIds;
import app.browser.core.download.ViewIds;
import app.download.prefs.DownloadPreferences;
import app.browser.feature.download.util.PermissionUtil;
import app.service.ServiceLocator;
import app.download.DownloadManager;
import androidx.core.content.ContextCompat;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.base.BaseSwipeBackActivity;

public class DownloadSettingActivity extends BaseSwipeBackActivity
    implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

  public View rootLayout;
  public View toolbarLayout;
  public TextView toolbarTitle;

  /**
   * Comes from the "nightMode" intent extra. It picks the dialog theme and is passed on to the
   * download path screen.
   */
  public boolean nightMode;
  public LinearLayout normalCardLayout;
  public LinearLayout videoCardLayout;

  public View downloadPathLayout;
  public TextView downloadPathTitle;
  public TextView downloadPathValue;

  public View maxCountLayout;
  public TextView maxCountTitle;
  public TextView maxCountValue;
  public View threadCountLayout;
  public TextView threadCountTitle;
  public TextView threadCountValue;
  public View autoReconnectLayout;
  public TextView autoReconnectTitle;
  public SwitchMaterial autoReconnectSwitch;
  public View notificationLayout;
  public TextView notificationTitle;
  public SwitchMaterial notificationSwitch;
  public View thirdDownloaderLayout;
  public TextView thirdDownloaderTitle;
  public SwitchMaterial thirdDownloaderSwitch;
  public View askNewTaskLayout;
  public TextView askNewTaskTitle;
  public TextView askNewTaskValue;
  public View snifferLayout;
  public TextView snifferTitle;
  public SwitchMaterial snifferSwitch;
  public View videoNotificationLayout;
  public TextView videoNotificationTitle;
  public SwitchMaterial videoNotificationSwitch;

  /**
   * Assigned first in onCreate, because every refresh method and dialog reads it.
   */
  public DownloadPreferences preferences;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must be set before the refresh calls below; each of them reads preferences.
    preferences = DownloadPreferences.getInstance();

    initViews();

    // The refreshes run after initViews, so the views exist, and before bindClickListeners.
    // setChecked only notifies a registered listener, so loading the initial switch states is not
    // written back to storage. The download path is filled in onResume instead, which also runs
    // after onCreate.
    refreshMaxCount();
    refreshThreadCount();

    refreshTips();
    refreshAutoReconnect();
    refreshAskNewTask();
    refreshThirdDownloader();
    refreshSniffer();
    refreshVideoNotification();

    bindClickListeners();

    // Defaults to false when the caller passes no extra, which gives the day or theme look.
    nightMode = getIntent().getBooleanExtra("nightMode", false);
    applyTheme(nightMode);

    PermissionUtils.checkWritePermission(this);
  }

  @Override
  public int getLayoutId() {
    return LayoutIds.activity_download_setting;
  }

  /**
   * Every row holds children with the shared ids title, value and toggle. Each child is therefore
   * looked up inside its own row layout, so it binds to that row and not to the first match in the
   * whole screen.
   */
  public final void initViews() {
    rootLayout = findViewById(ViewIds.root_layout);
    toolbarLayout = findViewById(ViewIds.toolbar);
    toolbarTitle = findViewById(ViewIds.title);
    toolbarTitle.setText(StringIds.download_settings);

    normalCardLayout = rootLayout.findViewById(ViewIds.cardview_normal_download);
    videoCardLayout = rootLayout.findViewById(ViewIds.cardview_video_download);

    downloadPathLayout = findViewById(ViewIds.setting_download_path_layout);
    downloadPathTitle = downloadPathLayout.findViewById(ViewIds.title);
    downloadPathValue = downloadPathLayout.findViewById(ViewIds.value);

    maxCountLayout = findViewById(ViewIds.setting_download_count_layout);
    maxCountTitle = maxCountLayout.findViewById(ViewIds.title);
    maxCountValue = maxCountLayout.findViewById(ViewIds.value);

    threadCountLayout = findViewById(ViewIds.setting_download_thread_count_layout);
    threadCountTitle = threadCountLayout.findViewById(ViewIds.title);
    threadCountValue = threadCountLayout.findViewById(ViewIds.value);

    notificationLayout = findViewById(ViewIds.setting_download_notification_layout);
    notificationTitle = notificationLayout.findViewById(ViewIds.title);
    notificationSwitch = notificationLayout.findViewById(ViewIds.toggle);

    thirdDownloaderLayout = findViewById(ViewIds.setting_download_use_third_downloader_layout);
    thirdDownloaderTitle = thirdDownloaderLayout.findViewById(ViewIds.title);
    thirdDownloaderSwitch = thirdDownloaderLayout.findViewById(ViewIds.toggle);

    autoReconnectLayout = findViewById(ViewIds.setting_download_auto_reconnect_layout);
    autoReconnectTitle = autoReconnectLayout.findViewById(ViewIds.title);
    autoReconnectSwitch = autoReconnectLayout.findViewById(ViewIds.toggle);

    askNewTaskLayout = findViewById(ViewIds.setting_download_new_task_layout);
    askNewTaskTitle = askNewTaskLayout.findViewById(ViewIds.title);
    askNewTaskValue = askNewTaskLayout.findViewById(ViewIds.value);

    snifferLayout = findViewById(ViewIds.setting_sniffer_resource_layout);
    snifferTitle = snifferLayout.findViewById(ViewIds.title);
    snifferSwitch = snifferLayout.findViewById(ViewIds.toggle);

    videoNotificationLayout = findViewById(ViewIds.setting_video_download_notification_layout);
    videoNotificationTitle = videoNotificationLayout.findViewById(ViewIds.title);
    videoNotificationSwitch = videoNotificationLayout.findViewById(ViewIds.toggle);
  }

  /**
   * The toolbar title acts as a back button. Rows and switches are both registered: a row click
   * flips the switch, and that switch change does the saving. This must stay after the refresh
   * calls in onCreate.
   */
  public final void bindClickListeners() {
    toolbarTitle.setOnClickListener(this);
    downloadPathLayout.setOnClickListener(this);
    maxCountLayout.setOnClickListener(this);
    threadCountLayout.setOnClickListener(this);
    notificationLayout.setOnClickListener(this);
    thirdDownloaderLayout.setOnClickListener(this);
    thirdDownloaderSwitch.setOnCheckedChangeListener(this);
    notificationSwitch.setOnCheckedChangeListener(this);
    askNewTaskLayout.setOnClickListener(this);
    autoReconnectSwitch.setOnCheckedChangeListener(this);
    autoReconnectLayout.setOnClickListener(this);
    snifferLayout.setOnClickListener(this);
    snifferSwitch.setOnCheckedChangeListener(this);
    videoNotificationLayout.setOnClickListener(this);
    videoNotificationSwitch.setOnCheckedChangeListener(this);
  }

  /**
   * Picks one of three looks. Night mode uses the night resources and recolors every title. With
   * no theme, the default theme or a user-added theme, it uses the stock day resources. Any other
   * theme takes its status bar color, toolbar color and background drawable from ThemeInfo.
   */
  public final void applyTheme(boolean night) {
    toolbarTitle.setActivated(night);
    if (night) {
      StatusBarUtils.setStatusBarLight(this, true);
      toolbarLayout.setBackgroundResource(DrawableIds.toolbar_bg_night);
      rootLayout.setBackgroundResource(ColorIds.content_bg_night);

      int card_bg = ContextCompat.getColor(applicationContext, ColorIds.public_settings_card_color_night);
      normalCardLayout.setBackgroundColor(card_bg);
      videoCardLayout.setBackgroundColor(card_bg);

      toolbarTitle.setTextColor(nightTextColor);
      downloadPathTitle.setTextColor(nightTextColor);
      maxCountTitle.setTextColor(nightTextColor);
      threadCountTitle.setTextColor(nightTextColor);
      notificationTitle.setTextColor(nightTextColor);
      autoReconnectTitle.setTextColor(nightTextColor);
      askNewTaskTitle.setTextColor(nightTextColor);
      thirdDownloaderTitle.setTextColor(nightTextColor);
      snifferTitle.setTextColor(nightTextColor);
      videoNotificationTitle.setTextColor(nightTextColor);
    } else {
      ServiceLocator serviceLocator = ServiceLocator.getInstance();
      ThemeInfo currentThemeInfo = serviceLocator.getThemeRepository().getCurrentTheme();
      // A null theme is checked first, so the accessor calls after it never run on null.
      if (currentThemeInfo == null || currentThemeInfo.isDefault() || currentThemeInfo.getUserAdd()) {
        StatusBarUtils.setStatusBarLight(this, false);
        toolbarLayout.setBackgroundResource(DrawableIds.toolbar_bg);
        rootLayout.setBackgroundResource(ColorIds.content_bg_gray);

        int card_bg = ContextCompat.getColor(applicationContext, ColorIds.public_settings_card_color);
        normalCardLayout.setBackgroundColor(card_bg);
        videoCardLayout.setBackgroundColor(card_bg);
      } else {
        StatusBarUtils.setStatusBarWithColor(this, false, currentThemeInfo.getStatusBarColor());
        toolbarLayout.setBackgroundColor(currentThemeInfo.getToolbarColor());
        rootLayout.setBackground(currentThemeInfo.getThemeDrawable(applicationContext));

        // The cards go transparent so the theme drawable set on the root stays visible behind
        // them.
        int card_bg = ContextCompat.getColor(applicationContext, ColorIds.transparent);
        normalCardLayout.setBackgroundColor(card_bg);
        videoCardLayout.setBackgroundColor(card_bg);

        int text_color = currentThemeInfo.getDefaultTextColor();
        // A value of 0 means the theme gives no text color, so the layout's own colors are kept.
        // Otherwise the color is applied to every text view under the root.
        if (text_color != 0) {
          TextColorUtils.setTextColorRecursive(rootLayout, text_color);
        }
      }
    }
  }

  /**
   * Offers the values 1 to 6. The stored value n preselects list index n-1; for example, stored 3
   * gives index 2, the item "3". When item index 2 is picked, 3 is written to preferences, passed
   * to DownloadManager for immediate use, and shown in the row.
   */
  public final void showMaxCountDialog() {
    int count = 6;
    String[] countArray = new String[count];
    for (int i = 0; i < count; i++) {
      countArray[i] = "" + (i + 1);
    }

    int setting_count = preferences.getMaxDownloadNum();
    // This index only lands on a list item while the stored value is within 1 to 6.
    int index = setting_count - 1;

    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
    builder.theme(nightMode ? Theme.DARK : Theme.LIGHT);
    builder.negativeText(StringIds.confirm);
    builder.items(countArray);
    builder.itemsCallbackSingleChoice(index, new MaterialDialog.ListCallbackSingleChoice() {
      @Override
      public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        // which is zero-based, so 1 is added to get back to the shown value.
        preferences.setMaxDownloadNum(which + 1);
        DownloadManager.getInstance().setMaxConcurrentTasks(which + 1);
        maxCountValue.setText("" + (which + 1));
        return false;
      }
    });
    builder.show();
  }

  /**
   * Works like showMaxCountDialog but over 1 to 32. For example, a stored 8 preselects index 7,
   * and picking index 15 saves and applies 16 threads.
   */
  public final void showThreadCountDialog() {
    int count = 32;
    String[] countArray = new String[count];
    for (int i = 0; i < count; i++) {
      countArray[i] = "" + (i + 1);
    }

    int setting_count = preferences.getMaxThreadNum();
    // This index only lands on a list item while the stored value is within 1 to 32.
    int index = setting_count - 1;

    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
    builder.theme(nightMode ? Theme.DARK : Theme.LIGHT);
    builder.negativeText(StringIds.confirm);
    builder.items(countArray);
    builder.itemsCallbackSingleChoice(index, new MaterialDialog.ListCallbackSingleChoice() {
      @Override
      public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        preferences.setMaxThreadNum(which + 1);
        DownloadManager.getInstance().setThreadCount(which + 1);
        threadCountValue.setText("" + (which + 1));
        return false;
      }
    });
    builder.show();
  }

  /**
   * Item 0 means always ask and item 1 means download directly. A stored true preselects 0 and a
   * stored false preselects 1.
   */
  public final void showAskNewTaskDialog() {
    String[] array = new String[2];
    array[0] = getString(StringIds.download_ask_always_ask);
    array[1] = getString(StringIds.download_ask_download_directly);

    boolean askNewTask = preferences.isAskNewTask();
    int index = !askNewTask ? 1 : 0;
    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
    builder.theme(nightMode ? Theme.DARK : Theme.LIGHT);
    builder.negativeText(StringIds.confirm);
    builder.items(array);
    builder.itemsCallbackSingleChoice(index, new MaterialDialog.ListCallbackSingleChoice() {
      @Override
      public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        // Only item 0 stores true, so any other index counts as download directly.
        preferences.setAskNewTask(which == 0);
        // Reads the value back from preferences after saving, so the row shows what was stored
        // rather than the raw index.
        askNewTaskValue.setText(preferences.isAskNewTask() ? StringIds.download_ask_always_ask : StringIds.download_ask_download_directly);
        return false;
      }
    });
    builder.show();
  }


  /**
   * The path is refreshed on every resume, so a change made in DownloadPathSettingActivity shows
   * when the user returns here.
   */
  @Override
  public void onResume() {
    super.onResume();
    refreshDownloadPath();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * Reads the path from preferences each time it is called; nothing is cached in the activity.
   */
  public final void refreshDownloadPath() {
    downloadPathTitle.setText(StringIds.download_path);
    downloadPathValue.setText(preferences.getDownloadPath());
  }

  public final void refreshMaxCount() {
    maxCountTitle.setText(StringIds.download_max_counts);
    maxCountValue.setText("" + preferences.getMaxDownloadNum());
  }

  public final void refreshThreadCount() {
    threadCountTitle.setText(StringIds.download_max_thread);
    threadCountValue.setText("" + preferences.getMaxThreadNum());
  }

  public final void refreshTips() {
    notificationTitle.setText(StringIds.download_tips);
    notificationSwitch.setChecked(preferences.isDownloadTipsEnabled());
  }

  public final void refreshVideoNotification() {
    videoNotificationTitle.setText(StringIds.download_video_notification);
    videoNotificationSwitch.setChecked(preferences.isVideoNotificationEnabled());
  }

  /**
   * Without storage permission, the row is hidden and its switch is never loaded from preferences.
   * This check runs only from onCreate, so granting permission later does not show the row until
   * the screen is created again.
   */
  public final void refreshThirdDownloader() {
    if (PermissionUtil.hasStoragePermission(applicationContext)) {
      thirdDownloaderTitle.setText(StringIds.download_use_third_download);
      thirdDownloaderSwitch.setChecked(preferences.isUseThirdDownloader());
    } else {
      thirdDownloaderLayout.setVisibility(View.GONE);
    }
  }

  public final void refreshAutoReconnect() {
    autoReconnectTitle.setText(StringIds.download_auto_reconnect);
    autoReconnectSwitch.setChecked(preferences.isAutoReconnect());
  }

  public final void refreshAskNewTask() {
    askNewTaskTitle.setText(StringIds.download_ask_new_task);
    boolean askNewTask = preferences.isAskNewTask();
    askNewTaskValue.setText(askNewTask ? StringIds.download_ask_always_ask : StringIds.download_ask_download_directly);
  }

  /**
   * Reads the "resources_sniffer" flag from the "webconfig" file in mode 0 (private). It gives
   * true when the key is absent, and keeps true if the lookup throws.
   */
  public final boolean isSnifferEnabled() {
    boolean enable = true;
    try {
      enable = applicationContext.getSharedPreferences("webconfig", 0)
          .getBoolean("resources_sniffer", true);
    } catch (Exception e) {

    }
    return enable;
  }

  /**
   * apply() writes in the background. Any exception is dropped, so the switch keeps the new state
   * either way.
   */
  public final void saveSnifferEnabled(boolean enable) {
    try {
      applicationContext.getSharedPreferences("webconfig", 0)
          .edit().putBoolean("resources_sniffer", enable).apply();
    } catch (Exception e) {

    }
  }

  /**
   * Unlike the other switches, this one is loaded through isSnifferEnabled and not through
   * DownloadPreferences.
   */
  public final void refreshSniffer() {
    snifferTitle.setText(StringIds.download_video_sniffer);
    boolean enabled = isSnifferEnabled();
    snifferSwitch.setChecked(enabled);
  }

  /**
   * Finds the switch by identity and saves its new state at once. This runs for direct taps on a
   * switch and for the setChecked calls in onClick, so all switch saving happens here.
   */
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (buttonView == notificationSwitch) {
      preferences.setDownloadTipsEnabled(isChecked);
    } else if (buttonView == videoNotificationSwitch) {
      preferences.setVideoNotificationEnabled(isChecked);
    } else if (buttonView == autoReconnectSwitch) {
      preferences.setAutoReconnect(isChecked);
    } else if (buttonView == snifferSwitch) {
      saveSnifferEnabled(isChecked);
    } else if (buttonView == thirdDownloaderSwitch) {
      preferences.setUseThirdDownloader(isChecked);
    }
  }

  /**
   * Finds the tapped view by identity. Switch rows only flip their switch, and the resulting
   * checked-change event saves the value. The title closes the screen. The path row opens
   * DownloadPathSettingActivity with the current night flag. The other rows open their dialogs.
   */
  @Override
  public void onClick(View v) {
    if (v == toolbarTitle) {
      finish();
    } else if (v == downloadPathLayout) {
      DownloadPathSettingActivity.start(this, nightMode);
    } else if (v == maxCountLayout) {
      showMaxCountDialog();
    } else if (v == threadCountLayout) {
      showThreadCountDialog();
    } else if (v == notificationLayout) {
      notificationSwitch.setChecked(!notificationSwitch.isChecked());
    } else if (v == autoReconnectLayout) {
      autoReconnectSwitch.setChecked(!autoReconnectSwitch.isChecked());
    } else if (v == askNewTaskLayout) {
      showAskNewTaskDialog();
    } else if (v == snifferLayout) {
      snifferSwitch.setChecked(!snifferSwitch.isChecked());
    } else if (v == videoNotificationLayout) {
      videoNotificationSwitch.setChecked(!videoNotificationSwitch.isChecked());
    } else if (v == thirdDownloaderLayout) {
      // This row can only be tapped when it is visible, which refreshThirdDownloader allows only
      // with storage permission.
      thirdDownloaderSwitch.setChecked(!thirdDownloaderSwitch.isChecked());
    }
  }
}
