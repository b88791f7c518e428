package app.core.main.ui.search.suggest;

/**
 * The suggestions of the Baidu engine's service.
 */
public class BaiduSuggestionProvider extends DefaultSuggestionProvider {

    public BaiduSuggestionProvider() {
        super("https://suggestion.baidu.com/su?action=opensearch&wd=");
    }
}
