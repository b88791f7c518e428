/*
 * Shows a vertical list of user agents (four built-in entries, then any custom entries loaded
 * through BookmarkDao2) and records which one the user picks. The constructor reads night mode
 * from the shared web settings to choose the row text color, creates the RecyclerView, and then
 * initAdapter fills it from buildAgentList. A tap goes to onItemClicked, which writes the chosen
 * index to the web settings, updates the stored custom selection flags, and then notifies the
 * registered SelectionListener.
 */
package com.vs.browser.settings.useragent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnevia.browser.plut.R;
import com.vs.browser.core.db.UserAgent;
import com.vs.browser.core.impl.settings.IWebSettings;

import app.core.res.BrowserCore;
import app.browser.database.BookmarkDao2;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class UserAgentView extends LinearLayout {
    public final RecyclerView recyclerView;
    public CustomUserAgentAdapter adapter;
    public final IWebSettings webSettings;
    public int textColor;
    public boolean nightMode;

    public UserAgentView(Context context) {
        this(context, null);
    }

    public UserAgentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserAgentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        webSettings = BrowserCore.getInstance().getWebSettings();

        nightMode = webSettings.isNightMode();
        // The color is read once here and passed into the adapter, so a later night-mode change
        // does not recolor rows that already exist.
        textColor = ContextCompat.getColor(context, nightMode ? R.color.bp : R.color.bn);

        recyclerView = new RecyclerView(context);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // initAdapter must run after recyclerView and textColor are assigned, because it reads
        // both.
        initAdapter();
    }

    /**
     * Positions 0–3 are stored directly as the web-settings index. Any later position stores index
     * 4 and marks one custom entry as selected; for example, position 6 selects
     * customItems.get(2), the third custom agent. Any exception is swallowed, and in that case the
     * listener is not notified.
     */
    private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        try {
            List<UserAgent> items = this.adapter.getData();
            // Drops taps whose position falls outside the current data, such as a click that
            // arrives after the list has changed.
            if (position < 0 || position >= items.size()) {
                return;
            }

            // The first four entries are the built-in user agents, the rest are custom ones.
            if (position <= 3) {
                webSettings.setUserAgentIndex(position);

                BookmarkDao2 dao = BookmarkDao2.getInstance();
                // A built-in choice clears the stored custom selection in the database.
                dao.clearCustomUserAgentSelection();
            } else {
                webSettings.setUserAgentIndex(4);
                // subList is a view backed by items, so the selection flags changed through items
                // are the same objects that are passed to updateUserAgents.
                List<UserAgent> customItems = items.subList(4, items.size());
                for (UserAgent item : items) {
                    item.setSelected(false);
                }
                UserAgent clicked = customItems.get(position - 4);
                clicked.setSelected(true);
                // Every row is redrawn so that the check icon on the previously selected row
                // disappears.
                this.adapter.notifyItemRangeChanged(0, items.size());

                BookmarkDao2 dao = BookmarkDao2.getInstance();
                dao.updateUserAgents(customItems);
            }

            if (listener != null) {
                listener.onSelected();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Any stored index outside 0–4 falls back to 0. When the index is 4, none of the built-in rows
     * is selected, and the custom rows keep their stored selected flags. If the database read
     * throws, only the four built-in entries are returned.
     */
    public final List<UserAgent> buildAgentList() {
        Context context = getContext();
        List<UserAgent> list = new ArrayList<>();

        int uaIndex = webSettings.getUserAgentIndex();
        if (uaIndex < 0 || uaIndex > 4) {
            uaIndex = 0;
        }

        // Built-in entries have a zero id and an empty value, so they are told apart only by their
        // position in the list.
        UserAgent iPhone = new UserAgent(0L, context.getString(R.string.m2), "", uaIndex == 0, 0L);
        UserAgent iPad = new UserAgent(0L, context.getString(R.string.m6), "", uaIndex == 1, 0L);
        UserAgent desktop = new UserAgent(0L, context.getString(R.string.m5), "", uaIndex == 2, 0L);
        UserAgent defaultUa = new UserAgent(0L, context.getString(R.string.m3), "", uaIndex == 3, 0L);

        list.add(iPhone);
        list.add(iPad);
        list.add(desktop);
        list.add(defaultUa);

        try {
            List<UserAgent> customList = BookmarkDao2.getInstance().getUserAgents();
            if (!customList.isEmpty()) {
                list.addAll(customList);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return list;
    }

    public final void initAdapter() {
        adapter = new CustomUserAgentAdapter(getContext(), R.layout.d1, textColor);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setNewData(buildAgentList());
        // The click handler reads the adapter data, so the data is set first.
        adapter.setOnItemClickListener(this::onItemClicked);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Stays null until setListener is called; onItemClicked checks for null before calling it.
     */
    public SelectionListener listener;

    public interface SelectionListener {
        void onSelected();
    }

    /**
     * Each row shows the title in the color captured at construction. The check icon is INVISIBLE
     * rather than GONE, so selected and unselected rows keep the same layout width.
     */
    public static class CustomUserAgentAdapter extends BaseQuickAdapter<UserAgent, CustomUserAgenViewHolder> {
        public final int textColor;

        public CustomUserAgentAdapter(Context context, int layoutResId, int textColor) {
            super(layoutResId);
            this.textColor = textColor;
        }

        @Override
        public void convert(CustomUserAgenViewHolder helper, UserAgent userAgent) {
            helper.titleView.setTextColor(textColor);
            helper.titleView.setText(userAgent.getTitle());
            helper.iconView.setVisibility(userAgent.getSelected() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public static class CustomUserAgenViewHolder extends BaseViewHolder {
        public TextView titleView;
        public ImageView iconView;

        public CustomUserAgenViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.xc);
            iconView = itemView.findViewById(R.id.sj);
            ImageButton moreButton = itemView.findViewById(R.id.gj);
        }
    }
}
