/*
 * Shows a list of languages built from two parallel string-array resources, marks the one matching
 * the stored app language, and on a tap saves the chosen code and restarts the app. onCreate finds
 * the views, sets up the title and list, and only then has loadLanguages fill the adapter;
 * applyTheme runs last to colour the screen. The adapter reads night mode, text colours and the
 * settings object back from the activity through static accessors on each bind, so the checkmark
 * follows whatever the settings hold when a row is drawn. Choosing a language finishes this
 * screen, schedules the browser activity to launch about one second later and kills the process.
 */
package com.vs.browser.settings.language;

import app.service.ServiceLocator;
import app.ui.settings.UiSettings;
import app.util.MainThread;
import app.util.StatusBarUtils;
import app.util.TextColorUtils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnevia.browser.plut.R;
import com.vs.browser.BrowserActivity;
import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.base.BaseSwipeBackActivity;
import com.vs.commonview.recyclerview.FixedLinearLayoutManager;

import java.util.ArrayList;

public class LanguageSettingsActivity extends BaseSwipeBackActivity {
    /**
     * Set from UiSettings in onCreate; applyTheme uses it once and the adapter reads it again on
     * every bind to pick the row text colour.
     */
    public boolean nightMode;
    public UiSettings settings;
    public LanguageAdapter adapter;
    public View rootLayout;
    public View toolbar;
    public TextView titleView;
    public RecyclerView languageList;

    // 语言列表
    public ArrayList<LanguageEntry> languages;

    /**
     * The night flag travels as the "nightMode" boolean extra on the launch intent.
     */
    public static void start(Context context, boolean nightMode) {
        Intent intent = new Intent(context, LanguageSettingsActivity.class);
        intent.putExtra("nightMode", nightMode);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ao;
    }

