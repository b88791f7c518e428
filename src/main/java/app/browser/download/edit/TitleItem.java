/*
 * Holds a section heading string as a list row of view type 0.
 */
package app.browser.download.edit;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class TitleItem implements MultiItemEntity {
    public String title;

    public TitleItem(String title) {
        this.title = title;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
