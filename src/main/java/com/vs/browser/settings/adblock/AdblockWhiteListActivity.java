/*
 * Shows the ad-block whitelist as a scrolling list and styles the screen for night or day. Each
 * row's delete button removes an entry, and an input dialog adds new ones. Night mode arrives as
 * an intent extra set by start. onCreate must look up views before it sets up the buttons, list
 * and theme, because those steps use the view fields. Each change goes to the
 * AdblockWhitelistManager singleton first and the adapter follows: a delete removes one row, and
 * an add reloads the whole list, so the rows mirror the manager's data.
 */
package com.vs.browser.settings.adblock;

import app.util.StatusBarUtils;
import app.util.UrlUtils;
import app.browser.core.engine.adblock.AdblockWhitelistManager;
import app.service.ServiceLocator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnevia.browser.plut.R;
import com.vs.browser.core.db.AdblockWhitelist;
import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.base.BaseSwipeBackActivity;

import java.util.List;

public class AdblockWhiteListActivity extends BaseSwipeBackActivity {
    /**
     * Read once from the "nightMode" extra in onCreate. It picks the delete icon, row text colour,
     * dialog theme and screen styling.
     */
    public boolean nightMode;
    public RecyclerView recyclerView;
    public WhitelistAdapter adapter;
    public View listContainer;
    public View toolbar;
    public TextView backButton;
    public TextView addButton;

    /**
     * Static accessor that lets the inner adapter read the outer activity's flag while binding
     * rows.
     */
    public static boolean isNightMode(AdblockWhiteListActivity activity) {
        return activity.nightMode;
    }

    /**
     * Looks up the row's text view and delete button once, when the holder is built, so convert
     * only sets their values.
     */
    public static class WhitelistViewHolder extends BaseViewHolder {

        public TextView urlText;
        public ImageButton deleteButton;

        public WhitelistViewHolder(View itemView) {
            super(itemView);

            urlText = itemView.findViewById(R.id.xc);
            deleteButton = itemView.findViewById(R.id.gj);
        }
    }

    /**
     * Binds each whitelist entry into one row. The text colour is fixed when the adapter is built,
     * so changing it needs a new adapter.
     */
    public class WhitelistAdapter extends BaseQuickAdapter<AdblockWhitelist, WhitelistViewHolder> {

        public final int textColor;

        public WhitelistAdapter(Context context, int layoutResId, int textColor) {
            super(layoutResId);
            this.textColor = textColor;
        }

        @Override
        public void convert(WhitelistViewHolder helper, AdblockWhitelist item) {
            // Any exception thrown while binding is caught and ignored, so that row may be left
            // partly bound.
            try {
                helper.deleteButton.setImageResource(isNightMode(AdblockWhiteListActivity.this) ? R.mipmap.ay : R.mipmap.ax);
                helper.urlText.setTextColor(textColor);
                helper.urlText.setText(item.getUrl());

                // Registering the delete button as a child-click view sends its taps to the
                // listener set in setupRecyclerView, which calls onItemChildClick.
                helper.addOnClickListener(R.id.gj);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Entry point for other screens. Night mode has to be passed here, because onCreate reads it
     * back from this extra.
     */
    public static void start(Context context, boolean nightMode) {
        Intent intent = new Intent(context, AdblockWhiteListActivity.class);
        intent.putExtra("nightMode", nightMode);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.a5;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // If the extra is absent, the screen opens in day mode.
        nightMode = intent.getBooleanExtra("nightMode", false);
        // The order matters: every later step dereferences view fields that findViews sets.
        findViews();
        setupButtons();
        setupRecyclerView();
        applyTheme(nightMode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void findViews() {
        listContainer = findViewById(R.id.r4);
        toolbar = findViewById(R.id.xk);
        backButton = findViewById(R.id.xc);
        addButton = findViewById(R.id.h1);
        // The list is looked up inside listContainer, not the whole window, so that container must
        // hold it.
        recyclerView = listContainer.findViewById(android.R.id.list);
    }

    public final void setupButtons() {
        backButton.setText(R.string.jm);
        addButton.setVisibility(View.VISIBLE);
        addButton.setText(R.string.aa);

        // One listener serves both buttons, and handleClick tells them apart by object identity.
        View.OnClickListener buttonClickListener = v -> handleClick(v);
        backButton.setOnClickListener(buttonClickListener);
        addButton.setOnClickListener(buttonClickListener);
    }

    private void handleClick(View v) {
        if (v == addButton) {
            showAddDialog();
        } else if (v == backButton) {
            finish();
        }
    }

    public final void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(applicationContext));
        // The row colour is chosen once here from the night flag and is not updated later.
        adapter = new WhitelistAdapter(applicationContext, R.layout.d0, isNightMode(this) ? nightTextColor : textColor);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        // Fills the list with the manager's current entries once the adapter is attached.
        adapter.setNewData(loadWhitelist());

        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            onItemChildClick(adapter, view, position);
        });
    }


