/*
 * Answers a keyword in two stages through the same listener. First come up to three BookmarkDao2
 * matches as type 1 rows, sent at once on the caller's thread. Then the service's words follow as
 * type 4 rows: the blocking OkHttp call runs inside MainThread.execute and the list returns
 * through MainThread.post. The call field keeps the newest call for cancel.
 */
package app.core.main.ui.search.suggest;

import app.browser.database.BookmarkDao2;
import app.core.main.ui.search.SuggestionItem;
import app.util.MainThread;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.vs.browser.core.db.Bookmark;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Pages from history and bookmarks that match the words, then the words the engine's suggestion
 * service proposes (OpenSearch JSON: ["words", ["suggestion", ...]]).
 */
public class DefaultSuggestionProvider implements SuggestionProvider {

    /**
     * Every provider instance shares this client, so they all use one OkHttp connection pool.
     */
    public static final OkHttpClient CLIENT = new OkHttpClient();

    public final String serviceUrl;
    public Call call;

    public DefaultSuggestionProvider() {
        this("https://suggestqueries.google.com/complete/search?client=firefox&q=");
    }

    public DefaultSuggestionProvider(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    @Override
    public void requestSuggestions(String keyword, SuggestionListener listener) {
        ArrayList<SuggestionItem> pages = new ArrayList<>();
        try {
            List<Bookmark> found = BookmarkDao2.getInstance().query(keyword, false);
            // Stops at three rows or at the end of the list; a null result adds nothing.
            for (int i = 0; found != null && i < found.size() && i < 3; i++) {
                pages.add(new SuggestionItem(found.get(i).getTitle(), found.get(i).getUrl(), 1));
            }
        } catch (Exception e) {
            // A failed lookup only loses the local rows; the remote request still runs.
            e.printStackTrace();
        }
        // An empty local result is not reported, so a listener may get only the remote answer.
        if (!pages.isEmpty()) {
            listener.onSuggestions(keyword, pages);
        }
        // Uri.encode percent-encodes the words, so "a b" is sent as a%20b.
        final Call current = CLIENT.newCall(new Request.Builder().url(serviceUrl + Uri.encode(keyword)).build());
        call = current;
        MainThread.execute(() -> {
            ArrayList<SuggestionItem> words = new ArrayList<>();
            try (Response response = current.execute()) {
                // Index 1 of the OpenSearch reply holds the suggestion strings. A missing body,
                // bad JSON or a too-short array throws, and the catch drops this whole stage
                // without calling the listener.
                JSONArray array = JSON.parseArray(response.body().string()).getJSONArray(1);
                for (int i = 0; i < array.size(); i++) {
                    words.add(new SuggestionItem(array.getString(i), null, 4));
                }
            } catch (Exception e) {
                return;
            }
            MainThread.post(() -> {
                // Checks the captured call rather than the field, so a reply whose call was
                // cancelled before this post ran is still dropped.
                if (!current.isCanceled()) {
                    listener.onSuggestions(keyword, words);
                }
            });
        });
    }

    @Override
    public void cancel() {
        if (call != null) {
            call.cancel();
            call = null;
        }
    }
}
