/*
 * Holds a menu entry's id and title plus two icon resources, of which the adapter shows one
 * according to its selection mode.
 */
package app.ui.menu;

public class MenuItem2
{
    public String title;
    public int itemId;
    public int normalIconRes;
    public int selectedIconRes;

    public MenuItem2(int itemId, String title, int normalIconRes, int selectedIconRes) {
        this.itemId = itemId;
        this.title = title;
        this.normalIconRes = normalIconRes;
        this.selectedIconRes = selectedIconRes;
    }
}