    /**
     * The bounds check skips stale positions: with 3 entries, position 3 does nothing. The stored
     * entry is removed before the row, so if the manager call throws, the row stays visible and
     * the stack trace is printed.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        List<AdblockWhitelist> list = this.adapter.getData();
        try {
            if (position < list.size()) {
                AdblockWhitelist whitelistItem = list.get(position);
                AdblockWhitelistManager.getInstance().removeWhitelist(whitelistItem.getUrl());
                this.adapter.remove(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final List<AdblockWhitelist> loadWhitelist() {
        return AdblockWhitelistManager.getInstance().getWhitelist();
    }

    /**
     * Night mode uses fixed resources. Day mode uses the current theme only when it is non-null,
     * not the default and not user-added; otherwise it falls back to fixed day resources.
     */
    public final void applyTheme(boolean nightMode) {
        backButton.setActivated(nightMode);

        if (nightMode) {
            StatusBarUtils.setStatusBarLight(this, true);
            toolbar.setBackgroundResource(R.drawable.ez);
            listContainer.setBackgroundResource(R.color.bi);

            backButton.setTextColor(nightTextColor);
        } else {
            ThemeInfo themeInfo = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
            if (themeInfo != null && !themeInfo.isDefault() && !themeInfo.getUserAdd()) {
                StatusBarUtils.setStatusBarWithColor(this, false, themeInfo.getStatusBarColor());
                toolbar.setBackgroundColor(themeInfo.getToolbarColor());
                listContainer.setBackground(themeInfo.getThemeDrawable(applicationContext));
            } else {
                StatusBarUtils.setStatusBarLight(this, false);
                toolbar.setBackgroundResource(R.drawable.ey);
                listContainer.setBackgroundResource(R.color.bg);
            }
        }
    }

    /**
     * With autoDismiss off, the buttons do not close the dialog themselves. onAddDialogAction
     * decides, which lets invalid input keep the dialog open. The input callback is empty; the
     * text is read when a button is pressed.
     */
    public final void showAddDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.theme(nightMode ? Theme.DARK : Theme.LIGHT);
        builder.title(R.string.aa);

        builder.input(getString(R.string.jd), null, false, (dialog, input) -> {
        });

        builder.canceledOnTouchOutside(false);
        builder.negativeText(R.string.bc);
        builder.positiveText(R.string.bp);

        builder.autoDismiss(false);
        builder.onAny((dialog, which) -> onAddDialogAction(dialog, which));

        builder.show();
    }

    private void onAddDialogAction(MaterialDialog dialog, DialogAction which) {
        // Any button other than positive falls through and just closes the dialog.
        if (which == DialogAction.POSITIVE) {

            EditText editText = dialog.getInputEditText();
            if (editText != null) {
                try {
                    String text = editText.getText().toString();
                    // Invalid input keeps the dialog open and shows an error
                    if (!UrlUtils.isValidUrl(text)) {
                        editText.setError(getString(R.string.f0));
                        return;
                    }
                    AdblockWhitelistManager.getInstance().addWhitelist(text);
                    // Reloads the whole list from the manager rather than inserting one row.
                    refreshList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached on success, on the negative button, on a missing input field or after an
        // exception; only the invalid-URL return skips it.
        dialog.dismiss();
    }

    /**
     * Replaces the adapter's data with a fresh list from the manager, discarding the current rows.
     */
    public final void refreshList() {
        adapter.setNewData(loadWhitelist());
    }
}
