/*
 * Builds a vertical list of user-agent choices: four fixed entries made from string resources,
 * followed by custom entries read from BookmarkDao2, with a tick on the selected one. A caller
 * registers a UserAgentSelectListener and calls setUserAgent. That call rebuilds the list through
 * loadUserAgents and hands it to CustomUserAgentAdapter; until then the list is empty. Taps go
 * from the adapter to onItemClick, which updates ticks on custom rows and reports the choice as an
 * index plus a title and a value.
 */
package com.vs.browser.settings.websiteconfig;

import app.service.ServiceLocator;
import app.browser.database.BookmarkDao2;
import androidx.core.content.ContextCompat;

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

import java.util.ArrayList;
import java.util.List;

public class UserAgentSelectView extends LinearLayout {

    public final RecyclerView recyclerView;
    public CustomUserAgentAdapter adapter;
    public boolean nightMode;
    public int textColor;
    public int userAgentIndex;
    public String currentUserAgent;
    public UserAgentSelectListener listener;

    public UserAgentSelectView(Context context) {
        this(context, null);
    }

    public UserAgentSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserAgentSelectView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);

        setOrientation(LinearLayout.VERTICAL);
        // Night mode is read only once, here. textColor is fixed for the life of this view and
        // copied into the adapter, so a later theme switch shows only in a newly built view.
        nightMode = ServiceLocator.getInstance().getUiSettings().isNightMode();
        textColor = ContextCompat.getColor(context, nightMode ? R.color.bp : R.color.bn);

        this.recyclerView = new RecyclerView(context);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(this.recyclerView, new LinearLayout.LayoutParams(-1, -1));

        // This call must come after textColor is assigned, because the adapter copies that colour
        // when it is constructed.
        setupRecyclerView();
    }

    public final void setupRecyclerView() {
        adapter = new CustomUserAgentAdapter(getContext(), R.layout.d1, textColor);
        this.recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            onItemClick(adapter, view, position);
        });
    }

    /**
     * index picks among the fixed entries, and currentUserAgent is matched against custom entry
     * values. Each call replaces the adapter's whole data set.
     */
    public void setUserAgent(int index, String currentUserAgent) {
        this.userAgentIndex = index;
        this.currentUserAgent = currentUserAgent;

        List<UserAgent> userAgentList = loadUserAgents();
        adapter.setNewData(userAgentList);
    }

    public final List<UserAgent> loadUserAgents() {
        final Context context = getContext();

        List<UserAgent> userAgents = new ArrayList<>();
        int userAgentIndex = this.userAgentIndex;
        // Out-of-range indices fall back to 0, so index 7 ticks the first fixed entry. Index 4
        // passes this check but matches none of the four flags below, so no fixed entry is ticked
        // and only a custom match can be.
        if (userAgentIndex < 0 || userAgentIndex > 4) {
            userAgentIndex = 0;
        }
        // Fixed entries carry id 0 and an empty value. The order in which they are added defines
        // positions 0 to 3, which onItemClick relies on.
        final UserAgent smartPhoneUserAgent = new UserAgent(0l, context.getString(R.string.m2), "", userAgentIndex == 0, 0L);
        final UserAgent desktopUserAgent = new UserAgent(0l, context.getString(R.string.m6), "", userAgentIndex == 1, 0L);
        final UserAgent iPhoneUserAgent = new UserAgent(0l, context.getString(R.string.m5), "", userAgentIndex == 2, 0L);
        final UserAgent iPadUserAgent = new UserAgent(0l, context.getString(R.string.m3), "", userAgentIndex == 3, 0L);
        userAgents.add(smartPhoneUserAgent);
        userAgents.add(desktopUserAgent);
        userAgents.add(iPhoneUserAgent);
        userAgents.add(iPadUserAgent);
        try {
            List<UserAgent> customUserAgents = BookmarkDao2.getInstance().getUserAgents();
            for (UserAgent userAgent : customUserAgents) {
                // Selection is by value equality, so several custom entries with the same value
                // are all ticked. A null currentUserAgent throws here; the catch absorbs it and
                // the returned list holds only the four fixed entries.
                if (currentUserAgent.equals(userAgent.getValue())) {
                    userAgent.setSelected(true);
                } else {
                    userAgent.setSelected(false);
                }
            }
            if (!customUserAgents.isEmpty()) {
                userAgents.addAll(customUserAgents);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return userAgents;
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            List<UserAgent> userAgentList = this.adapter.getData();
            if (position < 0 || position >= userAgentList.size()) {
                return;
            }

            // The first four entries are the built-in user agents, the rest are custom ones
            if (position <= 3) {
                if (null != listener) {
                    // Fixed choices are reported by position with an empty title and value; their
                    // ticks are not changed here.
                    listener.onUserAgentSelected(position, "", "");
                }
            } else {
                // subList is a view over the adapter's own list, so calling setSelected on these
                // items changes the data the adapter draws.
                List<UserAgent> userAgents = userAgentList.subList(4, userAgentList.size());
                for (UserAgent agent : userAgents) {
                    agent.setSelected(false);
                }
                // Maps the row to its custom entry: position 6 gives index 2, the third custom
                // entry.
                UserAgent userAgent = userAgents.get(position - 4);
                userAgent.setSelected(true);
                // Redraws rows starting at 4, with a count equal to the number of custom entries,
                // so only the custom ticks refresh.
                this.adapter.notifyItemRangeChanged(4, userAgents.size());
                if (null != listener) {
                    // Custom picks are reported with the Custom ordinal plus the entry's title and
                    // value.
                    listener.onUserAgentSelected(UserAgent.UserAgentIndex.Custom.ordinal(), userAgent.getTitle(), userAgent.getValue());
                }
            }
        } catch (Exception ignored) {

        }
    }


    public void setListener(UserAgentSelectListener listener) {
        this.listener = listener;
    }

    public interface UserAgentSelectListener {
        void onUserAgentSelected(int userAgentIndex, String title, String userAgent);
    }

    public static class CustomUserAgentViewHolder extends BaseViewHolder {

        public TextView titleView;
        public ImageView checkView;


        public CustomUserAgentViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.xc);
            checkView = view.findViewById(R.id.sj);
            ImageButton deleteButton = view.findViewById(R.id.gj);
        }
    }

    /**
     * Binds each UserAgent to a row using the colour given at construction.
     */
    public static class CustomUserAgentAdapter extends BaseQuickAdapter<UserAgent, CustomUserAgentViewHolder> {

        public final int textColor;

        public CustomUserAgentAdapter(Context context, int itemRes, int textColor) {
            super(itemRes);

            this.textColor = textColor;
        }

        @Override
        public void convert(CustomUserAgentViewHolder viewHolder, UserAgent item) {

            viewHolder.titleView.setTextColor(textColor);
            viewHolder.titleView.setText(item.getTitle());
            // INVISIBLE rather than GONE keeps the tick's space, so titles stay aligned whether or
            // not a row is selected.
            viewHolder.checkView.setVisibility(item.getSelected() ? VISIBLE : INVISIBLE);
        }
    }
}
