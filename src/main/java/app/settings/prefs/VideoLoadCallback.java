package app.settings.prefs;

/**
 * 视频加载回调。
 */
public interface VideoLoadCallback {
    void onFinished(boolean top);

    void onVideoUrl(String videoUrl);
}
