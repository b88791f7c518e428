/*
 * Shows the browser's bookmarks one folder at a time, with folder navigation, drag reordering,
 * multi-select delete and a per-item popup menu. Opening a folder loads its children from
 * BookmarkDao2 and pushes the folder onto folderStack; reloading and adding a folder read the
 * stack's top, or use id 0 when it is empty. Edit mode swaps the host activity's bottom-bar
 * layouts, and selectedBookmarks stays in step with each Bookmark's checked flag through item
 * clicks, checkbox clicks and the select-all buttons. The bottom-bar buttons live in the host
 * activity, so findViews must run before any method that touches them.
 */
package app.bookmark.fragment;

import app.ui.base.BaseFragment;
import app.dispatch.MainThreadNotifier;
import app.dispatch.ResultWrapper;
import app.util.UrlOpener;
import com.calnevia.browser.plut.R;
import bookmark.actions.BookmarkActions;
import app.core.res.BrowserCore;
import app.browser.database.BookmarkDao2;
import app.tabmodel.TabManager;
import app.service.ServiceLocator;
import app.eventbus.annotation.Subscribe;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.vs.browser.bookmark.addbookmark.EditBookmarkFolderActivity;
import com.vs.browser.bookmark.bookmarkhistory.BookmarkHistoryActivity;
import com.vs.browser.bookmark.bookmarkhistory.bookmark.BookmarkAdapter;
import com.vs.browser.bookmark.bookmarkhistory.bookmark.choosefolder.AddBookmarkFolderActivity;
import com.vs.browser.core.db.Bookmark;
import com.vs.browser.core.impl.tabmodel.TabModel;
import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.popupmenu.ListPopupMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Relies on fields from BaseFragment (activity, appContext, rootView) and on the host activity
 * being a BookmarkHistoryActivity that has a bottombar view.
 */
public class BookmarkFragment extends BaseFragment implements View.OnClickListener {

    // 书签数据适配器
    public BookmarkAdapter adapter;
    // 列表视图控件
    public RecyclerView recyclerView;
    // 编辑/普通模式布局
    public View normalLayout;
    /**
     * Only one of editLayout and normalLayout is visible at a time; setEditMode swaps them.
     */
    public View editLayout;
    // 编辑按钮和删除按钮
    public Button editButton;
    /**
     * Its label shows the selected count and it is enabled only when that count is above zero.
     */
    public Button deleteButton;
    // 全选、取消全选等按钮
    public Button selectAllButton;
    /**
     * Shown instead of selectAllButton once every listed item is selected.
     */
    public Button clearSelectAllButton;
    public Button cancelButton;
    public Button addFolderButton;
    // 当前是否处于“编辑模式”
    public boolean editMode;
    // 已选书签集合
    public ArrayList<Bookmark> selectedBookmarks = new ArrayList<>();
    // 黑夜模式控制
    public boolean nightMode;
    // 书签长按弹出菜单
    public ListPopupMenu popupMenu;
    /**
     * Path of opened folders from the root; the top is the folder currently shown, and an empty
     * stack means the root, whose id is 0.
     */
    public final Stack<Bookmark> folderStack = new Stack<>();

