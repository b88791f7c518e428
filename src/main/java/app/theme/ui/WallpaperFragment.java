/*
 * Shows a four-column grid of wallpaper choices read from a string array resource and stores the
 * tapped one in the browser's web settings. Each entry's string is handed to ColorUtils to draw a
 * colored circle and is compared with the stored wallpaper to place a check mark. A tap therefore
 * saves the choice and rebinds every cell so the mark moves. onActivityCreated builds the adapter
 * before loading items, because loading gives the list straight to that adapter.
 */
package app.theme.ui;

import app.core.res.BrowserCore;
import app.service.ServiceLocator;
import website.store.ColorUtils;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnevia.browser.plut.R;
import com.vs.browser.core.impl.settings.IWebSettings;
import com.vs.browser.database.ThemeInfo;

import java.util.ArrayList;
import java.util.List;

public class WallpaperFragment extends Fragment {
    public RecyclerView recyclerView;

    public WallpaperAdapter adapter;
    public boolean nightMode;
    public View rootView;
    public IWebSettings settings;

    public static WallpaperFragment newInstance(boolean nightMode) {
        Bundle args = new Bundle();
        args.putBoolean("night", nightMode);
        WallpaperFragment fragment = new WallpaperFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            nightMode = getArguments().getBoolean("night");
        }
        // The settings object is fetched once and is shared by the click listener and by convert.
        settings = BrowserCore.getInstance().getWebSettings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is reused, and it is detached from any earlier parent before it is
        // returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.cq, container, false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        bindEvents();
        setupRecyclerView();
        // Depends on the adapter created on the line above; with the two calls swapped, setNewData
        // would be called on a null adapter.
        loadItems();
        applyBackground(nightMode);
    }

    public final void setupRecyclerView() {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setHasFixedSize(true);
        adapter = new WallpaperAdapter(R.layout.dm);
        adapter.bindToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener receives an untyped adapter, so each item is cast back to
                // WallpaperItem.
                List data = adapter.getData();
                if (position >= 0 && position < data.size()) {
                    String item = WallpaperItem.getPath((WallpaperItem) data.get(position));
                    // Saves the choice and then rebinds all cells, so that only the new choice
                    // shows its check mark.
                    getSettingsOf(WallpaperFragment.this).setWallpaper(item);
                    getAdapterOf(WallpaperFragment.this).notifyDataSetChanged();
                }
            }
        });
    }

    public final void loadItems() {
        // 8 is only the starting capacity; the list grows to fit the whole array.
        items = new ArrayList<>(8);
        // Each array entry becomes one item, in array order. An empty array gives an empty grid.
        final String[] wallPayPaths = getResources().getStringArray(R.array.q);
        final int wallPaperCount = wallPayPaths.length;
        for (int i = 0; i < wallPaperCount; i++) {
            WallpaperItem item = new WallpaperItem();
            WallpaperItem.setPath(item, wallPayPaths[i]);
            items.add(item);
        }
        adapter.setNewData(items);
    }

    public final void bindEvents() {

    }

    public final void findViews() {
        recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
    }

    /**
     * Night mode uses a fixed color. Otherwise no theme, the default theme or a user-added theme
     * gets a plain color, and any other theme supplies its background drawable.
     */
    public void applyBackground(boolean nightMode) {
        if (nightMode) {
            rootView.setBackgroundResource(R.color.bi);
        } else {
            ThemeInfo theme = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
            if (theme == null || theme.isDefault() || theme.getUserAdd()) {
                rootView.setBackgroundResource(R.color.ip);
            } else {
                rootView.setBackground(theme.getThemeDrawable(getContext()));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public ArrayList<WallpaperItem> items;

    /**
     * Holds one wallpaper string. setPath returns the value it stored.
     */
    public static class WallpaperItem {
        public String path;

        public WallpaperItem() {}

        public static String getPath(WallpaperItem item) {
            return item.path;
        }

        public static String setPath(WallpaperItem item, String path) {
            item.path = path;
            return path;
        }
    }

    public static class WallpaperViewHolder extends BaseViewHolder {

        public View preview;
        public View checkMark;

        public WallpaperViewHolder(View view) {
            super(view);
            preview = view.findViewById(R.id.k5);
            checkMark = view.findViewById(R.id.sj);
        }
    }

    public class WallpaperAdapter extends BaseQuickAdapter<WallpaperItem, WallpaperViewHolder> {
        public WallpaperAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        public void convert(WallpaperViewHolder helper, WallpaperItem item) {
            try {
                // The item's string builds the circle preview. The check mark shows only when that
                // string equals the stored wallpaper.
                Drawable drawable = ColorUtils.createColorCircle(WallpaperItem.getPath(item));
                helper.preview.setBackground(drawable);
                boolean selectedWallpaper = getSettingsOf(WallpaperFragment.this).getWallpaper()
                        .equals(WallpaperItem.getPath(item));
                helper.checkMark.setVisibility(selectedWallpaper ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Static accessors that the anonymous click listener and the adapter use to reach the
     * fragment's settings and adapter.
     */
    public static IWebSettings getSettingsOf(WallpaperFragment instance) {
        return instance.settings;
    }

    public static WallpaperAdapter getAdapterOf(WallpaperFragment instance) {
        return instance.adapter;
    }
}
