/*
 * Expandable header for one date range in the history list; level 0 and item type 0 set it apart
 * from its HistoryItem children, which are type 1.
 */
package app.history.ui;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 日期分组
 */
public class DateGroupItem extends AbstractExpandableItem<HistoryItem> implements MultiItemEntity {

	public String title;

	public DateGroupItem(String title) {
		this.title = title;
	}
	
	@Override
	public int getLevel() {
		return 0;
	}

	@Override
	public int getItemType() {
		return 0;
	}
}
