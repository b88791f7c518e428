/*
 * Shows saved offline pages in a list and lets the user open, select and delete them.
 * onActivityCreated builds the views, an adapter filled from the database manager, and the
 * listeners, each of which forwards to a private handler on this fragment. The adapter's data list
 * and selectedPages are the shared state: edit mode shows checkboxes, taps and checkbox clicks add
 * or remove pages in selectedPages, and the bulk-delete dialog removes those pages from the list,
 * the disk and the database. Outside edit mode a tap opens the file and finishes the host, and a
 * long press offers single or whole-list delete.
 */
package app.download.offline;

import com.calnevia.browser.plut.R;
import app.util.PathUtils;
import app.util.UrlOpener;
import app.service.ServiceLocator;
import download.ui.EditMenuIds;
import download.ui.IdRes;
import download.ui.LayoutIds;
import download.ui.StringIds;
import app.browser.download.edit.DownloadEditActivity;
import app.browser.feature.download.util.DownloadUtil;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.vs.browser.database.OfflinePage;
import com.vs.browser.downloadprovider.DownloadManagerActivity;
import com.vs.browser.downloadprovider.offline.OfflinePageAdapter;
import com.vs.commonview.popupmenu.ListPopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OfflinePageFragment extends DownloadEditActivity {
    public OfflinePageAdapter adapter;
    /**
     * True while checkboxes are shown; taps then toggle selection instead of opening the file, and
     * long presses do nothing.
     */
    public boolean isEditMode;
    public RecyclerView recyclerView;
    /**
     * Pages checked in edit mode, kept in step with each page's checked flag; its size is what
     * updateSelectionCount receives. Emptied on every edit-mode switch.
     */
    public ArrayList<OfflinePage> selectedPages = new ArrayList<>();

    /**
     * The night flag travels in the arguments bundle under "night", which Android keeps when it
     * recreates the fragment.
     */
    public static OfflinePageFragment newInstance(boolean nightMode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("night", nightMode);
        OfflinePageFragment offlinePageFragment = new OfflinePageFragment();
        offlinePageFragment.setArguments(bundle);
        return offlinePageFragment;
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return layoutInflater.inflate(LayoutIds.fragment_offline_page, viewGroup, false);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Runs after createView and after the base has set activity and appContext. Order
        // matters: initAdapter needs recyclerView from initViews, and bindItemListeners
        // attaches to the adapter created just before.
        initViews();
        initAdapter();
        bindItemListeners();
        bindClickListeners();
        applyTheme(this.nightMode);
    }

    @Override
    public void initViews() {
        super.initViews();
        this.recyclerView = (RecyclerView) this.rootView.findViewById(android.R.id.list);
    }

    /**
     * Every switch empties the selection and reports a count of 0. The host must be a
     * DownloadManagerActivity, or the cast below throws ClassCastException. Paging is turned off
     * while editing and back on when leaving.
     */
    public final void setEditMode(boolean editMode) {
        this.isEditMode = editMode;
        this.adapter.setEditMode(editMode);
        this.selectedPages.clear();
        updateSelectionCount(0);
        if (editMode) {
            this.editLayout.setVisibility(View.VISIBLE);
            this.normalLayout.setVisibility(View.GONE);
            ((DownloadManagerActivity) this.activity).setPagingEnabled(false);
            return;
        }
        this.editLayout.setVisibility(View.GONE);
        this.normalLayout.setVisibility(View.VISIBLE);
        ((DownloadManagerActivity) this.activity).setPagingEnabled(true);
        // Checked flags live on the OfflinePage objects, so leaving edit mode clears them here;
        // entering edit mode leaves them as they are.
        for (OfflinePage offlinePage : this.adapter.getData()) {
            offlinePage.setChecked(false);
        }
    }

    /**
     * Reads the whole list synchronously on the calling thread, the main thread when called from
     * initAdapter.
     */
    public final List<OfflinePage> loadOfflinePages() {
        return ServiceLocator.getInstance().getDatabaseManager().getOfflinePages();
    }

    public final void initAdapter() {
        this.adapter = new OfflinePageAdapter(this.appContext, LayoutIds.item_offline_page);
        int textColor = getTextColor();
        this.adapter.setTextColor(textColor);
        this.adapter.setNightMode(this.nightMode);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recyclerView.setAdapter(this.adapter);
        // Binding lets getViewByPosition find row views, which the item and checkbox handlers use
        // to read checkbox state.
        this.adapter.bindToRecyclerView(this.recyclerView);
        this.adapter.setNewData(loadOfflinePages());
        // The empty view is inflated without a parent; the adapter shows it whenever its list is
        // empty, including after delete all.
        this.adapter.setEmptyView(LayoutInflater.from(getContext()).inflate(LayoutIds.empty_file_download, null));
    }

    public final void bindClickListeners() {
        // One listener serves all five buttons; onClick tells them apart by view identity.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            public final void onClick(View view) {
                OfflinePageFragment.this.onClick(view);
            }
        };
        this.editButton.setOnClickListener(onClickListener);
        this.selectAllButton.setOnClickListener(onClickListener);
        this.clearSelectAllButton.setOnClickListener(onClickListener);
        this.deleteButton.setOnClickListener(onClickListener);
        this.cancelButton.setOnClickListener(onClickListener);
    }

    public final void bindItemListeners() {
        this.adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                OfflinePageFragment.this.onItemClick(baseQuickAdapter, view, position);
            }
        });
        this.adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            public final boolean onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                return OfflinePageFragment.this.onItemLongClick(baseQuickAdapter, view, position);
            }
        });
        this.adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            public final void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                OfflinePageFragment.this.onItemChildClick(baseQuickAdapter, view, position);
            }
        });
    }

    private void onClick(View view) {
        if (view == this.editButton) {
            setEditMode(true);
        } else if (view == this.cancelButton) {
            setEditMode(false);
        } else {
            // Only the select, clear and delete branches are wrapped, so an exception there is
            // logged and the tap is dropped.
            try {
                if (view == this.selectAllButton) {
                    // Cleared first so a second select-all doesn't add each page twice: with 4
                    // pages the count is 4 after one press or two.
                    this.selectedPages.clear();
                    for (OfflinePage offlinePage2 : this.adapter.getData()) {
                        offlinePage2.setChecked(true);
                        this.selectedPages.add(offlinePage2);
                    }
                    updateSelectionCount(this.selectedPages.size());
                    // Only the models changed, so a full redraw is needed for the checkboxes to
                    // show the new flags.
                    this.adapter.notifyDataSetChanged();
                } else if (view == this.clearSelectAllButton) {
                    // Count drops to 0; every flag is reset so redrawn rows show unchecked.
                    this.selectedPages.clear();
                    for (OfflinePage offlinePage3 : this.adapter.getData()) {
                        offlinePage3.setChecked(false);
                    }
                    updateSelectionCount(this.selectedPages.size());
                    this.adapter.notifyDataSetChanged();
                } else if (view == this.deleteButton) {
                    showDeleteSelectedDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Out-of-range positions are ignored, and any exception in the handler is swallowed without
     * logging.
     */
    private void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        try {
            List data = this.adapter.getData();
            if (position >= 0 && position < data.size()) {
                OfflinePage offlinePage = (OfflinePage) data.get(position);
                if (this.isEditMode) {
                    AppCompatCheckBox appCompatCheckBox = (AppCompatCheckBox) baseQuickAdapter.getViewByPosition(position, IdRes.checkbox);
                    // Toggles from the checkbox's current state, then writes the same value to the
                    // view and the model so they agree.
                    boolean checked = !appCompatCheckBox.isChecked();
                    appCompatCheckBox.setChecked(checked);
                    offlinePage.setChecked(checked);
                    if (checked) {
                        this.selectedPages.add(offlinePage);
                    } else {
                        this.selectedPages.remove(offlinePage);
                    }
                    updateSelectionCount(this.selectedPages.size());
                    return;
                }
                String filePath = offlinePage.getFilePath();
                // A missing file makes the tap do nothing and the host stays open.
                if (PathUtils.fileExists(filePath)) {
                    try {
                        // Saved web archives are opened in the browser, other files externally
                        if (filePath.endsWith(".mht")) {
                            UrlOpener.openUrl(this.appContext, "v://" + Uri.fromFile(new File(filePath)).toString(), false);
                        } else {
                            DownloadUtil.openFile(this.appContext, filePath);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even when opening threw, since the inner catch only logs.
                    this.activity.finish();
                }
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Always returns true so the long press is consumed; in edit mode nothing else happens.
     */
    private boolean onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        if (!this.isEditMode) {
            List data = this.adapter.getData();
            if (position >= 0 && position < data.size()) {
                showItemPopupMenu(view, (OfflinePage) data.get(position), position);
            }
        }
        return true;
    }

    /**
     * Unlike onItemClick it does not invert the state: it reads the checkbox after the click and
     * copies that value to the model and selectedPages.
     */
    private void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        List data = this.adapter.getData();
        if (position >= 0 && position < data.size()) {
            OfflinePage offlinePage = (OfflinePage) data.get(position);
            try {
                boolean isChecked = ((AppCompatCheckBox) baseQuickAdapter.getViewByPosition(position, IdRes.checkbox)).isChecked();
                offlinePage.setChecked(isChecked);
                if (isChecked) {
                    this.selectedPages.add(offlinePage);
                } else {
                    this.selectedPages.remove(offlinePage);
                }
                updateSelectionCount(this.selectedPages.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog is skipped when the activity is null or finishing. onAny sends every button to
     * onDeleteSelectedConfirmed, which acts only on POSITIVE.
     */
    public final void showDeleteSelectedDialog() {
        Activity activity2 = this.activity;
        if (activity2 != null && !activity2.isFinishing()) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this.activity);
            builder.theme(this.nightMode ? Theme.DARK : Theme.LIGHT);
            builder.title(StringIds.download_delete_selected_title);
            builder.content(StringIds.download_delete_selected_offline_message);
            builder.negativeText(StringIds.cancel);
            builder.positiveText(StringIds.confirm);
            builder.onAny((materialDialog, dialogAction) -> onDeleteSelectedConfirmed(materialDialog, dialogAction));
            builder.show();
        }
    }

    /**
     * Removes each selected page from the adapter list and its file from disk, then deletes them
     * from the database in one call. setEditMode(false) empties selectedPages, so it must come
     * after that call. The list was changed directly, so notifyDataSetChanged redraws it
     * afterwards.
     */
    private void onDeleteSelectedConfirmed(MaterialDialog materialDialog, DialogAction dialogAction) {
        if (dialogAction == DialogAction.POSITIVE) {
            try {
                List data = this.adapter.getData();
                for (OfflinePage offlinePage : this.selectedPages) {
                    data.remove(offlinePage);
                    PathUtils.deleteFile(offlinePage.getFilePath());
                }
                ServiceLocator.getInstance().getDatabaseManager().deleteOfflinePages(this.selectedPages);
                setEditMode(false);
                this.adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onPopupMenuItemClick(int position, OfflinePage offlinePage, View view, int menuPosition, long menuItemId) {
        // Menu ids arrive as long and are compared with the int resource ids widened to long.
        if (menuItemId == ((long) IdRes.download_menu_delete)) {
            // Uses the position captured when the popup opened; the row is removed from the list,
            // then the database, then the disk.
            this.adapter.remove(position);
            ServiceLocator.getInstance().getDatabaseManager().deleteOfflinePage(offlinePage);
            PathUtils.deleteFile(offlinePage.getFilePath());
        } else if (menuItemId == ((long) IdRes.download_menu_delete_all)) {
            showDeleteAllDialog();
        }
        // popupMenu is dismissed for every item, including ids matching neither branch.
        this.popupMenu.dismiss();
    }

    /**
     * Same guard and onAny routing as showDeleteSelectedDialog, ending in onDeleteAllConfirmed.
     */
    public final void showDeleteAllDialog() {
        Activity activity2 = this.activity;
        if (activity2 != null && !activity2.isFinishing()) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this.activity);
            builder.theme(this.nightMode ? Theme.DARK : Theme.LIGHT);
            builder.title(StringIds.download_delete_all_title);
            builder.content(StringIds.download_delete_all_offline_message);
            builder.negativeText(StringIds.cancel);
            builder.positiveText(StringIds.confirm);
            builder.onAny((materialDialog, dialogAction) -> onDeleteAllConfirmed(materialDialog, dialogAction));
            builder.show();
        }
    }

    /**
     * Files are deleted for every listed page before the list is emptied; setNewData(null) leaves
     * the adapter empty so its empty view appears, and then the database is cleared.
     */
    private void onDeleteAllConfirmed(MaterialDialog materialDialog, DialogAction dialogAction) {
        if (dialogAction == DialogAction.POSITIVE) {
            for (OfflinePage filePath : this.adapter.getData()) {
                PathUtils.deleteFile(filePath.getFilePath());
            }
            this.adapter.setNewData(null);
            ServiceLocator.getInstance().getDatabaseManager().clearOfflinePages();
        }
    }

    /**
     * Each call replaces popupMenu; the lambda captures the page and its position so the handler
     * knows which row was pressed.
     */
    public final void showItemPopupMenu(View view, OfflinePage offlinePage, int position) {
        Activity activity2 = this.activity;
        if (activity2 != null && !activity2.isFinishing()) {
            this.popupMenu = new ListPopupMenu(this.activity, view, EditMenuIds.offline_edit_menu);
            this.popupMenu.setAnimate(false);
            this.popupMenu.setTheme(this.nightMode ? ListPopupMenu.Theme.DARK : ListPopupMenu.Theme.LIGHT);
            this.popupMenu.setOnMenuItemClickListener((itemView, menuPosition, id) -> onPopupMenuItemClick(position, offlinePage, itemView, menuPosition, id));
            this.popupMenu.show();
        }
    }

    @Override
    public int getTotalCount() {
        // The adapter's list size, 0 after delete all.
        return this.adapter.getData().size();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
