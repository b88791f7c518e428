/*
 * Callback base whose show and hide hooks do nothing unless a subclass overrides them.
 */
package app.findinpage;

public class FindPageListener {
    public void onFindShown() {
    }

    public void onFindHidden() {
    }
}
