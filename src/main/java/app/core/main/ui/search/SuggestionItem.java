package app.core.main.ui.search;

/**
 * One row of the URL input's list: a page (title and URL) or a word (type 3 search history, type 4
 * suggested by the engine).
 */
public class SuggestionItem {

    public final String text;
    public final String url;
    public final int type;

    public SuggestionItem(String text, String url, int type) {
        this.text = text;
        this.url = url;
        this.type = type;
    }

    public String getTitle() {
        return text;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public boolean isUrl() {
        return url != null;
    }
}
