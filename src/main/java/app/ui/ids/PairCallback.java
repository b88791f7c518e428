package app.ui.ids;

/**
 * Callback that receives pairs of int values through two separate notifications.
 */
public abstract class PairCallback {
    /**
     * Values and ranges arrive in separate calls; subclasses must implement both.
     */
    public abstract void onValuesChanged(int id, int value);
    public abstract void onRangeChanged(int id, int range);
}
