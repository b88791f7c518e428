package website.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.service.ServiceLocator;

import com.calnevia.browser.plut.AppStart;
import com.vs.browser.database.Website;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeedDialTest {

    @Test
    public void speedDialIsSeededAddedEditedReorderedAndDeleted() {
        AppStart.restart();
        WebsiteStore store = ServiceLocator.getInstance().getWebsiteStore();
        ArrayList<Website> seeded = store.loadAll();
        assertEquals(5, seeded.size());
        assertEquals("Google", seeded.get(0).getTitle());
        assertEquals("v://add", seeded.get(4).getUrl());

        store.save(new Website(null, "Example", "https://example.com/", "", store.getMaxSort() + 1, true, true, "#123456", 0, true, true, ""));
        assertTrue(store.exists("https://example.com/"));
        Website added = store.loadAll().get(4);
        ServiceLocator.getInstance().getDatabaseManager().updateWebsite(added.getId(), "Ex", "https://ex.org/", "");
        // Restarting before the reads checks that the edit is kept; the bgColor check shows
        // updateWebsite keeps the colour.
        AppStart.restart();
        store = ServiceLocator.getInstance().getWebsiteStore();
        Website edited = store.loadAll().get(4);
        assertEquals("Ex", edited.getTitle());
        assertEquals("#123456", edited.getBgColor());

        ArrayList<Website> list = store.loadAll();
        Collections.reverse(list);
        for (int i = 0; i < list.size(); i++) list.get(i).setSort(i + 1);
        store.saveAll(list);
        assertEquals("https://ex.org/", store.loadAll().get(0).getUrl());

        store.delete(store.loadAll().get(0));
        assertFalse(store.exists("https://ex.org/"));
        assertEquals(5, store.loadAll().size());
    }
}
