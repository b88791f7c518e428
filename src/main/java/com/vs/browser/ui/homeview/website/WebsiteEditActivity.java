/*
 * Screen for editing one home-view website's name, URL and background colour. launch packs the
 * item's fields into the intent. onCreate then finds the views, wires the listeners, fills the
 * fields from the intent and styles the screen for night mode or the current theme; this order
 * matters because each later step uses views found by initViews. The colour field opens a colour
 * picker that writes the chosen colour back as a hex string. The done button validates the input,
 * updates the database record by id, posts a notification through MainThreadNotifier and closes
 * the screen.
 */
package com.vs.browser.ui.homeview.website;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import app.dispatch.ResultWrapper;
import app.dispatch.MainThreadNotifier;
import app.util.StatusBarUtils;
import app.util.UrlUtils;
import app.service.ServiceLocator;
import website.store.ColorUtils;
import com.calnevia.browser.plut.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.base.BaseSwipeBackActivity;

public class WebsiteEditActivity extends BaseSwipeBackActivity
        implements View.OnClickListener {

    public View rootLayout;
    public View toolbar;
    public TextView titleView;
    public TextView doneButton;
    public AppCompatEditText nameEdit;
    public AppCompatEditText urlEdit;
    public TextView colorHintLabel;
    public TextView colorEdit;
    /**
     * Values as received from the intent; onClick reads the edited text from the fields instead of
     * using these.
     */
    public String bgColor;
    public String url;
    /**
     * Database id of the website being edited, or -1 when the intent carries no id.
     */
    public long websiteId;
    public String websiteTitle;
    /**
     * Read from the UI settings in onCreate just before applyTheme uses it.
     */
    public boolean nightMode;

    private void onColorEditClick(View view) {
        showColorPicker();
    }

    /**
     * Passes the item's fields as intent extras under the same keys readIntent reads back. Any
     * failure to start the activity is caught and only printed.
     */
    public static void launch(Context context,
                              long id,
                              String title,
                              String url,
                              String bgColor,
                              String iconUrl
    ) {
        try {
            Intent i = new Intent(context, WebsiteEditActivity.class);
            i.putExtra("id", id);
            i.putExtra("title", title);
            i.putExtra("url", url);
            i.putExtra("bgColor", bgColor);
            i.putExtra("iconUrl", iconUrl);
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void setListeners() {
        titleView.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        colorEdit.setOnClickListener(this::onColorEditClick);
    }

    /**
     * Must run after initViews, because it fills nameEdit, urlEdit and colorEdit.
     */
    public final void readIntent(Intent i) {
        // 获取intent参数
        websiteId = i.getLongExtra("id", -1);
        websiteTitle = i.getStringExtra("title");
        url = i.getStringExtra("url");
        bgColor = i.getStringExtra("bgColor");
        i.getStringExtra("iconUrl");


        nameEdit.setText(websiteTitle);
        urlEdit.setText(url);
        // The colour is shown as the raw stored string, without parsing.
        colorEdit.setText(bgColor);
    }

    public final void initViews() {
        rootLayout = findViewById(R.id.root_layout);
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.title);
        doneButton = findViewById(R.id.done);
        // The done button is made visible here and given the confirm label.
        doneButton.setVisibility(View.VISIBLE);
        titleView.setText(R.string.edit);
        doneButton.setText(R.string.confirm);
        nameEdit = findViewById(R.id.edittext_name);
        urlEdit = findViewById(R.id.edittext_url);
        colorHintLabel = findViewById(R.id.edit_color_hint);
        // The label is the colour hint string followed by a colon.
        colorHintLabel.setText(getString(R.string.bookmark_hint_color) + ":");
        colorEdit = findViewById(R.id.edittext_color);
    }

    /**
     * Seeds the picker with the colour currently typed in the field, or with white when that text
     * cannot be parsed, for example when the field is empty. The alpha slider and presets are
     * enabled, and the chosen colour lands in colorEdit through onColorSelected. Any failure while
     * building or showing the dialog is caught and printed.
     */
    public final void showColorPicker() {
        try {
            int bookmarkBackgroundColor = Color.WHITE;
            try {
                bookmarkBackgroundColor = Color.parseColor(colorEdit.getText().toString().trim());
            } catch (Exception e) {
                // 颜色无效时使用白色
            }
            ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder();
            builder.setColor(bookmarkBackgroundColor);
            builder.setDialogTitle(R.string.bookmark_hint_color);
            builder.setDialogType(0);
            builder.setShowAlphaSlider(true);
            builder.setDialogId(123); // 对话框对应的唯一ID
            builder.setAllowPresets(true);
            ColorPickerDialog d = builder.create();
            d.setColorPickerDialogListener(new ColorPickerDialogListener() {
                @Override
                public void onColorSelected(int dialogId, int color) {
                    try {
                        // Formats the int as upper-case hex with at least six digits and keeps a
                        // non-zero alpha byte, so opaque 0xFF336699 becomes "#FF336699" while
                        // 0x00336699 becomes "#336699".
                        String hexColor = String.format("#%06X", 0xFFFFFFFF & color);
                        getColorView(WebsiteEditActivity.this).setText(hexColor);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDialogDismissed(int dialogId) {

                }
            });
            d.show(getSupportFragmentManager(), "color-picker-dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static accessor that the anonymous dialog listener uses to reach the colour field.
     */
    public static TextView getColorView(WebsiteEditActivity activity) {
        return activity.colorEdit;
    }

    /**
     * Picks one of three styles. Night mode uses the night resources and text colours. With no
     * current theme, or a default or user-added one, it uses the default resources. Any other
     * theme supplies the status bar colour, toolbar colour and background drawable. Text colours
     * are changed only in night mode.
     */
    public final void applyTheme(boolean nightMode) {
        StatusBarUtils.setStatusBarLight(this, nightMode);
        titleView.setActivated(nightMode);
        if (nightMode) {
            StatusBarUtils.setStatusBarLight(this, true);
            rootLayout.setBackgroundResource(R.color.content_bg_night);
            toolbar.setBackgroundResource(R.drawable.toolbar_bg_night);
            nameEdit.setBackgroundResource(R.drawable.bg_editbox_shape_night);
            urlEdit.setBackgroundResource(R.drawable.bg_editbox_shape_night);
            colorEdit.setBackgroundResource(R.drawable.bg_editbox_shape_night);
            titleView.setTextColor(nightTextColor);
            doneButton.setTextColor(nightTextColor);
            nameEdit.setTextColor(nightTextColor);
            urlEdit.setTextColor(nightTextColor);
            colorEdit.setTextColor(nightTextColor);
        } else {
            //非黑夜模式
            ThemeInfo theme = ServiceLocator.getInstance()
                    .getThemeRepository().getCurrentTheme();
            if (theme == null || theme.isDefault() || theme.getUserAdd()) {
                //默认主题
                StatusBarUtils.setStatusBarLight(this, false);
                rootLayout.setBackgroundResource(R.color.content_bg);
                toolbar.setBackgroundResource(R.drawable.toolbar_bg);
                nameEdit.setBackgroundResource(R.drawable.bg_editbox_shape);
                urlEdit.setBackgroundResource(R.drawable.bg_editbox_shape);
                colorEdit.setBackgroundResource(R.drawable.bg_editbox_shape);
            } else {
                //使用主题的背景图
                StatusBarUtils.setStatusBarWithColor(this, false, theme.getStatusBarColor());
                toolbar.setBackgroundColor(theme.getToolbarColor());
                rootLayout.setBackground(theme.getThemeDrawable(applicationContext));
                nameEdit.setBackgroundResource(R.drawable.bg_editbox_shape_theme);
                urlEdit.setBackgroundResource(R.drawable.bg_editbox_shape_theme);
                colorEdit.setBackgroundResource(R.drawable.bg_editbox_shape_theme);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_website;
    }

    @Override
    public void onClick(View view) {
        // A tap on the title skips the save branch and falls through to finish().
        if (view == titleView) {
            // 点击标题直接关闭页面
        } else if (view == doneButton) {
            // The checks run in order (title, URL presence, URL validity, colour) and stop at the
            // first failure, which marks that field with an error and leaves the screen open.
            String title = nameEdit.getEditableText().toString().trim();
            if (TextUtils.isEmpty(title)) {
                nameEdit.setError(applicationContext.getString(R.string.hint_bookmark_title_empty));
                return;
            }
            String url = urlEdit.getEditableText().toString().trim();
            if (TextUtils.isEmpty(url)) {
                urlEdit.setError(applicationContext.getString(R.string.hint_bookmark_url_empty));
                return;
            }
            if (!UrlUtils.isValidUrl(url)) {
                urlEdit.setError(applicationContext.getString(R.string.hint_invalid_url));
                return;
            }

            // When the colour field is not shown, the colour is saved as an empty string without
            // validation.
            String bgColor = "";
            if (colorEdit.isShown()) {
                bgColor = colorEdit.getText().toString().trim();
                if (!ColorUtils.isValidColor(bgColor)) {
                    colorEdit.setError(applicationContext.getString(R.string.hint_invalid_color));
                    return;
                }
            }
            // Updates the stored website with the id from the intent, using the trimmed values.
            ServiceLocator.getInstance()
                    .getDatabaseManager().updateWebsite(websiteId, title, url, bgColor);
            // Posts result code 514 with no payload on the main-thread notifier before the screen
            // closes.
            MainThreadNotifier.getInstance().post(new ResultWrapper(514, null));
        } else {
            // Clicks from any other view leave the screen open.
            return;
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setListeners();
        readIntent(getIntent());
        nightMode = ServiceLocator.getInstance().getUiSettings().isNightMode();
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
