/*
 * Lists the stored per-site configurations from BookmarkDao2 and lets the user add, edit or delete
 * them. Adding uses a URL-input dialog that opens CustomWebsiteConfigActivity with the URL, and
 * tapping a row opens the same screen with that row's config. Both use request code 1, and
 * onActivityResult reloads the list when that screen returns RESULT_OK. Long-pressing a row opens
 * a popup menu whose delete item removes the row from both the adapter and the store. Colours come
 * from the nightMode extra or, in day mode, from the current ThemeInfo.
 */
package com.vs.browser.settings.websiteconfig;

import app.service.ServiceLocator;
import app.util.DisplayUtil;
import app.util.UrlUtils;
import app.util.TextColorUtils;
import app.util.StatusBarUtils;
import app.browser.database.BookmarkDao2;
import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnevia.browser.plut.R;
import com.vs.browser.core.db.WebsiteConfig;
import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.base.BaseSwipeBackActivity;
import com.vs.commonview.popupmenu.ListPopupMenu;
import com.vs.commonview.recyclerview.FixedLinearLayoutManager;

import java.util.List;

/**
 * 网站设置
 *
 */
public class WebsiteSettingsActivity extends BaseSwipeBackActivity {

    public View contentView;
    public View toolbar;
    public TextView backButton;
    public TextView addButton;
    public RecyclerView recyclerView;

    public WebsiteConfigAdapter adapter;
    public boolean nightMode;

    /**
     * Night mode travels as the "nightMode" extra, which onCreate reads with false as the default.
     */
    public static void start(Context context, boolean nightMode) {
        Intent intent = new Intent(context, WebsiteSettingsActivity.class);
        intent.putExtra("nightMode", nightMode);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.b2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        nightMode = getIntent().getBooleanExtra("nightMode", false);

        // findViews must run first, because every later step dereferences the view fields it
        // fills.
        findViews();
        setupToolbar();
        setupRecyclerView();
        initData();
        // The theme is applied last, after the views and the adapter exist.
        applyTheme(nightMode);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public final void setupToolbar() {
        // One listener serves both buttons; onClick tells them apart by identity.
        View.OnClickListener clickListener = view -> onClick(view);

        backButton.setText(R.string.mc);
        backButton.setOnClickListener(clickListener);

        addButton.setVisibility(View.VISIBLE);
        Drawable drawable = ContextCompat.getDrawable(applicationContext, nightMode ? R.mipmap.am : R.mipmap.an);
        int size = DisplayUtil.dpToPx(applicationContext, 24.0F);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here to a
        // 24dp square. Without this the icon would have empty bounds.
        drawable.setBounds(0, 0, size, size);
        addButton.setCompoundDrawables(null, null, drawable, null);
        addButton.setOnClickListener(clickListener);

    }

    private void onClick(View view) {
        if (view == backButton) {
            finish();
        } else if (view == addButton) {
            showAddDialog();
        }
    }

    public final void showAddDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.theme(nightMode ? Theme.DARK : Theme.LIGHT);
        builder.title(R.string.aa);
        builder.canceledOnTouchOutside(true);
        // The input callback does nothing; the text is read in onAddDialogAction instead.
        builder.input(getString(R.string.as), null, (dialog, input) -> {

        });
        builder.negativeText(R.string.bc);
        builder.positiveText(R.string.bp);
        // With autoDismiss off, the buttons leave the dialog open, so an invalid URL can show its
        // error while the user keeps typing. Every path must call dismiss itself.
        builder.autoDismiss(false);
        builder.onAny((dialog, action) -> {
            onAddDialogAction(dialog, action);
        });
        builder.show();
    }

    private void onAddDialogAction(MaterialDialog dialog, DialogAction action) {
        // The positive button validates first; any other action, including the negative button,
        // just closes the dialog.
        if (action == DialogAction.POSITIVE) {
            try {
                String url = dialog.getInputEditText().getText().toString();
                if (!UrlUtils.isValidUrl(url)) {
                    dialog.getInputEditText().setError(getString(R.string.f0));
                    return;
                }
                // Passes the URL and no existing config; request code 1 is the code that
                // onActivityResult reloads on.
                CustomWebsiteConfigActivity.start(this, nightMode, url, null, 1);
                dialog.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            dialog.dismiss();
        }
    }

    public final void setupRecyclerView() {
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new FixedLinearLayoutManager(applicationContext));
        adapter = new WebsiteConfigAdapter(applicationContext, R.layout.d6);
        // The adapter keeps the row layout's own colour only when it is given 0.
        adapter.setTextColor(nightMode ? nightTextColor : textColor);
        this.recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);

