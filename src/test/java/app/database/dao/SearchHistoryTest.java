/*
 * Exercises the database manager's search-word history and its per-host adblock rules through the
 * ServiceLocator, after AppStart.restart. For search words it checks that entries come back newest
 * first, that saving a word again moves it to the front instead of adding a second row, and that
 * single deletion and full clearing work. For adblock rules it checks that every rule for one host
 * is counted in one row, that text which is not JSON is refused, and that removing a host's rules
 * empties the list.
 */
package app.database.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import app.service.ServiceLocator;

import com.calnevia.browser.plut.AppStart;
import com.vs.browser.database.AdblockMarkAd;
import com.vs.browser.database.SearchHistory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    /**
     * Pauses on both the JVM clock and Robolectric's SystemClock so consecutive saves get
     * different times on either clock; the newest-first ordering depends on that gap.
     */
    static void tick() throws InterruptedException {
        Thread.sleep(3);
        SystemClock.sleep(3);
    }

    static List<String> keywords(List<SearchHistory> list) {
        List<String> out = new ArrayList<>();
        for (SearchHistory h : list) out.add(h.getKeyword());
        return out;
    }

    @Test
    public void searchWordsAreListedNewestFirstThenDeletedAndCleared() throws Exception {
        AppStart.restart();
        DatabaseManager db = ServiceLocator.getInstance().getDatabaseManager();
        db.saveSearchHistory("cats");
        tick();
        db.saveSearchHistory("dogs");
        tick();
        // Saving "cats" a second time must move it ahead of "dogs" rather than add a second
        // "cats", so the list is ["cats", "dogs"].
        db.saveSearchHistory("cats");
        assertEquals(Arrays.asList("cats", "dogs"), keywords(db.getSearchHistory()));

        // The history saved before the restart is still there afterwards, since deleting "cats"
        // then leaves exactly "dogs".
        AppStart.restart();
        db = ServiceLocator.getInstance().getDatabaseManager();
        db.deleteSearchHistory("cats");
        assertEquals(Arrays.asList("dogs"), keywords(db.getSearchHistory()));
        db.clearSearchHistory();
        assertTrue(db.getSearchHistory().isEmpty());
    }

    @Test
    public void adblockRulesOfAHostShareOneRowAndBadRulesAreRefused() {
        AppStart.restart();
        DatabaseManager db = ServiceLocator.getInstance().getDatabaseManager();
        db.addAdblockRule("ads.test", "{\"css\":\"#a\"}");
        // The second rule for the same host goes into the existing row, so that row's total is 2.
        AdblockMarkAd mark = db.addAdblockRule("ads.test", "{\"css\":\"#b\"}");
        assertEquals(2, mark.getTotal());
        // Text that is not valid JSON is refused with null instead of a row.
        assertNull(db.addAdblockRule("ads.test", "not json"));
        // The block count of 3 lands on the host's single row rather than creating a new one.
        db.addAdblockBlockCount("ads.test", 3);
        assertEquals(1, db.getAdblockMarks().size());
        assertEquals(3, db.getAdblockMarks().get(0).getBlock());
        db.removeAdblockRules("ads.test");
        assertTrue(db.getAdblockMarks().isEmpty());
    }
}
