/*
 * Shows a list of search engines in which each row has the engine's icon, its name in a chosen
 * title color, and a mark on the row whose name equals the selected one. Callers set the colors
 * through setTheme, load the list and the selected name through setEngineData, and receive the
 * tapped engine's name through SimpleOnChooseListener. Title color and selection are stored in the
 * adapter and applied only when rows are bound, so they should be set before data is loaded.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vs.browser.dataprovider.searchengine.SearchEngine;
import com.vs.commonview.recyclerview.FixedLinearLayoutManager;

import java.util.List;

public class SearchEngineSimpleChooseView extends LinearLayout {

    public final RecyclerView recyclerView;
    public final SimpleChooseAdapter adapter;

    public SearchEngineSimpleChooseView(Context context) {
        this(context, null);
    }

    public SearchEngineSimpleChooseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchEngineSimpleChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_search_engine_choose, this);

        recyclerView = (RecyclerView) findViewById(android.R.id.list);
        recyclerView.setHasFixedSize(true);
        // Uses FixedLinearLayoutManager from the shared common-view library instead of the plain
        // LinearLayoutManager that the logo-only chooser uses.
        recyclerView.setLayoutManager(new FixedLinearLayoutManager(context));
        adapter = new SimpleChooseAdapter(R.layout.item_search_engine_choose_simple);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            List<SearchEngine> data = adapter1.getData();
            // Positions past the end of the current data are ignored, and with no listener set a
            // tap does nothing.
            if(position < data.size()) {
                SearchEngine engine = data.get(position);

                if(listener != null) {
                    listener.onChoose(engine.getName());
                }
            }
        });
    }

    /**
     * The background changes at once, but the title color only takes effect on rows bound after
     * this call, because it is stored and not pushed to existing rows.
     */
    public void setTheme(boolean nightMode,int titleColor) {
        setBackgroundResource(nightMode ? R.color.public_content_color_night : R.color.public_content_color);
        adapter.setTitleColor(titleColor);
    }

    public void setEngineData(List<SearchEngine> engines,String selectedName) {
        // The selected name is stored before setNewData so the rows bound by the new data already
        // see it.
        adapter.setSelectedName(selectedName);
        adapter.setNewData(engines);
    }

    public SimpleOnChooseListener listener;

    public void setOnChooseListener(SimpleOnChooseListener listener) {
        this.listener = listener;
    }

    public interface SimpleOnChooseListener {
        void onChoose(String name);
    }


    public static class SimpleChooseAdapter extends BaseQuickAdapter<SearchEngine, SimpleViewHolder> {

        /**
         * Compared by exact, case-sensitive equals against each engine's name; null marks no row.
         */
        public String selectedName;
        /**
         * Defaults to 0 until setTitleColor is called, and is applied to every row at bind time.
         */
        public int textColor;
        public SimpleChooseAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        public void convert(SimpleViewHolder helper, SearchEngine item) {
            String logo = item.getSearchIcon();
            if(logo.startsWith("assets://")) {
                helper.iconView.setImageBitmap(AssetLoader.decodeAssetBitmap(mContext, logo.substring(9)));
            }
            helper.titleView.setTextColor(textColor);
            String name = item.getName();
            helper.titleView.setText(name);
            if(selectedName != null && selectedName.equals(name)) {
                helper.selectedView.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE removes the mark's space from unselected rows.
                helper.selectedView.setVisibility(View.GONE);
            }
        }

        public void setSelectedName(String selectedName) {
            this.selectedName = selectedName;
        }

        public void setTitleColor(int textColor) {
            this.textColor = textColor;
        }
    }

    public static class SimpleViewHolder extends BaseViewHolder {

        public ImageView iconView;
        public TextView titleView;
        public ImageView selectedView;

        public SimpleViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.icon);
            titleView = (TextView) itemView.findViewById(R.id.title);
            selectedView = (ImageView) itemView.findViewById(R.id.selected);
        }
    }
}
