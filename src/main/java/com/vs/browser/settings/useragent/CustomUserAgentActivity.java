/*
 * Lists user-agent entries from BookmarkDao2 in a RecyclerView. Tapping an entry makes it the only
 * selected one and reports it to the caller as the activity result. A dialog adds or edits an
 * entry, and a long-press menu edits or deletes one. onCreate reads the nightMode extra, then runs
 * findViews, setupTitle, setupRecyclerView and applyTheme in that order. The adapter's data list
 * is the shared state: taps change the selected flags in place and hand the whole list back to
 * BookmarkDao2, while add and edit reload it through loadAgents.
 */
package com.vs.browser.settings.useragent;

import app.browser.database.BookmarkDao2;
import app.service.ServiceLocator;
import app.util.MainThread;
import app.util.StatusBarUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.vs.browser.core.db.UserAgent;
import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.base.BaseSwipeBackActivity;
import com.vs.commonview.popupmenu.ListPopupMenu;

import java.util.List;

/**
 * 自定义 User-Agent 页面
 */
public class CustomUserAgentActivity extends BaseSwipeBackActivity {

    /**
     * Parent of the RecyclerView, which is looked up inside it as android.R.id.list, so it must be
     * found first.
     */
    public View listContainer;
    public View toolbar;
    public TextView titleView;
    public TextView addButton;
    public RecyclerView recyclerView;

    /**
     * Read once from the intent; it picks the dark or light look for the theme, popup menu,
     * dialogs and input backgrounds.
     */
    public boolean nightMode;
    public AgentAdapter adapter;
    /**
     * Set only by a row tap and read by returnSelectedResult to build the result intent.
     */
    public UserAgent selectedAgent; // 当前选中的 UA
    /**
     * Holds the most recently opened row menu so onPopupItemClick can dismiss it; each long press
     * replaces it.
     */
    public ListPopupMenu popupMenu;

    /**
     * Opens this screen for a result; on RESULT_OK the caller gets the extras "id", "title" and
     * "value" from returnSelectedResult.
     */
    public static void start(Activity activity, boolean nightMode, int requestCode) {
        Intent intent = new Intent(activity, CustomUserAgentActivity.class);
        intent.putExtra("nightMode", nightMode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ae;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        // Falls back to day mode when the extra is absent.
        nightMode = intent.getBooleanExtra("nightMode", false);
        
        findViews();
        setupTitle();
        setupRecyclerView();
        // Must run after setupRecyclerView, because applyTheme calls adapter.setTitleColor and the
        // adapter is created there.
        applyTheme(nightMode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void findViews() {
        listContainer = findViewById(R.id.r4);
        toolbar = findViewById(R.id.xk);
        titleView = findViewById(R.id.xc);
        addButton = findViewById(R.id.h1);
        recyclerView = listContainer.findViewById(android.R.id.list);
    }

    public final void setupTitle() {
        // The title is two string resources joined by a single space.
        String title = getString(R.string.m4) + " " + getString(R.string.ma);
        titleView.setText(title);
        addButton.setVisibility(View.VISIBLE);
        addButton.setText(R.string.aa);
        
        // Both views share one listener, which tells them apart by identity: the title closes the
        // screen and the add button opens the add dialog.
        titleView.setOnClickListener(this::onToolbarClick);
        addButton.setOnClickListener(this::onToolbarClick);
    }

    public final void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(applicationContext));
        adapter = new AgentAdapter(applicationContext, R.layout.d5);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        // Initial rows come from loadAgents, the same source refreshList uses after an add or
        // edit.
        adapter.setNewData(loadAgents());
        
        // The lambda parameter named adapter shadows the field, so the handlers work on the field
        // through this.adapter.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            onItemClick(adapter, view, position);
        });
        
