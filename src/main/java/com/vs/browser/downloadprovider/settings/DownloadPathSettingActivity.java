/*
 * Lets the user choose the download folder, either by browsing the internal storage tree or by
 * confirming a fixed app folder on the first external volume. The screen switches between a normal
 * layout (current path plus the storage entries) and a folder list layout. pathStack records the
 * folders the user has opened: its bottom is the storage root, its top is the folder whose
 * subfolders are listed and the one that Save stores. Back pops this stack, returns to the normal
 * layout when one entry is left, and leaves the activity when it is empty. When the activity is
 * opened with forDialog, a successful Save also dispatches a ResultWrapper with code 1027 and
 * finishes.
 */
package com.vs.browser.downloadprovider.settings;

import com.calnevia.browser.plut.R;
import download.ui.DrawableRes;
import download.ui.IdRes;
import download.ui.LayoutIds;
import download.ui.ColorRes;
import download.ui.StringIds;
import app.download.prefs.DownloadPreferences;
import app.service.ServiceLocator;
import app.dispatch.MainThreadNotifier;
import app.dispatch.ResultWrapper;
import app.util.PathUtils;
import app.util.StatusBarUtils;
import app.util.StorageUtils;
import app.permission.PermissionUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.base.BaseSwipeBackActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadPathSettingActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    /**
     * Read from the intent extra; only the Save button branch acts on it.
     */
    public boolean forDialog;

    public boolean nightMode;

    public View contentLayout;

    public View toolbar;

    public TextView toolbarTitle;

    public TextView savePathButton;

    public TextView defaultPathText;

    public TextView internalTitle;

    public TextView externalTitle;

    public View internalStorageLayout;

    public View externalStorageLayout;


    //点击下载设置以后，出现的文件列表布局
    public View fileListLayout;

    //点击下载设置以后的正常布局
    public View filePathNormalLayout;

    public RecyclerView fileList;

    public FolderAdapter folderAdapter;

    /**
     * Stack of opened folders. An empty stack means the normal layout is showing;
     * loadInternalStorage pushes the root and each folder click pushes one more.
     */
    public final ArrayList<FolderItem> pathStack = new ArrayList<>();


    /**
     * 获取子目录
     */
    public static ArrayList<FolderItem> getSubFolders(FolderItem parent){
        // Stays empty when the path is empty, does not exist, is not a directory, or listFiles
        // returns null because the directory cannot be listed.
        ArrayList<FolderItem> subFolders = new ArrayList<>();
        if(!TextUtils.isEmpty(parent.path)){
            File parentFile = new File(parent.path);
            if(parentFile.exists() && parentFile.isDirectory()){
                File[] files = parentFile.listFiles();
                if(files != null){
                    // Sized to the full entry count even though files and hidden entries are
                    // filtered out below.
                    subFolders = new ArrayList<>(files.length);
                    for(File file : files){
                        // Keeps only visible directories, so plain files and hidden folders never
                        // appear in the list.
                        if(file.isDirectory() && !file.isHidden()){
                            subFolders.add(new FolderItem(file.getName(), file.getPath()));
                        }
                    }
                    //排序文件夹
                    Collections.sort(subFolders, (a, b) -> a.name.compareTo(b.name));
                }
            }
        }
        return subFolders;
    }



    /**
     * No forDialog extra is added here, so onCreate reads it as false.
     */
    public static void start(Context context, boolean nightMode){
        Intent intent = new Intent(context, DownloadPathSettingActivity.class);
        intent.putExtra("nightMode", nightMode);
        context.startActivity(intent);
    }

    public static void startForDialog(Context context, boolean nightMode, boolean forDialog){
        Intent intent = new Intent(context, DownloadPathSettingActivity.class);
        intent.putExtra("nightMode", nightMode);
        intent.putExtra("forDialog", forDialog);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Both extras default to false when they are absent.
        forDialog = intent.getBooleanExtra("forDialog", false);
        nightMode = intent.getBooleanExtra("nightMode", false);
        // Views must be found first, because the listeners, adapter, storage entry and theme below
        // all use these fields.
        initViews();
        bindClickListeners();
        initRecyclerView();
        updateExternalStorage();

        DownloadPreferences preferences = DownloadPreferences.getInstance();
        setDefaultPathText(preferences.getDownloadPath());
        applyTheme(nightMode);
        // Runs after the UI is built; this method does not handle the permission result.
        PermissionUtils.checkWritePermission(this);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_download_path_setting;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * At night the screen uses the night resources and night text colour. By day it uses the
     * current theme's colours when that theme is neither the default nor user-added, and otherwise
     * the stock resources. Text colours are set only in the night branch.
     */
    public final void applyTheme(boolean night){
        StatusBarUtils.setStatusBarLight(this, night);
        toolbarTitle.setActivated(night);
        if(night){
            StatusBarUtils.setStatusBarLight(this, true);
            toolbar.setBackgroundResource(DrawableRes.toolbar_bg_night);
            contentLayout.setBackgroundResource(ColorRes.content_bg_night);
            savePathButton.setBackgroundResource(DrawableRes.bottombar_bg_night);
            toolbarTitle.setTextColor(nightTextColor);
            savePathButton.setTextColor(nightTextColor);
            defaultPathText.setTextColor(nightTextColor);
            internalTitle.setTextColor(nightTextColor);
            externalTitle.setTextColor(nightTextColor);
        }else {
            ThemeInfo selectedTheme = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
            // A null, default or user-added theme falls back to the stock day resources in the
            // else branch.
            if(selectedTheme != null && !selectedTheme.isDefault() && !selectedTheme.getUserAdd()){
                StatusBarUtils.setStatusBarWithColor(this, false, selectedTheme.getStatusBarColor());
                toolbar.setBackgroundColor(selectedTheme.getToolbarColor());
                contentLayout.setBackground(selectedTheme.getThemeDrawable(applicationContext));
                savePathButton.setBackgroundColor(selectedTheme.getBottomlbarColor());
            }else {
                StatusBarUtils.setStatusBarLight(this, false);
                toolbar.setBackgroundResource(DrawableRes.toolbar_bg);
                contentLayout.setBackgroundResource(ColorRes.content_bg);
                savePathButton.setBackgroundResource(DrawableRes.bottombar_bg);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Example: the stack [Internal, DCIM, Camera] becomes [Internal, DCIM], DCIM's subfolders
        // are listed and the title becomes DCIM. With only [Internal] the stack empties and the
        // normal layout returns; with an empty stack the activity handles back itself.
        final int stackSize = pathStack.size();
        if(stackSize >= 2){
            final FolderItem parent = pathStack.get(stackSize - 2);
            // The parent is read before the top entry is removed, because removing first would
            // shift the index.
            pathStack.remove(stackSize - 1);
            navigateTo(parent);
            setToolbarTitle(parent.name);
        }else if(stackSize == 1){
            pathStack.remove(0);
            setToolbarTitle(applicationContext.getString(StringIds.download_path_settings));
            showNormalLayout();
        }else super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The toolbar title works as a back button.
        if(v == toolbarTitle){
            onBackPressed();
        }else if(v == savePathButton) {
            // Save applies only while a folder is being browsed; the top of the stack is the
            // folder whose contents are listed.
            if(pathStack.size() >= 1){
                FolderItem folderItem = pathStack.get(pathStack.size() - 1);
                String path = folderItem.path;
                // If the folder cannot be written to, nothing changes and the list stays open.
                if(PathUtils.canWriteDirectory(path)){
                    DownloadPreferences.getInstance().setDownloadPath(path);
                    setDefaultPathText(path);
                    showNormalLayout();
                    // The stack is cleared so that the next back press leaves the activity instead
                    // of walking old entries.
                    pathStack.clear();
                    if(forDialog){
                        MainThreadNotifier.getInstance().dispatch(new ResultWrapper(1027));
                        finish();
                    }
                }
            }
        }else if(v == internalStorageLayout){
            loadInternalStorage();
            showFileList();
        }else if(v == externalStorageLayout){
            try{
                // The tag is set in updateExternalStorage. If it is missing, the exception is
                // caught below and no dialog appears.
                StorageUtils.StorageItem storageItem = (StorageUtils.StorageItem) externalStorageLayout.getTag();
                // Builds the app-specific folder on that volume, for example "/storage/sdcard1"
                // with package p gives "/storage/sdcard1/Android/data/p/files/download".
                String path = storageItem.path + "/Android/data/" + applicationContext.getPackageName() + "/files/download";
                String message = getString(StringIds.download_4_4_sdcard_save_folder);
                String text = String.format(message, path);
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.theme(nightMode ? Theme.DARK : Theme.LIGHT);
                builder.content(text);
                builder.positiveText(StringIds.confirm);
                builder.negativeText(StringIds.cancel);
                builder.onPositive((dialog, which) -> {
                    // Only the positive button saves; cancel just dismisses the dialog.
                    confirmSavePath(path, dialog, which);
                });
                builder.show();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void confirmSavePath(String path, MaterialDialog dialog, DialogAction which){
        try{
            // The preference is stored only if ensureDirectory returns true, and exceptions are
            // swallowed. Unlike Save, this path does not switch layouts or send the forDialog
            // result.
            if(PathUtils.ensureDirectory(path)){
                DownloadPreferences.getInstance().setDownloadPath(path);
                setDefaultPathText(path);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final void initViews(){
        contentLayout = findViewById(IdRes.root_layout);
        toolbar = findViewById(IdRes.toolbar);
        toolbarTitle = findViewById(IdRes.title);
        toolbarTitle.setText(StringIds.download_path_settings);

        contentLayout.findViewById(IdRes.split_line);
        filePathNormalLayout = contentLayout.findViewById(IdRes.file_path_normal_layout);
        internalStorageLayout = contentLayout.findViewById(IdRes.internal_storage_layout);
        internalTitle = contentLayout.findViewById(IdRes.title_internal);
        defaultPathText = contentLayout.findViewById(IdRes.default_download_path);
        externalStorageLayout = contentLayout.findViewById(IdRes.external_storage_layout);
        externalTitle = contentLayout.findViewById(IdRes.title_external);

        fileListLayout = contentLayout.findViewById(IdRes.file_path_list_layout);
        savePathButton = contentLayout.findViewById(IdRes.save_path);
        fileList = contentLayout.findViewById(android.R.id.list);
    }

    public final void initRecyclerView(){
        fileList.setHasFixedSize(true);
        fileList.setLayoutManager(new LinearLayoutManager(applicationContext));
        // The colour is fixed when the adapter is created; later changes need a new adapter.
        int textColor = nightMode ? nightTextColor : DownloadPathSettingActivity.this.textColor;
        folderAdapter = new FolderAdapter(LayoutIds.item_file_folder, textColor);
        fileList.setAdapter(folderAdapter);
        folderAdapter.setOnItemClickListener(this::onFolderClicked);

    }

    private void onFolderClicked(BaseQuickAdapter adapter, View view, int position){
        List<FolderItem> folderItems = adapter.getData();
        // Skips positions that fall outside the adapter's current data.
        if(position < folderItems.size()){
            FolderItem folderItem = folderItems.get(position);
            navigateTo(folderItem);
            setToolbarTitle(folderItem.name);
            //添加到栈
            pathStack.add(folderItem);
        }
    }

    public final void bindClickListeners(){
        toolbarTitle.setOnClickListener(this);
        internalStorageLayout.setOnClickListener(this);
        externalStorageLayout.setOnClickListener(this);
        savePathButton.setOnClickListener(this);
    }


    /**
     * 刷新到目录
     * @param folderItem 目录
     */
    public final void navigateTo(FolderItem folderItem){
        ArrayList<FolderItem> subFolders = getSubFolders(folderItem);
        // Only replaces the list contents; callers are responsible for keeping pathStack in step.
        folderAdapter.setNewData(subFolders);
    }

    /**
     * 更新外置存储
     */
    public final void updateExternalStorage(){
        List<StorageUtils.StorageItem> storageItems = StorageUtils.getStorageItems(applicationContext);
        // Only the first storage item is used; when there is none, the external entry is hidden
        // and cannot be clicked.
        if(storageItems.isEmpty()){
            externalStorageLayout.setVisibility(View.GONE);
        }else {
            StorageUtils.StorageItem storageItem = storageItems.get(0);
            externalTitle.setText(storageItem.name);
            externalStorageLayout.setTag(storageItem);
        }
    }

    /**
     * 设置标题
     */
    public final void setToolbarTitle(String title){
        toolbarTitle.setText(title);
    }

    public final void setDefaultPathText(String path){
        String prefix = applicationContext.getString(StringIds.default_download_path);
        // For example, a prefix of "Default" and a path of "/sdcard/Download" give
        // "Default:/sdcard/Download".
        this.defaultPathText.setText(prefix + ":" + path);
    }

    /**
     * 显示文件列表
     */
    public final void showFileList(){
        fileListLayout.setVisibility(View.VISIBLE);
        filePathNormalLayout.setVisibility(View.GONE);
    }

    /**
     * 显示普通布局
     */
    public final void showNormalLayout(){
        fileListLayout.setVisibility(View.GONE);
        filePathNormalLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 开启内置storage
     */
    public final void loadInternalStorage() {
        // Returns before pushing anything, so the stack stays empty.
        if(!StorageUtils.isExternalStorageAvailable()){
            return;
        }
        String internalStorage = applicationContext.getString(StringIds.internal_storage);
        String path = StorageUtils.getExternalStoragePath();
        FolderItem folderItem = new FolderItem(internalStorage, path);
        ArrayList<FolderItem> subFolder = getSubFolders(folderItem);
        folderAdapter.setNewData(subFolder);
        // The root becomes the bottom of the stack, so back from it returns to the normal layout.
        pathStack.add(folderItem);
        setToolbarTitle(internalStorage);
    }


    public static class FolderAdapter extends BaseQuickAdapter<FolderItem, TitleViewHolder> {

        public final int textColor;

        public FolderAdapter(int layoutResId, int textColor) {
            super(layoutResId);
            this.textColor = textColor;
        }

        @Override
        public void convert(TitleViewHolder holder, FolderItem item) {
            holder.titleView.setTextColor(textColor);
            holder.titleView.setText(item.name);
        }
    }

    public static class TitleViewHolder extends BaseViewHolder{

        public TextView titleView;

        public TitleViewHolder(View view) {
            super(view);
            titleView = view.findViewById(IdRes.title);
        }
    }

    /**
     * Name is shown as the row and toolbar title; path is used for listing subfolders and saving.
     */
    public static class FolderItem{

        public String name;

        public String path;

        public FolderItem(String name, String path) {
            this.name = name;
            this.path = path;
        }
    }

}
