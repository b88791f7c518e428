package app.sniffer;

import java.util.ArrayList;

/**
 * The media found on the current page, in the order found; cleared when a page starts.
 */
public class SniffResultStore {
    private static final ArrayList<SniffedMedia> items = new ArrayList<>();

    public static synchronized void add(SniffedMedia media) {
        if (media != null && !containsUrl(media.getUrl())) {
            items.add(media);
        }
    }

    public static synchronized boolean containsUrl(String url) {
        for (SniffedMedia media : items) {
            if (media.getUrl() != null && media.getUrl().equals(url)) {
                return true;
            }
        }
        return false;
    }

    public static synchronized void clear() {
        items.clear();
    }

    /** A copy of the items found so far. */
    public static synchronized ArrayList<SniffedMedia> getItems() {
        return new ArrayList<>(items);
    }
}