        adapter.setOnItemLongClickListener((adapter, view, position) -> {
            return onItemLongClick(adapter, view, position);
        });
    }

    private void onToolbarClick(View v) {
        if (v == addButton) {
            showAddDialog();
        } else if (v == titleView) {
            finish();
        }
    }

    /**
     * A long press opens the row menu only for an entry that is not selected, so the active entry
     * cannot be edited or deleted from here. Positions past the end of the data are ignored, any
     * exception is swallowed, and the method returns true only when the menu is opened.
     */
    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            List<UserAgent> list = this.adapter.getData();
            if (position < list.size()) {
                UserAgent agent = list.get(position);
                if (!agent.getSelected()) {
                    showItemMenu(view, position);
                    return true;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    /**
     * The row position is captured when the menu opens, and onPopupItemClick checks it against the
     * list size again before using it.
     */
    public final void showItemMenu(View view, int position) {
        popupMenu = new ListPopupMenu(this, view, R.menu.j);
        popupMenu.setShowIcon(false);
        // The menu's theme follows nightMode, like the dialogs do.
        popupMenu.setTheme(nightMode ? ListPopupMenu.Theme.DARK : ListPopupMenu.Theme.LIGHT);
        popupMenu.setOnMenuItemClickListener((v, groupPos, itemPos) -> onPopupItemClick(position, v, groupPos, itemPos));
        popupMenu.show();
    }

    /**
     * Makes the tapped entry the only selected one. For a list of three entries and a tap at
     * position 1, the flags become false, true, false. An out-of-range position does nothing, and
     * any exception is swallowed, including one from the save call.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            List<UserAgent> list = this.adapter.getData();
            if (position < list.size()) {
                // 取消所有选中
                for (UserAgent item : list) {
                    item.setSelected(false);
                }
                // 选中当前
                UserAgent agent = list.get(position);
                agent.setSelected(true);
                selectedAgent = agent;
                // The result is set before saving, and the screen stays open, so the caller
                // receives the last tapped entry when the user leaves.
                returnSelectedResult();
                // Refreshes every row, because the entry that lost its check mark can be anywhere
                // in the list.
                this.adapter.notifyItemRangeChanged(0, list.size());
                
                // 保存
                BookmarkDao2.getInstance().saveUserAgents(list);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    private void onPopupItemClick(int position, View view, int groupPos, long itemId) {
        // The first literal id takes the delete branch and the second takes the edit branch. Any
        // other id only dismisses the menu.
        if (itemId == 2131297211L) {
            // 删除
            try {
                List<UserAgent> list = adapter.getData();
                if (position < list.size()) {
                    UserAgent agent = list.get(position);
                    // The row leaves the adapter before deleteUserAgent runs. Only unselected
                    // entries reach this menu, so deleting never clears the current selection.
                    adapter.remove(position);
                    BookmarkDao2.getInstance().deleteUserAgent(agent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (itemId == 2131297212L) {
            // 编辑
            try {
                List<UserAgent> list = adapter.getData();
                if (position < list.size()) {
                    showEditDialog(list.get(position));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached on every path, including after a printed exception, so the menu always closes.
        popupMenu.dismiss();
    }

    public final void showAddDialog() {
        // The add and edit dialogs inflate the same layout and use the same two inputs.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.gu, null);
        EditText titleInput = dialogView.findViewById(R.id.ib);
        EditText uaInput = dialogView.findViewById(R.id.ie);
        
        int bgRes = nightMode ? R.drawable.ax : R.drawable.aw;
        titleInput.setBackgroundResource(bgRes);
        uaInput.setBackgroundResource(bgRes);

        // 弹出键盘
        try {
            // Focus and the soft keyboard are requested 500 ms later, once the dialog below has
            // been built and shown. A failure to schedule this is ignored.
            MainThread.postDelayed(() -> {
                titleInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) titleInput.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(titleInput, 0);
            }, 500L);
        } catch (Exception e) {
            // ignore
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.theme(nightMode ? Theme.DARK : Theme.LIGHT);
        builder.title(R.string.aa);
        builder.canceledOnTouchOutside(false);
        builder.customView(dialogView, false);
        builder.negativeText(R.string.bc);
        builder.positiveText(R.string.bp);
        // With autoDismiss off, the dialog stays open when validation fails, so the onAny handler
        // has to dismiss it on every other path.
        builder.autoDismiss(false);
        // Both buttons go to one handler, which checks which button was pressed.
        builder.onAny((dialog, which) -> onAddDialogAction(titleInput, uaInput, dialog, which));
        builder.show();
    }

    /**
     * The title is checked before the user-agent text. When both are empty, only the title field
     * shows an error, and the dialog stays open until both pass. The negative button just
     * dismisses.
     */
    private void onAddDialogAction(EditText titleInput, EditText uaInput, MaterialDialog dialog, DialogAction which) {
        if (which == DialogAction.POSITIVE) {
            String title = titleInput.getText().toString();
            String ua = uaInput.getText().toString();
            if (TextUtils.isEmpty(title)) {
                titleInput.setError(applicationContext.getString(R.string.et));
                return; // 不关闭对话框
            }
            if (TextUtils.isEmpty(ua)) {
                uaInput.setError(applicationContext.getString(R.string.m7));
                return;
            }
            // 保存
            BookmarkDao2.getInstance().addUserAgent(title, ua);
            // Reloads the full list from BookmarkDao2 instead of inserting the new row into the
            // adapter.
            refreshList();
        }
        dialog.dismiss();
    }

    public final void showEditDialog(UserAgent agent) {
        // A null entry opens nothing.
        if (agent == null) return;

        View dialogView = LayoutInflater.from(this).inflate(R.layout.gu, null);
        EditText titleInput = dialogView.findViewById(R.id.ib);
        EditText uaInput = dialogView.findViewById(R.id.ie);
        
        int bgRes = nightMode ? R.drawable.ax : R.drawable.aw;
        titleInput.setBackgroundResource(bgRes);
        uaInput.setBackgroundResource(bgRes);
        
        // The inputs are prefilled with the entry's current title and value.
        titleInput.setText(agent.getTitle());
        uaInput.setText(agent.getValue());

        // 弹出键盘
        try {
            MainThread.postDelayed(() -> {
                titleInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) titleInput.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(titleInput, 0);
            }, 500L);
        } catch (Exception e) {
            // ignore
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.theme(nightMode ? Theme.DARK : Theme.LIGHT);
        builder.title(R.string.aa);
        builder.canceledOnTouchOutside(false);
        builder.customView(dialogView, false);
        builder.negativeText(R.string.bc);
        builder.positiveText(R.string.bp);
        builder.autoDismiss(false);
        builder.onAny((dialog, which) -> onEditDialogAction(titleInput, uaInput, agent, dialog, which));
        builder.show();
    }

    /**
     * Writes title, value and the current time in milliseconds into the same UserAgent object the
     * adapter holds, passes it to updateUserAgent and reloads the list. Validation matches
     * onAddDialogAction.
     */
    private void onEditDialogAction(EditText titleInput, EditText uaInput, UserAgent agent, MaterialDialog dialog, DialogAction which) {
        if (which == DialogAction.POSITIVE) {
            String title = titleInput.getText().toString();
            String ua = uaInput.getText().toString();
            if (TextUtils.isEmpty(title)) {
                titleInput.setError(applicationContext.getString(R.string.et));
                return;
            }
            if (TextUtils.isEmpty(ua)) {
                uaInput.setError(applicationContext.getString(R.string.m7));
                return;
            }
            // 保存
            agent.setTitle(title);
            agent.setValue(ua);
            agent.setTime(System.currentTimeMillis());
            BookmarkDao2.getInstance().updateUserAgent(agent);
            refreshList();
        }
        dialog.dismiss();
    }

    /**
     * Replaces the adapter data, so check marks come from whatever flags loadAgents returns.
     */
    public final void refreshList() {
        adapter.setNewData(loadAgents());
    }

    public final List<UserAgent> loadAgents() {
        return BookmarkDao2.getInstance().getUserAgents();
    }

    /**
     * Sets a result only when an entry is both stored and flagged selected. Otherwise the activity
     * result stays untouched, which Android reports as RESULT_CANCELED if nothing was ever set.
     */
    public final void returnSelectedResult() {
        if (selectedAgent != null && selectedAgent.getSelected()) {
            Intent intent = new Intent();
            intent.putExtra("id", selectedAgent.getId());
            intent.putExtra("title", selectedAgent.getTitle());
            intent.putExtra("value", selectedAgent.getValue());
            setResult(RESULT_OK, intent);
        }
    }

    // ------------------------------------------------------------------
    // Theme
    // ------------------------------------------------------------------

    public final void applyTheme(boolean night) {
        // Covers three cases: night mode, a missing, default or user-added theme, and any other
        // theme. Text colours change only in night mode, or when the current theme gives a
        // non-zero default text colour.
        titleView.setActivated(night);
        if (night) {
            StatusBarUtils.setStatusBarLight(this, true);
            toolbar.setBackgroundResource(R.drawable.ez);
            listContainer.setBackgroundResource(R.color.bi);
            titleView.setTextColor(nightTextColor);
            addButton.setTextColor(nightTextColor);
            // setTitleColor also redraws every row so the new colour shows at once.
            adapter.setTitleColor(nightTextColor);
        } else {
            ThemeInfo theme = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
            if (theme == null || theme.isDefault() || theme.getUserAdd()) {
                StatusBarUtils.setStatusBarLight(this, false);
                toolbar.setBackgroundResource(R.drawable.ey);
                listContainer.setBackgroundResource(R.color.bg);
            } else {
                StatusBarUtils.setStatusBarWithColor(this, false, theme.getStatusBarColor());
                toolbar.setBackgroundColor(theme.getToolbarColor());
                listContainer.setBackground(theme.getThemeDrawable(applicationContext));
                int bodyTextColor = theme.getDefaultTextColor();
                if (bodyTextColor != 0) {
                    titleView.setTextColor(bodyTextColor);
                    addButton.setTextColor(bodyTextColor);
                    adapter.setTitleColor(bodyTextColor);
                }
            }
        }
    }

    // ------------------------------------------------------------------
    // Adapter
    // ------------------------------------------------------------------

    public static class AgentAdapter extends BaseQuickAdapter<UserAgent, AgentViewHolder> {
        /**
         * Zero means the row layout's own colour is kept, because convert only applies a non-zero
         * value.
         */
        public int titleColor;

        public AgentAdapter(Context context, int layoutResId) {
            super(layoutResId);
        }

        @Override
        public void convert(AgentViewHolder helper, UserAgent item) {
            if (titleColor != 0) {
                helper.titleText.setTextColor(titleColor);
            }
            helper.titleText.setText(item.getTitle());
            helper.valueText.setText(item.getValue());
            // INVISIBLE rather than GONE keeps the icon's space, so rows with and without the
            // check mark stay aligned.
            helper.checkIcon.setVisibility(item.getSelected() ? View.VISIBLE : View.INVISIBLE);
        }

        public void setTitleColor(int color) {
            titleColor = color;
            notifyDataSetChanged();
        }
    }

    /**
     * Finds each row's title, value and check views once, when the view holder is created, and
     * keeps them for convert.
     */
    public static class AgentViewHolder extends BaseViewHolder {
        public TextView titleText;
        public TextView valueText;
        public ImageView checkIcon;

        public AgentViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.xc);
            valueText = itemView.findViewById(R.id.z9);
            checkIcon = itemView.findViewById(R.id.sj);
            ImageButton menuButton = itemView.findViewById(R.id.gj);
        }
    }
}