    public final void findViews() {
        rootLayout = findViewById(R.id.r4);
        toolbar = findViewById(R.id.xk);
        titleView = (TextView) findViewById(R.id.xc);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Settings must be fetched before the list is set up, because applyTheme, each adapter
        // bind and each item click read this field.
        settings = ServiceLocator.getInstance().getUiSettings();
        nightMode = settings.isNightMode();

        findViews();
        setupTitle();
        // setupList has to run before loadLanguages, which calls adapter.setNewData and would hit
        // a null adapter otherwise.
        setupList();
        loadLanguages();
        setupExtras();
        applyTheme(nightMode);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void setupTitle() {
        titleView.setText(R.string.kq);
        titleView.setOnClickListener(v -> { onBackClick(v); });
    }

    public final void setupList() {
        languageList = (RecyclerView) findViewById(android.R.id.list);
        // Fixed size lets RecyclerView skip re-measuring itself when the item set changes.
        languageList.setHasFixedSize(true);
        languageList.setLayoutManager(new FixedLinearLayoutManager(applicationContext));

        adapter = new LanguageAdapter(applicationContext, R.layout.db);
        languageList.setAdapter(adapter);

        // Clicks are forwarded to onItemClick, which uses the position as an index into the
        // languages list.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            onItemClick(adapter1, view, position);
        });
    }

    public final void setupExtras() {
    }

    /**
     * 加载语言列表数据
     */
    public final void loadLanguages() {
        // Names and codes are parallel arrays: entry i of one pairs with entry i of the other. The
        // loop runs over the names, so the code array must be at least as long; with 3 names and 2
        // codes, i = 2 throws ArrayIndexOutOfBoundsException and onCreate fails.
        String[] languageNames = applicationContext.getResources().getStringArray(R.array.m);
        String[] languageCodes = applicationContext.getResources().getStringArray(R.array.l);
        languages = new ArrayList<>(languageNames.length);
        for (int i = 0; i < languageNames.length; i++) {
            languages.add(new LanguageEntry(languageNames[i], languageCodes[i]));
        }

        // The same list backs both the adapter rows and the position lookup in onItemClick, so row
        // order and index always agree.
        adapter.setNewData(languages);
    }

    /**
     * @param nightMode		是否是夜间模式
     */
    public final void applyTheme(boolean nightMode) {
        // Activated state lets the title's state-based resources switch to their night look.
        titleView.setActivated(nightMode);

        if (nightMode) {
            StatusBarUtils.setStatusBarLight(this, true);
            toolbar.setBackgroundResource(R.drawable.ez);
            rootLayout.setBackgroundResource(R.color.bi);
            // 文字颜色
            titleView.setTextColor(nightTextColor);
        }
        else {
            ThemeInfo themeInfo = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();

            // The built-in day palette is used when there is no current theme, it is the default
            // one, or it was user-added; any other theme supplies its own status bar colour,
            // toolbar colour and background drawable.
            if (themeInfo == null || themeInfo.isDefault() || themeInfo.getUserAdd()) {
                StatusBarUtils.setStatusBarLight(this, false);
                toolbar.setBackgroundResource(R.drawable.ey);
                rootLayout.setBackgroundResource(R.color.bh);
            }
            else {
                StatusBarUtils.setStatusBarWithColor(this, false, themeInfo.getStatusBarColor());
                toolbar.setBackgroundColor(themeInfo.getToolbarColor());
                rootLayout.setBackground(themeInfo.getThemeDrawable(applicationContext));

                int color = themeInfo.getDefaultTextColor();
                // When the theme's text colour is 0 the recursive recolour is skipped and every
                // text view keeps its current colour.
                if (color != 0) {
                    TextColorUtils.setTextColorRecursive(rootLayout, color);
                }
            }
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * 列表项的点击事件
     *
     * @param adapter		Adapter
     * @param view			当前项目布局
     * @param position	索引位置
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            // An out-of-range position does nothing. Any exception from saving or restarting is
            // printed and swallowed, leaving the screen as it was.
            if (position >= 0 && position < languages.size()) {
                // The code is stored before the restart so the relaunched process starts with the
                // chosen language.
                settings.setAppLanguage(languages.get(position).languageCode);
                restartApp();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 重新启动应用
    public final void restartApp() {
        try {
            finish();

            Intent intent = new Intent(this, BrowserActivity.class);
            // One-shot, immutable PendingIntent for BrowserActivity with request code 0; recent
            // Android versions require an explicit mutability flag.
            PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // The RTC alarm fires 1000 ms from now by wall clock, after the kill scheduled below
            // at 300 ms, so BrowserActivity starts in a fresh process.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pi);

            // The kill is posted to the main thread 300 ms later, well before the alarm.
            MainThread.postDelayed(() -> {
                android.os.Process.killProcess(android.os.Process.myPid());
            }, 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the row's name view (id xc) and check icon (id sj), looked up once per holder so binds
     * avoid repeated searches.
     */
    public static class LanguageViewHolder extends BaseViewHolder {
        public TextView nameView;
        public ImageView checkView;

        public LanguageViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.xc);
            checkView = (ImageView) itemView.findViewById(R.id.sj);
        }
    }

    /**
     * Inner, non-static class so each bind can hand the enclosing activity to the static accessors
     * below.
     */
    public class LanguageAdapter extends BaseQuickAdapter<LanguageEntry, LanguageViewHolder> {
        public LanguageAdapter(Context context, int layoutResId) {
            super(layoutResId);
            // Only the layout id goes to super, so the base adapter's mContext field is set here
            // by hand.
            mContext = context;
        }

        @Override
        public void convert(LanguageViewHolder holder, LanguageEntry data) {
            // Row text colour is chosen on each bind from the activity's night flag.
            holder.nameView.setTextColor(isNightMode(LanguageSettingsActivity.this) ? getNightTextColor(LanguageSettingsActivity.this) : getDayTextColor(LanguageSettingsActivity.this));
            holder.nameView.setText(data.languageName);
            // The check icon shows only on the row whose code equals the stored app language;
            // other rows use GONE so the icon takes no space.
            boolean checked = getSettings(LanguageSettingsActivity.this).getAppLanguage().equals(data.languageCode);
            holder.checkView.setVisibility(checked ? View.VISIBLE : View.GONE);
        }
    }

    public static class LanguageEntry {
        public String languageName;	// 语言名称
        public String languageCode;	// 语言代码

        public LanguageEntry(String name, String code) {
            languageName = name;
            languageCode = code;
        }
    }

    /**
     * These static accessors give LanguageAdapter read access to the activity's night flag, text
     * colours and settings.
     */
    public static boolean isNightMode(LanguageSettingsActivity settingsActivity) {
        return settingsActivity.nightMode;
    }

    public static int getDayTextColor(LanguageSettingsActivity settingsActivity) {
        return settingsActivity.textColor;
    }

    public static int getNightTextColor(LanguageSettingsActivity settingsActivity) {
        return settingsActivity.nightTextColor;
    }

    public static UiSettings getSettings(LanguageSettingsActivity settingsActivity) {
        return settingsActivity.settings;
    }
}