    /**
     * Stores the night flag in the arguments bundle under "night", so onCreate can read it back.
     */
    public static BookmarkFragment newInstance(boolean night) {
        Bundle bun = new Bundle();
        bun.putBoolean("night", night);
        BookmarkFragment fragment = new BookmarkFragment();
        fragment.setArguments(bun);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Defaults to day mode when the "night" key is absent.
            nightMode = getArguments().getBoolean("night", false);
        }
    }

    /**
     * 1. 初始化视图绑定 findViewById
     * 2. 绑定点击
     * 3. 设定adpter
     * 4. 加载初始化数据
     * 5. 设定监听
     * 6. 设定黑夜模式
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The steps below depend on their order: buttons must be found before listeners are bound,
        // the adapter must exist before drag setup and before loadBookmarks fills it, and night
        // styling needs the buttons found first.
        super.onActivityCreated(savedInstanceState);
        // 1. 初始化视图绑定 findViewById
        findViews();
        // 2. 绑定点击
        bindClickListeners();
        // 3. 设定adpter
        setupRecyclerView();
        // Needs the adapter built by setupRecyclerView, since the drag callback wraps it.
        setupDragAndSwipe();
        // 4. 加载初始化数据
        loadBookmarks(0);
        // 5. 设定监听
        MainThreadNotifier.getInstance().register(this);
        // 6. 设定黑夜模式
        applyNightMode(nightMode);
    }

    /**
     * Dismisses any open item menu so it does not outlive the fragment's views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onActivityCreated, so events stop reaching this fragment
        // once it is destroyed.
        MainThreadNotifier.getInstance().unregister(this);
    }

    @Subscribe
    public void onBookmarkEditChanged(ResultWrapper resultWrapper) {
        // Only results with code 513 trigger a refresh; any other code is ignored here.
        if (resultWrapper.getCode() == 513) {
            reloadCurrentFolder();
        }
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_bookmark, viewGroup, false);
    }

    /**
     * 设置列表视图（RecyclerView + BookmarkAdapter）
     */
    public final void setupRecyclerView() {
        // The item views are built from R.layout.item_bookmark; the empty view appears whenever
        // the data list is empty.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.appContext));
        // 通过 R.layout.item_bookmark 生成 BookmarkAdapter
        adapter = new BookmarkAdapter(this.appContext,R.layout.item_bookmark);
        adapter.setNightMode(nightMode);
        // resolveTextColor must run after nightMode is read in onCreate, because its fallback
        // depends on it.
        int textColor = this.resolveTextColor();
        // 设置默认文本颜色
        adapter.setNormalTextColor(textColor);
        // 绑定Adapter
        adapter.bindToRecyclerView(recyclerView);
        // 设置列表为空的视图
        adapter.setEmptyView(LayoutInflater.from(this.appContext)
                .inflate(R.layout.empty_bookmark, null));
        // 处理点击、长按、子项点击
        adapter.setOnItemClickListener((n,v,i) -> onItemClick(n,v,i));
        // Long clicks open the item menu only outside edit mode; child clicks cover the row's
        // checkbox and edit icon.
        adapter.setOnItemLongClickListener((n,v,i) -> onItemLongClick(n,v,i));
        adapter.setOnItemChildClickListener((n,v,i) -> onItemChildClick(n,v,i));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 配置书签的拖拽排序功能
     */
    public final void setupDragAndSwipe() {
        // 拖拽事件监听
        OnItemDragListener dragListener = new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int sourcePos, RecyclerView.ViewHolder target, int targetPos) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder holder, int i) {
                // Persists the new order once the drag ends, not while the item moves, so each
                // drag writes to the database one time.
                BookmarkFragment.this.saveSortOrder();
            }
        };
        // 拖拽和侧滑删除回调
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(this.adapter);
        // Moves are enabled with flags 3 and no swipe flags are set here, so rows are reordered
        // but not swiped away.
        itemDragAndSwipeCallback.setDragMoveFlags(3);
        // 绑定拖拽触摸助手并启用拖拽
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(this.recyclerView);
        // Dragging starts only from the R.id.drag handle view; the false argument means a long
        // press on the row does not start it, leaving long presses for the menu.
        this.adapter.enableDragItem(itemTouchHelper, R.id.drag, false);
        this.adapter.setOnItemDragListener(dragListener);
    }

    /**
     * 查找所有需要的View
     */
    public final void findViews() {
        // 1. 找到 RecyclerView
        recyclerView = rootView.findViewById(android.R.id.list);

        // 2. 找底部工具栏容器
        View rootBottomBar = activity.findViewById(R.id.bottombar);

        // 3. 找编辑模式子布局
        editLayout = rootBottomBar.findViewById(R.id.bookmark_edit_layout);
        // 4. 找编辑模式相关按钮
        selectAllButton = editLayout.findViewById(R.id.select_all);
        // The edit-mode buttons are looked up inside editLayout, which sits in the activity's
        // bottom bar rather than in this fragment's own view.
        clearSelectAllButton = editLayout.findViewById(R.id.clear_select_all);
        deleteButton = editLayout.findViewById(R.id.delete);
        cancelButton = editLayout.findViewById(R.id.cancel);

        // 5. 找普通模式子布局
        normalLayout = rootBottomBar.findViewById(R.id.bookmark_normal_layout);
        // 6. 找普通模式相关按钮
        addFolderButton = normalLayout.findViewById(R.id.left_button);
        // The left button of the normal layout is the one that opens the add-folder screen.
        editButton = normalLayout.findViewById(R.id.edit);
    }

    /**
     * 绑定所有按钮点击事件
     */
    public final void bindClickListeners() {
        selectAllButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        addFolderButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // All six buttons share one listener; onClick tells them apart by comparing view
        // references.
        clearSelectAllButton.setOnClickListener(this);
    }

    /**
     * 切换编辑模式和普通模式
     *
     * @param editMode
     */
    public void setEditMode(boolean editMode) {
        // Entering edit mode also disables the activity's tabs, and leaving it enables them again;
        // both paths empty the selection and reset the count to 0.
        if (editMode) {
            editLayout.setVisibility(View.VISIBLE);
            normalLayout.setVisibility(View.GONE);
            this.editMode = true;
            // 列表进入编辑状态
            adapter.setEditMode(true);
            ((BookmarkHistoryActivity) activity).setTabsEnabled(false);
            selectedBookmarks.clear();
            // With zero selected the delete button is disabled and its label shows 0.
            updateSelectionCount(0);
        } else {
            editLayout.setVisibility(View.GONE);
            normalLayout.setVisibility(View.VISIBLE);
            this.editMode = false;
            // 列表退出编辑状态
            adapter.setEditMode(false);
            ((BookmarkHistoryActivity) activity).setTabsEnabled(true);
            selectedBookmarks.clear();
            updateSelectionCount(0);
            // Leaving edit mode also clears every row's checked flag so a later edit session
            // starts unchecked.
            for (Bookmark bookmark : adapter.getData()) {
                bookmark.setChecked(false);
            }
        }
    }

    /**
     * 处理当前主题文本颜色
     *
     * @return
     */
    public final int resolveTextColor() {
        // A custom theme that is neither the default nor user-added wins if its text color is
        // non-zero; otherwise the night or day resource color is used.
        ThemeInfo current = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
        if (current != null && !current.isDefault() && !current.getUserAdd()) {
            int textColor = current.getDefaultTextColor();
            if (textColor != 0) {
                return textColor;
            }
        }
        if (nightMode) {
            return ContextCompat.getColor(this.appContext, R.color.default_text_color_night);
        }
        return ContextCompat.getColor(this.appContext, R.color.default_text_color);
    }

    /**
     * 当前是否位于顶层文件夹
     *
     * @return
     */
    public boolean isRootFolder() {
        // Same as the stack being empty; reloadCurrentFolder then uses id 0.
        return this.folderStack.size() <= 0;
    }

    /**
     * 从数据库查询书签、文件夹
     *
     * @param parentId
     */
    public final void loadBookmarks(long parentId) {
        // Failures are printed and swallowed, leaving the previously shown list in place.
        try {
            // 加载对应的文件夹中的数据
            List<Bookmark> bookmarks = BookmarkDao2.getInstance().queryByFolder(parentId);
            // A null result is treated as an empty folder, so the empty view shows and the edit
            // button is disabled.
            if (bookmarks == null) {
                bookmarks = new ArrayList<>();
            }
            adapter.setNewData(bookmarks);
            editButton.setEnabled(!bookmarks.isEmpty());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新加载当前的文件夹
     */
    public void reloadCurrentFolder() {
        // Picks the id of the stack's top folder, or 0 for the root.
        long id;
        if (this.folderStack.empty()) {
            id = 0;
        } else {
            id = this.folderStack.get(this.folderStack.size() - 1).getId();
        }
        this.loadBookmarks(id);
    }

    /**
     * 返回上级文件夹
     */
    public void navigateUp() {
        // Pops the current folder and loads its parent through its folder id; at the root nothing
        // is popped or reloaded.
        Bookmark folder = this.popFolder();
        if (folder != null) {
            this.loadBookmarks(folder.getFolderId());
        }
    }

    /**
     * 从栈中弹出当前书签所在的 上级文件夹
     *
     * @return 返回上级文件夹的书签，为空返回空
     */
    public final Bookmark popFolder() {
        // Returns null at the root instead of letting Stack.pop throw EmptyStackException.
        if (this.folderStack.empty()) {
            return null;
        }
        return this.folderStack.pop();
    }

    /**
     * 把当前的书签 压入所在文件夹的 folderStack栈中
     *
     * @param folder
     */
    public final void pushFolder(Bookmark folder) {
        // Callers push after loading the folder's children, so the top always matches what is
        // shown.
        this.folderStack.push(folder);
    }

    /**
     * 处理书签的点击事件
     *
     * @param view
     * @param position
     **/
    private void onItemClick(BaseQuickAdapter  quickAdapter, View view, int position) {
        // Edit mode toggles selection, type 1 enters a folder, and anything else is opened as a
        // URL.
        try {
            List<Bookmark> dataList = adapter.getData();
            // Ignores positions outside the current list, which can happen if the data changed
            // after the click was queued.
            if (position < 0 || position >= dataList.size()) {
                return;
            }
            Bookmark bookmark = dataList.get(position);
            if (editMode) {
                // Inverts the checkbox by hand because the row itself was tapped, not the
                // checkbox.
                AppCompatCheckBox checkBox = (AppCompatCheckBox) quickAdapter.getViewByPosition(position, R.id.checkbox);
                boolean checked = !checkBox.isChecked();
                checkBox.setChecked(checked);
                bookmark.setChecked(checked);
                if (checked) {
                    selectedBookmarks.add(bookmark);
                } else {
                    selectedBookmarks.remove(bookmark);
                }
                updateSelectionCount(selectedBookmarks.size());
                return;
            }
            // 文件夹进入
            if (bookmark.getType() == 1) {
                long bookmarkId = bookmark.getId();
                this.loadBookmarks(bookmarkId);
                this.pushFolder(bookmark);
                return;
            }
            // 普通书签直接打开
            String url = bookmark.getUrl();
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("http")) {
                    UrlOpener.openUrl(this.activity, url, false);
                } else {
                    if (!url.startsWith("file://")) {
                        if (!url.startsWith("content://")) {
                            return;
                        }
                    }
                    UrlOpener.openUrl(this.activity, "v://" + url, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理长按按键点击事件
     *
     * @param baseQuickAdapter
     * @param view
     * @param position
     */
    private boolean onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Returns true only when the menu was shown, so the click counts as consumed; in edit mode
        // long presses do nothing.
        try {
            if (!this.editMode) {
                List<Bookmark> bookmarks = adapter.getData();
                if (position < bookmarks.size()) {
                    Bookmark item = bookmarks.get(position);
                    showItemMenu(view, item, position);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Handles taps on child views of a row: the checkbox updates the selection and the edit icon
     * opens the editor.
     */
    private void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        try {
            List<Bookmark> bookmarks = adapter.getData();
            if (position >= 0 && position < bookmarks.size()) {
                Bookmark bookmark = bookmarks.get(position);
                int id = view.getId();
                if (id == R.id.checkbox) {
                    AppCompatCheckBox checkBox = (AppCompatCheckBox)baseQuickAdapter.getViewByPosition(position, R.id.checkbox);
                    // Reads the state instead of inverting it, because the checkbox has already
                    // toggled itself before this listener runs.
                    boolean checked = checkBox.isChecked();
                    bookmark.setChecked(checked);
                    if (checked) {
                        selectedBookmarks.add(bookmark);
                    } else {
                        selectedBookmarks.remove(bookmark);
                    }
                    updateSelectionCount(selectedBookmarks.size());
                    return;
                }
                if (id == R.id.edit) {
                    editBookmark(bookmark);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    /**
     * 处理按钮点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Each branch returns once handled, so a view matches at most one action.
        if (v == editButton) {
            setEditMode(true);
            return;
        }

        if (v == deleteButton) {
            try {
                // Deletes each selected bookmark from the database and from the adapter's list,
                // then refreshes the whole list once.
                List<Bookmark> dataList = adapter.getData();
                BookmarkDao2 dao = BookmarkDao2.getInstance();

                for (Bookmark bookmark : selectedBookmarks) {
                    dao.deleteBookmark(bookmark);
                    dataList.remove(bookmark);
                }
                adapter.notifyDataSetChanged();
                // Leaving edit mode afterwards empties the selection and clears any remaining
                // checked flags.
                setEditMode(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        if (v == cancelButton) {
            setEditMode(false);
            return;
        }

        if (v == addFolderButton) {
            openAddFolder();
            return;
        }
        if (v == selectAllButton) {
            try {
                // Clears first so repeated select-all taps do not add duplicates to the selection.
                selectedBookmarks.clear();
                for (Bookmark bookmark : adapter.getData()) {
                    bookmark.setChecked(true);
                    selectedBookmarks.add(bookmark);
                }
                updateSelectionCount(selectedBookmarks.size());
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (v == clearSelectAllButton) {
            try {
                selectedBookmarks.clear();
                for (Bookmark bookmark : adapter.getData()) {
                    bookmark.setChecked(false);
                }
                updateSelectionCount(selectedBookmarks.size());
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
    }

    /**
     * 更新当前已选的 书签数量
     *
     * @param size
     */
    public final void updateSelectionCount(int size) {
        // The bookmark_delete string is a format with the count inserted, so three selected items
        // give a label containing 3.
        String deleteText = String.format(getContext().getString(R.string.bookmark_delete), size);
        deleteButton.setText(deleteText);
        deleteButton.setEnabled(size > 0);

        // With 3 items listed, 3 selected shows the clear-all button and 2 shows select-all; an
        // empty list with 0 selected also counts as all selected.
        if (size >= adapter.getData().size()) {
            selectAllButton.setVisibility(View.GONE);
            clearSelectAllButton.setVisibility(View.VISIBLE);
        } else {
            selectAllButton.setVisibility(View.VISIBLE);
            clearSelectAllButton.setVisibility(View.GONE);
        }
    }

    /**
     * 应用黑夜模式到所有按钮上
     *
     * @param night
     */
    public final void applyNightMode(boolean night) {
        // Only night mode changes the button colors; day mode keeps the colors set by the layout.
        if (night) {
            // 1. 构建文字颜色状态
            ColorStateList textColor = ContextCompat.getColorStateList(appContext, R.color.selector_color_text_default_night);
            editButton.setTextColor(textColor);
            addFolderButton.setTextColor(textColor);
            deleteButton.setTextColor(textColor);
            editButton.setTextColor(textColor);
            cancelButton.setTextColor(textColor);
            selectAllButton.setTextColor(textColor);
            clearSelectAllButton.setTextColor(textColor);

        }
    }

    /**
     * 保存当前书签的排序，用于拖动后的调用
     */
    public final void saveSortOrder() {
        // Rewrites each sort id as its list index, so after moving C to the top of A, B, C the ids
        // become C=0, A=1, B=2, then saves them in one call.
        List<Bookmark> bookmarks = adapter.getData();
        int size = bookmarks.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                bookmarks.get(i).setSortId(i);
            }
            BookmarkDao2.getInstance().updateSortOrder(bookmarks);
        }
    }

    /**
     * 打开添加文件夹的界面
     */
    public final void openAddFolder() {
        // Returns early when the activity is gone, since startActivityForResult needs a live
        // activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        long folderId = 0;
        String lblFolderName = null;

        // The new folder goes into the folder being shown: at the root that is id 0 with the root
        // folder label, otherwise the top folder's id and title.
        if (folderStack.empty()) {
            folderId = 0;
            lblFolderName = getString(R.string.bookmark_root_folder);
        } else {
            Bookmark lastFolder = this.folderStack.get(this.folderStack.size() - 1);
            folderId = lastFolder.getId();
            lblFolderName = lastFolder.getTitle();
        }

        Intent intent = new Intent(activity, AddBookmarkFolderActivity.class);

        intent.putExtra("nightMode", nightMode);
        intent.putExtra("folderId", folderId);
        intent.putExtra("folderTitle", lblFolderName);
        // Started from the activity with request code 1, so the activity rather than this fragment
        // receives the result.
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Builds a new popup menu anchored on the row's favicon; folders and bookmarks get different
     * menu resources.
     */
    public final void showItemMenu(View anchor, final Bookmark bookmark, final int position) {
        final Activity activity = this.activity;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A destroyed activity cannot host the popup, so nothing is shown.
        if (activity.isDestroyed()) {
            return;
        }
        final View iconView = anchor.findViewById(R.id.favicon);
        this.popupMenu = new ListPopupMenu(activity, iconView, bookmark.isBookmarkFolder() ? R.menu.bookmark_folder_edit_menu : R.menu.bookmark_edit_menu);
        this.popupMenu.setAnimate(false);
        this.popupMenu.setTheme(this.nightMode ? ListPopupMenu.Theme.DARK : ListPopupMenu.Theme.LIGHT);
        // The bookmark and position are captured now, so the menu acts on the row that was
        // long-pressed.
        this.popupMenu.setOnMenuItemClickListener((v,viewId,id) -> onMenuItemSelected(bookmark, position, v, viewId, id));
        this.popupMenu.show();
    }

    /**
     * 书签菜单点击监听
     *
     * @param bookmark
     * @param position
     * @param anchor
     * @param viewId
     * @param id
     */
    private void onMenuItemSelected(final Bookmark bookmark, final int position, View anchor, int viewId, long id) {
        // Opens the bookmark in a new tab launched as if from a link, with the current tab as its
        // parent and the current incognito state.
        if (id == R.id.bookmark_menu_open_background) {
            try {
                TabManager popup = BrowserCore.getInstance().getTabManager();
                if (popup != null) {
                    popup.createTab(bookmark.getUrl(), TabModel.TabLaunchType.FROM_LINK, popup.getCurrentTab(), popup.isIncognitoSelected());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.bookmark_menu_delete) {
            BookmarkDao2.getInstance().deleteBookmark(bookmark);
            adapter.remove(position);
        } else if (id == R.id.bookmark_menu_edit) {
            editBookmark(bookmark);
        } else if (id == R.id.bookmark_menu_addto_speeddial) {
            BookmarkActions.addSpeedDial(this.appContext, bookmark.getTitle(), bookmark.getUrl(), bookmark.getFaviconBitmap());
        } else if (id == R.id.bookmark_menu_addto_home) {
            BookmarkActions.addShortcut(this.appContext, bookmark.getTitle(), bookmark.getUrl());
        }
        // The popup is dismissed after any choice, including ids not handled above.
        if (this.popupMenu != null) {
            this.popupMenu.dismiss();
        }
    }

    /**
     * Type 0 bookmarks open the bookmark editor with their parent folder's id and name; any other
     * type opens the folder editor with request code 3.
     */
    public final void editBookmark(Bookmark bookmark) {
        int type = bookmark.getType();
        try {
            if (type == 0) {
                // The parent is the folder being shown, or id 0 with the root folder label at the
                // root.
                long parentId = this.folderStack.empty() ? 0 : this.folderStack.get(this.folderStack.size() - 1).getId();
                String parentName = this.folderStack.empty() ? getString(R.string.bookmark_root_folder) : this.folderStack.get(this.folderStack.size() - 1).getTitle();
                BookmarkActions.startEditBookmarkInFolder(this.activity, bookmark.getId(), bookmark.getTitle(), bookmark.getUrl(), bookmark.getFaviconBitmap(), parentId, parentName);
                return;
            }
            Intent intent = new Intent(this.activity, EditBookmarkFolderActivity.class);
            intent.putExtra("nightMode", this.nightMode);
            intent.putExtra("id", bookmark.getId());
            intent.putExtra("title", bookmark.getTitle());
            this.activity.startActivityForResult(intent, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty or null query restores the current folder; otherwise the results replace the list
     * while folderStack stays unchanged.
     */
    public void searchBookmarks(String query) {
        try {
            if (TextUtils.isEmpty(query)) {
                reloadCurrentFolder();
            } else {
                List<Bookmark> bookmarks = BookmarkDao2.getInstance().query(query, true);
                adapter.setNewData(bookmarks);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
