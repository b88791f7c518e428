/*
 * Guards the hand-written int constants in several holder classes against the resource ids aapt
 * generates in R. A reflective loop compares each of a holder's static int fields with the R field
 * of the same name, and the test pairs every holder with the R subclass its numbers come from.
 */
package app.core.res;

import static org.junit.Assert.assertEquals;

import com.calnevia.browser.plut.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;

/** Every number written in the code's holder classes is the id that aapt gives the resource of that name. */
public class ResourceNumbersTest {

    /**
     * Only static int fields are compared; other fields are skipped. A holder field with no
     * same-named public field in the R subclass makes getField throw, so the test fails on that
     * field too. The message names the holder and field, for example "ViewIds.foo", so a mismatch
     * points straight at the stale constant.
     */
    private static void check(Class<?> holder, Class<?> type) throws Exception {
        for (Field f : holder.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) continue;
            assertEquals(holder.getSimpleName() + "." + f.getName(),
                    type.getField(f.getName()).getInt(null), f.getInt(null));
        }
    }

    @Test
    public void holdersMatchR() throws Exception {
        check(app.ui.ids.ViewIds.class, R.id.class);
        check(app.dialog.list.ResourceIds.class, R.id.class);
        check(DrawableResources.class, R.mipmap.class);
        check(download.ui.DrawableIds.class, R.mipmap.class);
        check(app.download.DownloadStartRes.class, R.mipmap.class);
        check(ArrayResources.class, R.array.class);
        check(app.database.dao.LanguageIds.class, R.array.class);
        check(MenuResources.class, R.menu.class);
        check(download.ui.EditMenuIds.class, R.menu.class);
        check(RuleResources.class, R.raw.class);
        check(app.download.DownloadStringRes.class, R.string.class);
        // This drawable id is checked against a fixed literal instead of a holder class.
        assertEquals(2131230960, R.drawable.bg_tab_count);
    }
}
