/*
 * Shows the user's saved JavaScript entries (title, domain, value) from BookmarkDao2 in a list and
 * lets the user add, edit, enable, disable or delete them through dialogs and a long-press menu.
 * Each change updates the in-memory entry or the adapter, writes it through the DAO, then calls
 * loadScripts on the ScriptInjector singleton so the injector reloads the stored scripts. A
 * night-mode flag read from the launch intent picks colours for the toolbar, list titles, popup
 * and dialogs. In onCreate, bindViews must come first, because every later setup step uses the
 * view fields it fills.
 */
package com.vs.browser.settings.javascript;

import androidx.appcompat.widget.PopupMenu;

import app.browser.database.BookmarkDao2;
import app.script.injector.ScriptInjector;
import app.service.ServiceLocator;
import app.util.MainThread;
import app.util.TextColorUtils;
import app.util.StatusBarUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnevia.browser.plut.R;
import com.vs.browser.core.db.JavaScript;
import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.base.BaseSwipeBackActivity;
import com.vs.commonview.popupmenu.ListPopupMenu;

import java.util.List;

public class JavaScriptActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    /**
     * Starts the screen with a "nightMode" extra; onCreate reads it back and uses false when the
     * extra is missing.
     */
    public static void launch(Context context, boolean nightMode) {
        Intent intent = new Intent(context, JavaScriptActivity.class);
        intent.putExtra("nightMode", nightMode);
        context.startActivity(intent);
    }

    /**
     * Read once in onCreate and never changed afterwards, so the screen keeps the same theme for
     * its whole life.
     */
    public boolean nightMode;
    public ScriptAdapter scriptAdapter;
    /**
     * Taken once in onCreate; every mutating path ends by calling its loadScripts after the DAO
     * write.
     */
    public ScriptInjector scriptManager;
    public View appBar, toolbar;
    public TextView backButton, addButton;
    public RecyclerView scriptList;
    /**
     * Holds the most recently shown popup so the menu-item handler can dismiss it; each long press
     * replaces it.
     */
    public ListPopupMenu popupMenu;

    @Override
    public int getLayoutId() {
        return R.layout.an;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nightMode = getIntent().getBooleanExtra("nightMode", false);
        scriptManager = ScriptInjector.getInstance();
        // Must run before the steps below, which dereference the view fields it sets; out of order
        // they would throw NullPointerException.
        bindViews();
        setupTitle();
        setListeners();
        setupRecyclerView();
        applyTheme(nightMode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void bindViews() {
        appBar = findViewById(R.id.r4);
        toolbar = findViewById(R.id.xk);
        backButton = findViewById(R.id.xc);
        addButton = findViewById(R.id.h1);
        // Looked up inside appBar rather than the whole window, so the list must be a descendant
        // of that view.
        scriptList = appBar.findViewById(android.R.id.list);
    }

    public final void setupTitle() {
        backButton.setText(R.string.ko);
        addButton.setVisibility(View.VISIBLE);
        addButton.setText(R.string.aa);
    }

    public final void setListeners() {
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    public final void setupRecyclerView() {
        scriptList.setHasFixedSize(true);
        scriptList.setLayoutManager(new LinearLayoutManager(applicationContext));
        scriptAdapter = new ScriptAdapter(applicationContext, R.layout.d4);
        // Set before the data arrives; setTitleColor also calls notifyDataSetChanged, which is
        // harmless on an empty adapter.
        scriptAdapter.setTitleColor(nightMode ? nightTextColor : textColor);
        scriptList.setAdapter(scriptAdapter);
        scriptAdapter.bindToRecyclerView(scriptList);
        // Reads the whole list from the DAO synchronously while the activity is being created.
        scriptAdapter.setNewData(loadScripts());
        scriptAdapter.setOnItemClickListener((adapter, view, position) -> onScriptClick(adapter, view, position));
        scriptAdapter.setOnItemLongClickListener((adapter, view, position) -> onScriptLongClick(adapter, view, position));
    }

    @Override
    public void onClick(View v) {
        // Compares view references by identity; clicks from any other view are ignored.
        if (v == backButton) {
            finish();
        } else if (v == addButton) {
            showAddDialog();
        }
    }

    private void onScriptClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            scriptAdapter.getData().size();
        } catch (Exception ignored) {
        }
    }

    private boolean onScriptLongClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            List<JavaScript> data = scriptAdapter.getData();
            // Guards against a position past the current data; any exception here is swallowed, so
            // a failure simply shows no menu.
            if (position < data.size()) {
                JavaScript javaScript = data.get(position);
                showPopupMenu(view, javaScript, position);
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public final void showPopupMenu(View view, JavaScript javaScript, int position) {
        // The framework PopupMenu is used only to inflate the menu resource into a Menu; the
        // ListPopupMenu built below is what actually appears.
        PopupMenu popup = new PopupMenu(applicationContext, view);
        popup.inflate(R.menu.f);
        Menu menu = popup.getMenu();
        // Show only the enable or the disable entry, depending on the script's state
        if (javaScript.getEnable()) {
            menu.findItem(R.id.l5).setVisible(false);
            menu.findItem(R.id.l3).setVisible(true);
        } else {
            menu.findItem(R.id.l5).setVisible(true);
            menu.findItem(R.id.l3).setVisible(false);
        }
        popupMenu = new ListPopupMenu(this, view, menu);
        popupMenu.setAnimate(false);
        popupMenu.setTheme(nightMode ? ListPopupMenu.Theme.DARK : ListPopupMenu.Theme.LIGHT);

        // The lambda captures the long-pressed adapter position and entry; the popup's own row
        // index, position1, is passed along but not used for the update.
        popupMenu.setOnMenuItemClickListener((view1, position1, itemId) -> onPopupMenuItemClick(position, javaScript, view1, position1, itemId));
        popupMenu.show();
    }

    /**
     * Matches the clicked item id against fixed long constants. Each enable, disable or delete
     * branch updates the list, persists through the DAO, then reloads the injector. Exceptions are
     * printed, and the popup is dismissed afterward either way.
     */
    private void onPopupMenuItemClick(int position, JavaScript javaScript, View view, int position1, long itemId) {
        try {
            if (itemId == 2131296694L) {
                // enable
                javaScript.setEnable(true);
                // The entry is the same object held in the adapter's list, so notifying this row
                // is enough to redraw its strike-through state.
                scriptAdapter.notifyItemChanged(position);
                BookmarkDao2.getInstance().updateScript(javaScript);
                scriptManager.loadScripts();
            } else if (itemId == 2131296692L) {
                // disable
                javaScript.setEnable(false);
                scriptAdapter.notifyItemChanged(position);
                BookmarkDao2.getInstance().updateScript(javaScript);
                scriptManager.loadScripts();
            } else if (itemId == 2131296693L) {
                // edit
                showEditDialog(javaScript, position);
            } else if (itemId == 2131296691L) {
                // delete
                scriptAdapter.remove(position);
                BookmarkDao2.getInstance().deleteScript(javaScript);
                scriptManager.loadScripts();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        popupMenu.dismiss();
    }

    /**
     * Returns a fresh list from the DAO on every call; used at creation and after an add.
     */
    public final List<JavaScript> loadScripts() {
        return BookmarkDao2.getInstance().getScripts();
    }

    public final void showAddDialog() {
        // Inflated without a parent because the dialog takes it as its custom view.
        View view = LayoutInflater.from(this).inflate(R.layout.gt, null);
        EditText titleEditText, urlEditText, valueEditText;
        titleEditText = view.findViewById(R.id.ic);
        urlEditText = view.findViewById(R.id.ia);
        valueEditText = view.findViewById(R.id.ig);

        int bgId = nightMode ? R.drawable.ax : R.drawable.aw;
        titleEditText.setBackgroundResource(bgId);
        urlEditText.setBackgroundResource(bgId);
        valueEditText.setBackgroundResource(bgId);

        try {
            // Focus and the soft keyboard are requested 500 ms later, giving the dialog built
            // below time to show; the try only covers posting the task.
            MainThread.postDelayed(() -> {
                titleEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) titleEditText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(titleEditText, 0);
            }, 500L);
        } catch (Exception e) {
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.theme(nightMode ? Theme.DARK : Theme.LIGHT);
        builder.title(R.string.aa);
        builder.canceledOnTouchOutside(false);
        builder.customView(view, false);
        builder.negativeText(R.string.bc);
        builder.positiveText(R.string.bp);
        // With auto-dismiss off, the onAny handler decides when to close, so a failed validation
        // can keep the dialog open.
        builder.autoDismiss(false);
        // onAny fires for both buttons; the handler checks which one was pressed.
        builder.onAny((dialog, which) -> onAddScriptConfirm(titleEditText, urlEditText, valueEditText, dialog, which));
        builder.show();

    }

    /**
     * The negative button skips straight to dismiss. On the positive button the fields are checked
     * in order (title, domain, value), and the first empty one gets an error and returns without
     * saving or closing. For example, title "a", domain "" and value "x" puts the error only on
     * the URL field, and nothing is stored.
     */
    private void onAddScriptConfirm(EditText titleEditText, EditText urlEditText, EditText valueEditText, MaterialDialog dialog, DialogAction which) {
        if (which == DialogAction.POSITIVE) {
            String title = titleEditText.getText().toString();
            String domain = urlEditText.getText().toString();
            String value = valueEditText.getText().toString();
            // TextUtils.isEmpty only rejects null or zero-length text, so a field holding just
            // spaces passes.
            if (TextUtils.isEmpty(title)) {
                titleEditText.setError(applicationContext.getString(R.string.et));
                return;
            }
            if (TextUtils.isEmpty(domain)) {
                urlEditText.setError(applicationContext.getString(R.string.et));
                return;
            }
            if (TextUtils.isEmpty(value)) {
                valueEditText.setError(applicationContext.getString(R.string.m7));
                return;
            }

            BookmarkDao2 scriptDao = BookmarkDao2.getInstance();
            // The DAO builds the new entry and nothing is returned here, so the list is re-read
            // from the DAO instead of being appended to locally.
            scriptDao.addScript(title, domain, value);

            reloadScripts();
            scriptManager.loadScripts();
        }
        dialog.dismiss();
    }

    /**
     * Replaces the adapter's whole data set with a fresh DAO read.
     */
    public final void reloadScripts() {
        List<JavaScript> newData = loadScripts();
        scriptAdapter.setNewData(newData);
    }

    /**
     * Reuses the add dialog's layout, title and buttons, but pre-fills the fields from the entry
     * and edits that object in place.
     */
    public final void showEditDialog(final JavaScript javaScript, final int position) {
        if (javaScript == null) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.gt, null);
        EditText titleEditText, urlEditText, valueEditText;
        titleEditText = view.findViewById(R.id.ic);
        urlEditText = view.findViewById(R.id.ia);
        valueEditText = view.findViewById(R.id.ig);

        int bgId = nightMode ? R.drawable.ax : R.drawable.aw;
        titleEditText.setBackgroundResource(bgId);
        urlEditText.setBackgroundResource(bgId);
        valueEditText.setBackgroundResource(bgId);

        titleEditText.setText(javaScript.getTitle());
        urlEditText.setText(javaScript.getDomain());
        valueEditText.setText(javaScript.getValue());
        try {
            MainThread.postDelayed(() -> {
                titleEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) titleEditText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(titleEditText, 0);
            }, 500L);
        } catch (Exception e) {
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.theme(nightMode ? Theme.DARK : Theme.LIGHT);
        builder.title(R.string.aa);
        builder.canceledOnTouchOutside(false);
        builder.customView(view, false);
        builder.negativeText(R.string.bc);
        builder.positiveText(R.string.bp);
        builder.autoDismiss(false);
        builder.onAny((dialog, which) -> onEditScriptConfirm(titleEditText, urlEditText, valueEditText, javaScript, position, dialog, which));
        builder.show();
    }

    /**
     * Uses the same validation order and error strings as the add handler; on success the
     * in-memory entry is changed first, then its row redrawn, then the DAO updated and the
     * injector reloaded.
     */
    private void onEditScriptConfirm(EditText titleEditText, EditText urlEditText, EditText valueEditText, JavaScript javaScript, int position, MaterialDialog dialog, DialogAction which) {
        if (which == DialogAction.POSITIVE) {
            String title = titleEditText.getText().toString();
            String domain = urlEditText.getText().toString();
            String value = valueEditText.getText().toString();
            if (TextUtils.isEmpty(title)) {
                titleEditText.setError(applicationContext.getString(R.string.et));
                return;
            }
            if (TextUtils.isEmpty(domain)) {
                urlEditText.setError(applicationContext.getString(R.string.et));
                return;
            }
            if (TextUtils.isEmpty(value)) {
                valueEditText.setError(applicationContext.getString(R.string.m7));
                return;
            }

            // The adapter holds this same instance, so the setters alone change what the row shows
            // once it is notified.
            javaScript.setTitle(title);
            javaScript.setDomain(domain);
            javaScript.setValue(value);

            scriptAdapter.notifyItemChanged(position);
            BookmarkDao2 scriptDao = BookmarkDao2.getInstance();
            scriptDao.updateScript(javaScript);

            scriptManager.loadScripts();
        }
        dialog.dismiss();
    }

    /**
     * Night mode uses fixed drawables and colours. Otherwise the current theme from ServiceLocator
     * decides: a null, default or user-added theme gets a plain app bar colour, and any other
     * theme supplies the status bar colour, toolbar colour and app bar drawable.
     */
    public final void applyTheme(boolean nightMode) {
        backButton.setActivated(nightMode);
        if (nightMode) {
            StatusBarUtils.setStatusBarLight(this, true);
            toolbar.setBackgroundResource(R.drawable.ez);
            appBar.setBackgroundResource(R.color.bi);
            backButton.setTextColor(nightTextColor);
            addButton.setTextColor(nightTextColor);
        } else {
            ThemeInfo themeInfo = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
            if (themeInfo == null || themeInfo.isDefault() || themeInfo.getUserAdd()) {
                appBar.setBackgroundResource(R.color.bh);
                StatusBarUtils.setStatusBarLight(this, false);
            } else {
                StatusBarUtils.setStatusBarWithColor(this, false, themeInfo.getStatusBarColor());
                toolbar.setBackgroundColor(themeInfo.getToolbarColor());
                android.graphics.drawable.Drawable drawable = themeInfo.getThemeDrawable(applicationContext);
                appBar.setBackground(drawable);
                int textColor2 = themeInfo.getDefaultTextColor();
                // A zero text colour is treated as unset, so the layout's colours are kept;
                // otherwise every text view under appBar is recoloured.
                if (textColor2 != 0) {
                    TextColorUtils.setTextColorRecursive(appBar, textColor2);
                }
            }
        }

    }

    /**
     * Caches the title and domain views so convert does not look them up on each bind.
     */
    public static class ScriptViewHolder extends BaseViewHolder {

        public TextView titleView, domainView;

        public ScriptViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.xc);
            domainView = view.findViewById(R.id.z9);
            ImageView iconView = view.findViewById(R.id.sj);
            ImageButton menuButton = view.findViewById(R.id.gj);
        }
    }

    /**
     * Binds each entry's title and domain into a row, colouring the title when a colour is set and
     * striking it through when the entry is disabled.
     */
    public static class ScriptAdapter extends BaseQuickAdapter<JavaScript, ScriptViewHolder> {

        public int textColor;

        public ScriptAdapter(Context context, int layoutResId) {
            super(layoutResId);
        }

        @Override
        public void convert(ScriptViewHolder helper, JavaScript item) {
            // Zero means no override, so the row keeps its layout's title colour.
            if (textColor != 0) {
                helper.titleView.setTextColor(textColor);
            }
            helper.titleView.setText(item.getTitle());
            helper.domainView.setText(item.getDomain());
            boolean enable = item.getEnable();
            // Disabled scripts are shown struck through
            helper.titleView.setPaintFlags(enable ? helper.titleView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG : helper.titleView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        }

        /**
         * Stores the colour and rebinds all rows so visible titles pick it up at once.
         */
        public void setTitleColor(int textColor) {
            this.textColor = textColor;
            notifyDataSetChanged();
        }
    }

}
