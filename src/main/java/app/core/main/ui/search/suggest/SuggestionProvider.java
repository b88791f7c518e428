package app.core.main.ui.search.suggest;

public interface SuggestionProvider {
    /** Answers on the main thread through the listener, unless cancelled first. */
    void requestSuggestions(String keyword, SuggestionListener listener);

    void cancel();
}
