/*
 * Shows a vertical list of search engines, one row per engine showing its logo, and reports the
 * tapped engine's name through a single listener. The list is replaced as a whole by
 * setSearchEngineData, and the view keeps no selection state of its own.
 */
package com.vs.browser.ui.homeview.searchbar;

import app.util.AssetLoader;
import com.calnevia.browser.plut.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vs.browser.dataprovider.searchengine.SearchEngine;

import java.util.List;

public class SearchEngineChooseView extends LinearLayout {

    public RecyclerView recyclerView;
    public ChooseAdapter adapter;

    public SearchEngineChooseView(Context context) {
        this(context, null);
    }

    public SearchEngineChooseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchEngineChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_search_engine_choose, this);

        // The inflated layout must contain a RecyclerView with the platform list id, or the calls
        // below fail on a null view.
        recyclerView = (RecyclerView) findViewById(android.R.id.list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ChooseAdapter(R.layout.item_search_engine_choose);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<SearchEngine> data = adapter.getData();
                // Only positions inside the current data are passed on, so a tap on a row whose
                // index is past the end of the list is dropped.
                if(position < data.size()) {
                    SearchEngine engine = data.get(position);

                    // Without a listener set, taps are ignored.
                    if(listener != null) {
                        listener.onChoose(engine.getName());
                    }
                }
            }
        });
    }

    public OnChooseListener listener;

    public void setOnChooseListener(OnChooseListener listener) {
        this.listener = listener;
    }

    /**
     * setNewData replaces any earlier list, so each call shows exactly the given engines.
     */
    public void setSearchEngineData(List<SearchEngine> engines) {
        adapter.setNewData(engines);
    }

    public interface OnChooseListener {
        void onChoose(String name);
    }


    public static class ChooseAdapter extends BaseQuickAdapter<SearchEngine, ChooseViewHolder> {

        public ChooseAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        public void convert(ChooseViewHolder helper, SearchEngine item) {
            String logo = item.getSearchLogo();
            if(logo.startsWith("assets://")) {
                helper.iconView.setImageBitmap(AssetLoader.decodeAssetBitmap(mContext, logo.substring(9)));
            }
        }
    }

    public static class ChooseViewHolder extends BaseViewHolder {

        public ImageView iconView;

        public ChooseViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.icon);
        }
    }
}
