/*
 * Checks PlayInfoManager's resume positions across an app restart. A second save for the same URL
 * replaces the first, so a.mp4 is expected at 20000 − 5000 = 15000. b.mp4, saved at 3000, would
 * give −2000 and is held at 0. A URL that was never saved also gives 0.
 */
package app.playinfo.dao;

import static org.junit.Assert.assertEquals;

import com.calnevia.browser.plut.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayInfoManagerTest {

    @Test
    public void aSavedPositionResumesFiveSecondsEarlierAndNeverBelowZero() {
        AppStart.restart();
        PlayInfoManager.getInstance().savePosition("Clip", "https://v.test/a.mp4", 12000);
        PlayInfoManager.getInstance().savePosition("Short", "https://v.test/b.mp4", 3000);
        PlayInfoManager.getInstance().savePosition("Clip", "https://v.test/a.mp4", 20000);
        // Reading only after a restart means the positions must survive it, not just sit in
        // memory.
        AppStart.restart();
        assertEquals(15000, PlayInfoManager.getInstance().getSavedPosition("https://v.test/a.mp4"));
        assertEquals(0, PlayInfoManager.getInstance().getSavedPosition("https://v.test/b.mp4"));
        assertEquals(0, PlayInfoManager.getInstance().getSavedPosition("https://v.test/none.mp4"));
    }
}
