/*
 * Shows the download tasks as one flat adapter list in which a section title row comes before each
 * non-empty group, and handles clicks on rows, check boxes and state icons. The list is built in
 * onActivityCreated and rebuilt by refresh, which is called by the queue broadcasts, the delete
 * dialog and leaving edit mode. Between rebuilds, a one-second ticker redraws the rows. The
 * receiver and the ticker run only between onResume and onPause. Selection is held twice, as each
 * task's selected flag and in selectedTasks, and select keeps the two in step.
 */
package app.browser.module.download.list;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.calnevia.browser.plut.R;
import com.calnevia.tools.downloader.db.DownloadInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.vs.browser.downloadprovider.DownloadManagerActivity;
import com.vs.browser.downloadprovider.downloaded.DownloadAdapter;
import com.vs.commonview.popupmenu.ListPopupMenu;

import java.util.ArrayList;
import java.util.List;

import app.browser.download.edit.DownloadEditActivity;
import app.browser.download.edit.DownloadItem;
import app.browser.download.edit.TitleItem;
import app.browser.feature.download.util.DownloadUtil;
import app.download.DownloadStatus;
import app.download.IntentActions;

/**
 * The Downloads tab: unfinished tasks, then finished ones, each under a section title. The state
 * icon pauses a running task and restarts a stopped one; edit mode and the long-press menu delete
 * tasks, with or without their files.
 */