        adapter.setNewData(loadWebsiteConfigs());
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        adapter.setOnItemLongClickListener((adapter, view, position) -> onItemLongClick(adapter, view, position));
    }

    public final List<WebsiteConfig> loadWebsiteConfigs() {
        return BookmarkDao2.getInstance().getWebsiteConfigs();
    }

    /**
     * Always returns true, consuming the long press, even when the position is out of range or the
     * menu fails to show.
     */
    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            if (position < this.adapter.getData().size()) {
                showItemMenu(view, position);
            }
        }catch (Exception ignored){

        }
        return true;
    }

    public final void showItemMenu(View view, int position) {
        try {
            ListPopupMenu popupMenu = new ListPopupMenu(this, view, R.menu.k);
            popupMenu.setAnimate(false);
            popupMenu.setTheme(nightMode ? ListPopupMenu.Theme.DARK : ListPopupMenu.Theme.LIGHT);
            // position is captured when the long press happens, and the handler checks it again
            // against the current data.
            popupMenu.setOnMenuItemClickListener((view1, id, selected) -> {
                onPopupMenuItemClick(position, popupMenu, view1, id, selected);
            });
            popupMenu.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onPopupMenuItemClick(int position, ListPopupMenu popupMenu, View view, int id, long selected) {
        // Only the menu item with id ee deletes; any other item just closes the menu.
        if (selected == R.id.ee) {
            try {
                List<WebsiteConfig> websiteConfigs = adapter.getData();
                if (position < websiteConfigs.size()) {
                    WebsiteConfig websiteConfig = websiteConfigs.get(position);
                    // The row leaves the adapter before the store delete runs. If the delete
                    // throws, the error is printed and the row stays hidden until the list is
                    // reloaded.
                    adapter.remove(position);
                    BookmarkDao2.getInstance().deleteWebsiteConfig(websiteConfig);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The menu is dismissed in every case, whether or not a delete happened.
        popupMenu.dismiss();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            List<WebsiteConfig> websiteConfigList = this.adapter.getData();
            if (position < websiteConfigList.size()) {
                WebsiteConfig websiteConfig = websiteConfigList.get(position);
                // Opens the editor with this config and no URL; a RESULT_OK return reloads the
                // list.
                CustomWebsiteConfigActivity.start(this, nightMode, null, websiteConfig, 1);
            }
        }catch (Exception ignored){

        }
    }

    public static class WebsiteConfigAdapter extends BaseQuickAdapter<WebsiteConfig, WebsiteConfigViewHolder> {

        public int textColor;


        public WebsiteConfigAdapter(Context context, int itemRes) {
            super(itemRes);
        }

        @Override
        public void convert(WebsiteConfigViewHolder viewHolder, WebsiteConfig item) {

            // A colour of 0 means none was set, so the row layout's own colour stays.
            if (textColor != 0) {
                viewHolder.titleView.setTextColor(textColor);
            }
            String host = item.getHost();
            // Rows show the host, or the full URL when the host is null or empty.
            String title = TextUtils.isEmpty(host) ? item.getUrl() : host;
            viewHolder.titleView.setText(title);
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }
    }

    public static class WebsiteConfigViewHolder extends BaseViewHolder {

        public TextView titleView;

        public WebsiteConfigViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.xc);
        }
    }

    /**
     * Night mode uses fixed dark resources. In day mode, a missing, default or user-added theme
     * uses fixed light resources. Any other theme supplies the status bar, toolbar and background,
     * and its text colour is applied through contentView recursively when it is non-zero.
     */
    public final void applyTheme(boolean nightMode) {
        backButton.setActivated(nightMode);

        if (nightMode) {
            StatusBarUtils.setStatusBarLight(this, true);
            toolbar.setBackgroundResource(R.drawable.ez);
            contentView.setBackgroundResource(R.color.bi);

            backButton.setTextColor(nightTextColor);
            addButton.setTextColor(nightTextColor);
        } else {
            ThemeInfo themeInfo = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
            if (themeInfo == null || themeInfo.isDefault() || themeInfo.getUserAdd()) {
                StatusBarUtils.setStatusBarLight(this, false);
                toolbar.setBackgroundResource(R.drawable.ey);
                contentView.setBackgroundResource(R.color.bh);
            } else {
                StatusBarUtils.setStatusBarWithColor(this, false, themeInfo.getStatusBarColor());
                toolbar.setBackgroundColor(themeInfo.getToolbarColor());
                contentView.setBackground(themeInfo.getThemeDrawable(applicationContext));

                int textColor = themeInfo.getDefaultTextColor();
                if (textColor != 0) {
                    TextColorUtils.setTextColorRecursive(contentView, textColor);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return from request code 1 reloads; a cancelled editor leaves the list
        // as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                adapter.setNewData(loadWebsiteConfigs());
            }
        }
    }

    public final void initData() {

    }

    public final void findViews() {
        contentView = findViewById(R.id.r4);
        toolbar = findViewById(R.id.xk);
        backButton = findViewById(R.id.xc);
        addButton = findViewById(R.id.h1);
        // The list is found by the platform id android.R.id.list, not by an app id.
        recyclerView = findViewById(android.R.id.list);
    }
}
