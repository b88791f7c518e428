/*
 * Binds each TabItem to a list row for MultiWindow. It themes the row by day or night, marks the
 * current tab as selected, hides the subtitle for incognito tabs, and falls back to a default icon
 * when there is no favicon. The day and night colors are resolved once when the adapter is built,
 * and the night flag is read each time a row is bound.
 */
package com.vs.browser.ui.multiwindow;

import androidx.core.content.ContextCompat;

import ui.multiwindow.TabItem;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnevia.browser.plut.R;

public class MultiWindowAdapter extends BaseItemDraggableAdapter<TabItem, MultiWindowAdapter.ItemViewHolder>
{
	public final int titleColorDay;
	public final int titleColorNight;
	public final int subtitleColorDay;
	public final int subtitleColorNight;

	// Night mode
	public boolean nightMode;

	/**
	 * Starts with null data; rows arrive later through setNewData. The night title and subtitle
	 * both use the same color resource.
	 */
	public MultiWindowAdapter(final Context context, final int defLayoutId)
	{
		super(defLayoutId, null);
		titleColorDay = ContextCompat.getColor(context, R.color.bn);
		titleColorNight = ContextCompat.getColor(context, R.color.bp);
		subtitleColorDay = ContextCompat.getColor(context, R.color.db);
		subtitleColorNight = ContextCompat.getColor(context, R.color.bp);
	}

	@Override
	public void convert(ItemViewHolder holder, final TabItem item)
	{
		// Update background
		if (nightMode)
		{
			holder.itemView.setBackgroundResource(R.drawable.b6);
			holder.titleView.setTextColor(titleColorNight);
			holder.subtitleView.setTextColor(subtitleColorNight);
		}
		else
		{
			holder.itemView.setBackgroundResource(R.drawable.b5);
			holder.titleView.setTextColor(titleColorDay);
			holder.subtitleView.setTextColor(subtitleColorDay);
		}

		// Update selection
		holder.itemView.setSelected(item.isCurrent());

		// Update title
		holder.titleView.setText(item.getTabId());

		// Update subtitle
		if (item.isIncognito())
			holder.subtitleView.setVisibility(View.GONE);
		else
		{
			holder.subtitleView.setVisibility(View.VISIBLE);
			holder.subtitleView.setText(item.getTitle());
		}

		// Update icon
		if (item.getFavicon() == null)
			holder.iconView.setImageResource(R.mipmap.g);
		else
			holder.iconView.setImageBitmap(item.getFavicon());

		// Need to enable the close button
		holder.addOnClickListener(R.id.f1);
	}

	/**
	 * Only stores the flag; rows pick it up the next time convert binds them.
	 */
	public void setNightMode(final boolean nightMode)
	{
		this.nightMode = nightMode;
	}

	public static class ItemViewHolder extends BaseViewHolder
	{
		public ImageView iconView;
		public TextView titleView;
		public TextView subtitleView;

		public ItemViewHolder(View itemView)
		{
			super(itemView);

			// Find views
			iconView = (ImageView) itemView.findViewById(R.id.in);
			ImageView closeView = (ImageView) itemView.findViewById(R.id.f1);
			titleView = (TextView) itemView.findViewById(R.id.xc);
			subtitleView = (TextView) itemView.findViewById(R.id.yw);
		}
	}
}