public class DownloadedFragment extends DownloadEditActivity {
    /**
     * Stays null until onActivityCreated, which is why onResume checks it before refreshing.
     */
    public DownloadAdapter adapter;
    /**
     * While this is true, refresh does nothing, so row positions and selections stay fixed during
     * editing.
     */
    public boolean isEditMode;
    public RecyclerView recyclerView;
    /**
     * Holds each selected task at most once, because select always removes a task before adding it
     * back.
     */
    public final ArrayList<DownloadInfo> selectedTasks = new ArrayList<>();
    /**
     * Holds the menu from the latest long press; the menu's own listener dismisses it after any
     * choice.
     */
    public ListPopupMenu itemMenu;
    /**
     * Bound to the main looper, so the ticker's redraws run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** The queue's IN_QUEUE/OUT_QUEUE broadcasts: a task was queued or has stopped. */
    public final BroadcastReceiver queueReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast triggers a full reload, and the reload is skipped while in edit mode.
            refresh();
        }
    };

    /** Redraws the rows once a second so running tasks show their progress and speed. */
    public final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            // Redraws every row, not only the running ones, so the whole list repaints each
            // second.
            adapter.notifyDataSetChanged();
            // Reposts itself every time it runs; only removeCallbacks in onPause stops the loop.
            handler.postDelayed(this, 1000);
        }
    };

    public static DownloadedFragment newInstance(boolean night) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("night", night);
        DownloadedFragment fragment = new DownloadedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offline_page, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        recyclerView = rootView.findViewById(android.R.id.list);
        adapter = new DownloadAdapter(appContext);
        adapter.setTextColor(getTextColor());
        adapter.setNightMode(nightMode);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Binding the adapter to the list lets getViewByPosition in onItemClick find a row's check
        // box.
        adapter.bindToRecyclerView(recyclerView);
        // Shown whenever the data is empty, which happens when both sections are skipped.
        adapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.empty_file_download, null));
        adapter.setOnItemClickListener((a, view, position) -> onItemClick(position));
        adapter.setOnItemLongClickListener((a, view, position) -> onItemLongClick(view, position));
        adapter.setOnItemChildClickListener((a, view, position) -> onItemChildClick(view, position));
        View.OnClickListener clickListener = this::onClick;
        editButton.setOnClickListener(clickListener);
        selectAllButton.setOnClickListener(clickListener);
        clearSelectAllButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        applyTheme(nightMode);
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(IntentActions.inQueueAction(getContext()));
        filter.addAction(IntentActions.outQueueAction(getContext()));
        // From API 33 on, the receiver is registered as not exported, so it gets only broadcasts
        // sent from within the app.
        if (Build.VERSION.SDK_INT >= 33) {
            getContext().registerReceiver(queueReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(queueReceiver, filter);
        }
        // Catches changes made while the screen was paused; before onActivityCreated there is no
        // list to refresh yet.
        if (adapter != null) {
            refresh();
        }
        // The first redraw comes a second after resume; onPause removes it, so the posts do not
        // pile up over repeated resumes.
        handler.postDelayed(progressTicker, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must pair with the registration in onResume, because unregisterReceiver throws for a
        // receiver that is not registered.
        getContext().unregisterReceiver(queueReceiver);
        handler.removeCallbacks(progressTicker);
    }

    /** Reloads both sections from the task store. */
    public final void refresh() {
        if (isEditMode) {
            return;
        }
        List<MultiItemEntity> items = new ArrayList<>();
        // Unfinished tasks always come first. For example, two unfinished tasks and no finished
        // ones give [title, task, task] and no second title.
        addSection(items, R.string.download_downloading, downloadController.getUnfinishedTasks());
        addSection(items, R.string.download_finished, downloadController.getCompletedTasks());
        // Replaces the whole data set, so adapter positions are only valid until the next refresh.
        adapter.setNewData(items);
    }

    private void addSection(List<MultiItemEntity> items, int title, List<DownloadInfo> tasks) {
        if (!tasks.isEmpty()) {
            items.add(new TitleItem(getString(title)));
            for (DownloadInfo info : tasks) {
                items.add(new DownloadItem(info));
            }
        }
    }

    /**
     * Gathers tasks in display order and skips title rows; getTotalCount and the select-all and
     * delete-all actions use this list.
     */
    public final List<DownloadInfo> getTasks() {
        List<DownloadInfo> tasks = new ArrayList<>();
        for (MultiItemEntity item : adapter.getData()) {
            if (item instanceof DownloadItem) {
                tasks.add(((DownloadItem) item).getDownloadInfo());
            }
        }
        return tasks;
    }

    @Override
    public int getTotalCount() {
        return getTasks().size();
    }

    private DownloadInfo taskAt(int position) {
        List<MultiItemEntity> data = adapter.getData();
        // A title row or an out-of-range position gives null, and every caller then ignores the
        // click.
        if (position >= 0 && position < data.size() && data.get(position) instanceof DownloadItem) {
            return ((DownloadItem) data.get(position)).getDownloadInfo();
        }
        return null;
    }

    public final void setEditMode(boolean editMode) {
        isEditMode = editMode;
        adapter.setEditMode(editMode);
        // Every flag is cleared both on entering and on leaving edit mode, so no stale check marks
        // carry over.
        for (DownloadInfo info : getTasks()) {
            info.setSelected(false);
        }
        selectedTasks.clear();
        updateSelectionCount(0);
        editLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        normalLayout.setVisibility(editMode ? View.GONE : View.VISIBLE);
        ((DownloadManagerActivity) activity).setPagingEnabled(!editMode);
        // The reload happens only on leaving edit mode, since refresh was skipped until now.
        if (!editMode) {
            refresh();
        }
    }

    private void select(DownloadInfo info, boolean selected) {
        info.setSelected(selected);
        // Removing first keeps the list free of duplicates; selecting a task twice still leaves
        // one entry and a count of one.
        selectedTasks.remove(info);
        if (selected) {
            selectedTasks.add(info);
        }
        updateSelectionCount(selectedTasks.size());
    }

    private void onClick(View view) {
        if (view == editButton) {
            setEditMode(true);
        } else if (view == cancelButton) {
            setEditMode(false);
        } else if (view == selectAllButton || view == clearSelectAllButton) {
            for (DownloadInfo info : getTasks()) {
                select(info, view == selectAllButton);
            }
            // Redraws every row at once so that all check boxes show the new state.
            adapter.notifyDataSetChanged();
        } else if (view == deleteButton) {
            // Passes a copy, so the dialog deletes exactly what was selected at the moment of the
            // press, even after setEditMode clears selectedTasks.
            showDeleteDialog(new ArrayList<>(selectedTasks), R.string.download_delete_selected_title,
                    R.string.download_delete_selected_message);
        }
    }

    private void onItemClick(int position) {
        DownloadInfo info = taskAt(position);
        if (info == null) {
            return;
        }
        if (isEditMode) {
            // The check box is null if the row has no bound view, and then only the task's flag
            // and the list change.
            AppCompatCheckBox checkBox = (AppCompatCheckBox) adapter.getViewByPosition(position, R.id.checkbox);
            boolean selected = !info.isSelected();
            if (checkBox != null) {
                checkBox.setChecked(selected);
            }
            select(info, selected);
        } else if (DownloadStatus.statusToFlag(info.getStatus()) == 8) {
            DownloadUtil.openFile(appContext, info.getFullSaveFilePath());
        }
    }

    private boolean onItemLongClick(View view, int position) {
        DownloadInfo info = taskAt(position);
        Activity host = activity;
        // The menu opens only outside edit mode, on a task row, while the host is alive.
        if (!isEditMode && info != null && host != null && !host.isFinishing()) {
            itemMenu = new ListPopupMenu(host, view, R.menu.download_edit_menu);
            itemMenu.setAnimate(false);
            itemMenu.setTheme(nightMode ? ListPopupMenu.Theme.DARK : ListPopupMenu.Theme.LIGHT);
            itemMenu.setOnMenuItemClickListener((itemView, menuPosition, id) -> {
                if (id == R.id.download_menu_delete) {
                    List<DownloadInfo> one = new ArrayList<>();
                    one.add(info);
                    showDeleteDialog(one, R.string.download_delete_selected_title, R.string.download_delete_selected_message);
                } else if (id == R.id.download_menu_delete_all) {
                    // Delete all takes the task list at the moment of the choice, not at the
                    // moment of the long press.
                    showDeleteDialog(getTasks(), R.string.download_delete_all_title, R.string.download_delete_all_message);
                }
                itemMenu.dismiss();
            });
            itemMenu.show();
        }
        // Returning true always consumes the long press, including on title rows.
        return true;
    }

    private void onItemChildClick(View view, int position) {
        DownloadInfo info = taskAt(position);
        if (info == null) {
            return;
        }
        if (view.getId() == R.id.checkbox) {
            // Uses the check box state after the tap, so the task's flag follows what the user
            // sees.
            select(info, ((AppCompatCheckBox) view).isChecked());
        } else if (view.getId() == R.id.icon_download_state) {
            int flag = DownloadStatus.statusToFlag(info.getStatus());
            // Flags 1 or 2 pause the task, flag 8 is left alone, and any other flag restarts it.
            // For example, flag 1 calls pauseTask.
            if (flag == 1 || flag == 2) {
                downloadController.pauseTask(info.getId());
            } else if (flag != 8) {
                downloadController.restartTask(info.getId());
            }
            // Only this row is redrawn right away; the ticker repaints the rest within a second.
            adapter.notifyItemChanged(position);
        }
    }

    /** Asks before deleting; the check box decides whether the files go too. */
    public final void showDeleteDialog(List<DownloadInfo> tasks, int title, int message) {
        // An empty list shows no dialog, for example when Delete is pressed with nothing selected.
        if (tasks.isEmpty() || activity == null || activity.isFinishing()) {
            return;
        }
        new MaterialDialog.Builder(activity)
                .theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .title(title)
                .content(message)
                .checkBoxPromptRes(R.string.download_delete_file, true, null)
                .negativeText(R.string.cancel)
                .positiveText(R.string.confirm)
                .onAny((dialog, which) -> {
                    // Cancel or dismissal deletes nothing and leaves edit mode as it was.
                    if (which == DialogAction.POSITIVE) {
                        for (DownloadInfo info : tasks) {
                            downloadController.deleteTask(info.getId(), dialog.isPromptCheckBoxChecked());
                        }
                        // In edit mode refresh would do nothing, so leaving edit mode, which
                        // refreshes, is what updates the list.
                        if (isEditMode) {
                            setEditMode(false);
                        } else {
                            refresh();
                        }
                    }
                })
                .show();
    }
}
