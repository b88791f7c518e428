/*
 * Receives a list of suggestion rows together with the keyword they answer.
 */
package app.core.main.ui.search.suggest;

import app.core.main.ui.search.SuggestionItem;

import java.util.ArrayList;

public interface SuggestionListener {
    void onSuggestions(String keyword, ArrayList<SuggestionItem> list);
}
