/*
 * Shows a themed list of sniffed media entries, each with its name, formatted size and a type
 * icon. refresh copies the current SniffResultStore items into the adapter; nothing else fills the
 * list. A row tap or the play icon plays the entry through DownloadUtil, and the download icon
 * starts a download into the preferred download path. A toolbar tap is forwarded to the
 * OnBackListener set through setCallBack. Night mode swaps the toolbar and content backgrounds and
 * the title color, either at construction or later through setNightMode.
 */
package com.vs.browser.core.impl.view;

import com.calnevia.browser.plut.R;
import app.download.prefs.DownloadPreferences;
import base.modules.browser.core.ResDrawable;
import app.core.res.ResId;
import app.browser.core.kernel.ResColor;
import app.core.res.ResLayout;
import app.core.res.DrawableResources;
import app.core.res.FileChooserResources;
import app.sniffer.download.DownloadStarter;
import app.sniffer.SniffedMedia;
import app.sniffer.SniffResultStore;
import app.sniffer.MediaTypes;
import app.browser.feature.download.util.DownloadUtil;
import app.text.key.TextKey;
import app.util.FileSizeFormatter;
import app.util.ImageLoader;
import androidx.core.content.ContextCompat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vs.commonview.recyclerview.FixedLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class KResourceView extends LinearLayout {
    public View toolbarView;
    public TextView titleView;
    public RecyclerView recyclerView;
    public ResourceAdapter adapter;
    /**
     * Set only by the (Context, boolean) constructor; a view built through the other constructors
     * keeps both at 0.
     */
    public int dayTextColor;
    public int nightTextColor;
    /**
     * Holds the theme already applied, so setNightMode can skip redrawing when the mode is
     * unchanged.
     */
    public boolean nightMode;

    public KResourceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KResourceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Inflating into this view must come before initToolbar and initRecyclerView, because both
        // look up their children by id.
        LayoutInflater.from(context).inflate(ResLayout.view_resource_list, this);
        initToolbar();
        initRecyclerView();
    }


    public KResourceView(Context context, boolean nightMode) {
        // Chaining to the XML constructor first means titleView and toolbarView already exist when
        // the theme below is applied.
        this(context, null);
        this.nightMode = nightMode;
        this.dayTextColor = ContextCompat.getColor(context, ResColor.default_text_color);
        this.nightTextColor = ContextCompat.getColor(context, ResColor.default_text_color_night);
        // The title's activated state mirrors night mode, so any activated-state resources on it
        // follow the theme.
        titleView.setActivated(nightMode);
        if (nightMode) {
            toolbarView.setBackgroundResource(ResDrawable.toolbar_bg_night);
            setBackgroundResource(ResColor.content_bg_night);
            titleView.setTextColor(nightTextColor);
        } else {
            toolbarView.setBackgroundResource(ResDrawable.toolbar_bg);
            setBackgroundResource(ResColor.content_bg);
            titleView.setTextColor(dayTextColor);
        }
    }


    public final void initToolbar() {
        toolbarView = findViewById(ResId.toolbar);
        titleView = findViewById(ResId.title);
        titleView.setText(FileChooserResources.download_video_sniffer);
        toolbarView.setOnClickListener(this::onToolbarClick);
    }

    public final void initRecyclerView() {
        recyclerView = findViewById(android.R.id.list);
        // Tells the RecyclerView its own size does not depend on adapter contents, so data changes
        // do not relayout the list container.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new FixedLinearLayoutManager(getContext()));
        // Each row is inflated from item_resource and its values are filled in
        // ResourceAdapter.convert.
        adapter = new ResourceAdapter(ResLayout.item_resource);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    /**
     * A tap anywhere on a row plays that entry. The bounds check ignores stale positions, for
     * example position 3 after the list shrank to 2 items. Any exception during playback is
     * printed and not rethrown.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            List<SniffedMedia> datas = this.adapter.getData();
            if (position >= 0 && position < datas.size()) {
                SniffedMedia media = datas.get(position);
                DownloadUtil.playMedia(getContext(), media.getSuggestedName(), media.getUrl(), media.isAudio());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only views registered in convert report child clicks here. The download icon passes the
     * entry's URL, content disposition, MIME type, size, page URL and suggested name, together
     * with the user's download path, to DownloadStarter. The play icon does the same as a row tap.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            List<SniffedMedia> datas = this.adapter.getData();
            if (position >= 0 && position < datas.size()) {
                SniffedMedia media = datas.get(position);
                int id = view.getId();
                if (id == ResId.icon_download) {
                    String downloadPath = DownloadPreferences.getInstance().getDownloadPath();
                    DownloadStarter.startDownload(getContext(), media.getUrl(), downloadPath, media.getContentDisposition(),
                            media.getMimeType(), media.getSize(), media.getPageUrl(), media.getSuggestedName());
                } else if (id == ResId.icon_play) {
                    DownloadUtil.playMedia(getContext(), media.getSuggestedName(), media.getUrl(), media.isAudio());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onToolbarClick(View view) {
        // Until setCallBack is called, toolbar taps do nothing.
        if (callBack != null) {
            callBack.onBack();
        }
    }

    public void refresh() {
        // The whole adapter list is replaced, so entries that are no longer in the store disappear
        // from the view.
        ArrayList<SniffedMedia> items = SniffResultStore.getItems();
        adapter.setNewData(items);
    }

    public void setNightMode(boolean nightMode) {
        titleView.setActivated(nightMode);
        // The activated state is updated on every call, but backgrounds and colors change only
        // when the mode actually flips.
        if (this.nightMode != nightMode) {
            this.nightMode = nightMode;
            if (nightMode) {
                toolbarView.setBackgroundResource(ResDrawable.toolbar_bg_night);
                setBackgroundResource(ResColor.content_bg_night);
                titleView.setTextColor(nightTextColor);
            } else {
                toolbarView.setBackgroundResource(ResDrawable.toolbar_bg);
                setBackgroundResource(ResColor.content_bg);
                titleView.setTextColor(dayTextColor);
            }
        }
    }

    public static class ResourceAdapter extends BaseQuickAdapter<SniffedMedia, ResourceViewHolder> {
        public ResourceAdapter(int layoutResId) {
            super(layoutResId);
        }


        @Override
        public void convert(ResourceViewHolder helper, SniffedMedia item) {
            // A null entry leaves the row untouched, so a recycled row keeps its previous
            // contents.
            if (item != null) {
                try {
                    helper.titleView.setText(item.getSuggestedName());
                    String sizeStr = FileSizeFormatter.formatFileSize(mContext, item.getSize());
                    helper.infoView.setText(sizeStr);
                    // Audio entries get the music icon. Playlist extensions get the static video
                    // icon. Everything else is loaded through ImageLoader keyed on the URL, with
                    // the video icon also passed.
                    if (item.isAudio()) {
                        ImageLoader.loadResource(mContext, DrawableResources.ic_file_music, helper.iconFileType);
                    } else if (MediaTypes.isPlaylistExtension(item.getExtension())) {
                        ImageLoader.loadResource(mContext, DrawableResources.ic_file_video, helper.iconFileType);

                    } else {

                        ImageLoader.loadWithKey(mContext, new TextKey(item.getUrl()), DrawableResources.ic_file_video, helper.iconFileType);

                    }
                    // Registering these two ids routes taps on the icons to onItemChildClick
                    // instead of onItemClick.
                    helper.addOnClickListener(ResId.icon_download);
                    helper.addOnClickListener(ResId.icon_play);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public static class ResourceViewHolder extends BaseViewHolder {
        public ImageView iconFileType;
        public TextView titleView;
        public TextView infoView;

        public ResourceViewHolder(View view) {
            super(view);
            iconFileType = view.findViewById(ResId.icon_file_type);
            titleView = view.findViewById(ResId.title);
            infoView = view.findViewById(ResId.info);
            ImageView iconDownload = view.findViewById(ResId.icon_download);
            ImageView iconPlay = view.findViewById(ResId.icon_play);
        }

    }

    //接口定义：工具栏点击回调
    public interface OnBackListener {
        void onBack();
    }

    /**
     * Stays null until setCallBack is called; onToolbarClick checks it before use.
     */
    public OnBackListener callBack;

    //方法定义：设置工具栏点击回调
    public void setCallBack(OnBackListener listener) {
        this.callBack = listener;
    }


}
