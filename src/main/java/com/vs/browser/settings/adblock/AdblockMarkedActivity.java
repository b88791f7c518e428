/*
 * Lists the ad hosts the user has marked, as the database manager returns them, and lets the user
 * delete one entry at a time. The nightMode extra is read before the list is built because the
 * adapter fixes its text colour at construction, and convert() reads the same field for the remove
 * icon. Tapping a row's remove button reaches onRemoveItem. That method deletes the host's rules
 * from the database first and then drops the row from the adapter.
 */
package com.vs.browser.settings.adblock;

import app.util.StatusBarUtils;
import app.service.ServiceLocator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnevia.browser.plut.R;
import com.vs.browser.database.AdblockMarkAd;
import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.base.BaseSwipeBackActivity;

import java.util.List;

public class AdblockMarkedActivity extends BaseSwipeBackActivity {
    /**
     * Read from the intent in onCreate before setupRecyclerView. Both the adapter's text colour
     * and convert's icon choice depend on it.
     */
    public boolean nightMode;

    public View                                               headerView;
    public View                                               appBar;
    public TextView                                    backButton;
    public RecyclerView							recyclerView;
    public AdblockMarkAdapter        adapter;

    public static void open(Context context, boolean nightMode){
        Intent i = new Intent(context, AdblockMarkedActivity.class);
        i.putExtra("nightMode", nightMode);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        nightMode = getIntent().getBooleanExtra("nightMode", false);
        bindViews();
        setupBackButton();
        setupRecyclerView();
        applyTheme(nightMode);
    }

    public final void bindViews() {
        headerView = findViewById(R.id.r4);
        appBar = findViewById(R.id.xk);
        backButton = (TextView) findViewById(R.id.xc);
        // The list is searched inside headerView under the platform id android.R.id.list, so the
        // layout must place it within that header view.
        recyclerView = (RecyclerView)headerView.findViewById(android.R.id.list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.a3;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The adapter copies one text colour at construction, so a later change to nightMode would not
     * recolour existing rows.
     */
    public final void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(applicationContext));

        adapter = new AdblockMarkAdapter(applicationContext, R.layout.cz, nightMode ? nightTextColor : textColor);
        recyclerView.setAdapter(adapter);
        // Binding attaches the adapter to this RecyclerView, which BaseQuickAdapter uses as the
        // parent when it inflates the empty-view layout on the next line. An empty list from
        // getMarkedAds then shows that layout instead of rows.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.cl);

        adapter.setNewData(getMarkedAds());
        // Child clicks fire only for views registered through addOnClickListener in convert, which
        // here is the remove button gj.
        adapter.setOnItemChildClickListener((BaseQuickAdapter adp, View view, int position) -> {
            onRemoveItem(adp, view, position);
        });

    }

    /**
     * Reads the adapter field rather than the adp argument. The bounds check ignores a position
     * past the end of the data, for example position 3 when only 3 items (indices 0 to 2) remain.
     * The database rows for the host are removed before the adapter row, so the host string is
     * read while the item is still in the list.
     */
    private void onRemoveItem(BaseQuickAdapter adp, View view, int position) {
		List<AdblockMarkAd> listAds = adapter.getData();
		if (position < listAds.size()) {
			AdblockMarkAd item = listAds.get(position);
			ServiceLocator.getInstance().getDatabaseManager().removeAdblockRules(item.getHost());
			adapter.remove(position);
		}
    }

    public final List<AdblockMarkAd> getMarkedAds(){
        return ServiceLocator.getInstance().getDatabaseManager().getAdblockMarks();
    }

    public final void setupBackButton() {
        backButton.setText(R.string.ji);
        backButton.setOnClickListener((view) -> {
            AdblockMarkedActivity.this.onBackPressedClick(view);
        });
    }

    private void onBackPressedClick(View view) {
        finish();
    }

    public final void applyTheme(boolean nightMode) {
		backButton.setActivated(nightMode);
		if (nightMode) {
			StatusBarUtils.setStatusBarLight(AdblockMarkedActivity.this, true);
			appBar.setBackgroundResource(R.drawable.ez);
			headerView.setBackgroundResource(R.color.bi);
			backButton.setTextColor(nightTextColor);
		} else {
			ThemeInfo themeInfo = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
			// Uses the same three-way choice as the other settings screens: night resources, a
			// non-default built-in theme's colours, or the default day drawable ey with colour bg.
			if (themeInfo != null && !themeInfo.isDefault() && !themeInfo.getUserAdd()){
				StatusBarUtils.setStatusBarWithColor(AdblockMarkedActivity.this, false,
						themeInfo.getStatusBarColor());
				appBar.setBackgroundColor(themeInfo.getToolbarColor());
				headerView.setBackground(themeInfo.getThemeDrawable(applicationContext));
			} else {
				StatusBarUtils.setStatusBarLight(AdblockMarkedActivity.this, false);
				appBar.setBackgroundResource(R.drawable.ey);
				headerView.setBackgroundResource(R.color.bg);
			}
		}
    }

	public static class AdblockMarkViewHolder extends BaseViewHolder {

		public TextView                  hostText;
		public TextView                  infoText;
		public ImageButton 			  removeButton;

		public AdblockMarkViewHolder(View itemView) {
			super(itemView);

			hostText = (TextView)itemView.findViewById(R.id.xc);
			infoText = (TextView)itemView.findViewById(R.id.z9);
			removeButton = (ImageButton)itemView.findViewById(R.id.gj);
		}
	}

	/**
	 * Kept as an inner class so convert can reach the enclosing activity's nightMode through
	 * isNightMode(AdblockMarkedActivity.this).
	 */
	public class AdblockMarkAdapter extends BaseQuickAdapter<AdblockMarkAd, AdblockMarkViewHolder>{

		public final Context context;
		public final int textColor;

		public AdblockMarkAdapter(Context context, int layoutResId, int textColor) {
			super(layoutResId);
			this.context = context;
			this.textColor = textColor;
		}

		@Override
		public void convert(AdblockMarkViewHolder helper, AdblockMarkAd item) {
			try {
				helper.hostText.setTextColor(textColor);
				helper.infoText.setTextColor(textColor);
				helper.removeButton.setImageResource(isNightMode(AdblockMarkedActivity.this) ? R.mipmap.ay : R.mipmap.ax);

				helper.hostText.setText(item.getHost());
				String sTotal = String.format(context.getString(R.string.jk), item.getTotal());
				String sBlock = String.format(context.getString(R.string.jl), item.getBlock());
				helper.infoText.setText(sTotal + ", " + sBlock);
				helper.addOnClickListener(R.id.gj);
			} catch (Exception ignore){
			}
		}

	}

	public static boolean isNightMode(AdblockMarkedActivity activity){
        return activity.nightMode;
    }

}
