package app.tabmodel;

import app.tab.core.Tab;

import com.vs.browser.core.impl.tabmodel.TabModel;

/**
 * Lookups and actions on a TabModel by tab id or position.
 */
public class TabActions {

    public static Tab getTabById(TabModel model, int id) {
        int index = getIndexById(model, id);
        return index == -1 ? null : model.getTab(index);
    }

    public static Tab getCurrentTab(TabModel model) {
        if (model == null) return null;
        return model.getTab(model.getSelectedIndex());
    }

    /**
     * -1 when the model is null or holds no tab with this id.
     */
    public static int getIndexById(TabModel model, int id) {
        if (model == null) return -1;
        for (int i = 0, count = model.getCount(); i < count; i++) {
            Tab tab = model.getTab(i);
            if (tab != null && tab.getId() == id) return i;
        }
        return -1;
    }

    public static boolean closeTab(TabModel model, int position) {
        Tab tab = model.getTab(position);
        return tab != null && model.closeTab(tab);
    }

    public static void selectTab(TabModel model, int position) {
        model.selectTab(position, TabModel.TabSelectionType.FROM_USER);
    }
}
