package app.settings.prefs;

/**
 * Told when night mode or the page colour changes.
 */
public interface VideoLoadCallback {
    void onNightModeChanged(boolean nightMode);

    void onPageColorChanged(String color);
}
