/*
 * Writes and reads rows of the THEME_INFO table with raw SQL on a plain SQLiteDatabase. saveThemes
 * inserts a whole list in one transaction and stores the two boolean flags as "1" or "0".
 * loadUserThemes selects the rows whose USER_ADD is "1" and rebuilds ThemeInfo objects by column
 * position. Both methods catch any exception and only print it, so callers see no error.
 */
package app.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vs.browser.database.ThemeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite 数据库管理操作主题信息表
 */
public class ThemeInfoStore {

    /**
     * 批量添加主题
     */
    public static void saveThemes(SQLiteDatabase database, List<ThemeInfo> themeInfos) {
        try {
            int length = themeInfos.size();
            // Every insert of the batch runs in one transaction. If any insert throws, the catch
            // skips setTransactionSuccessful, and endTransaction rolls back the rows already
            // inserted, so either all themes are saved or none.
            database.beginTransaction();
            for (int i = 0; i < length; i++) {
                ThemeInfo info = themeInfos.get(i);
                // 使用绑定参数写入, 各值仍按文本形式存储
                Object[] values = new Object[]{
                        String.valueOf(info.getName()),
                        String.valueOf(info.getTopColor()),
                        String.valueOf(info.getBottomColor()),
                        String.valueOf(info.getMiddleStartColor()),
                        String.valueOf(info.getMiddleEndColor()),
                        String.valueOf(info.getMiddleRes()),
                        String.valueOf(info.getTextColor()),
                        info.getUserAdd() ? "1" : "0",
                        info.getDeleteAble() ? "1" : "0",
                        info.getLightMode(),
                        info.getExtra()};
                // ID is not in the column list, so its value comes from the table, not from the
                // ThemeInfo; the eleven placeholders bind the array values in order.
                database.execSQL("insert into THEME_INFO (NAME,TOP_COLOR,BOTTOM_COLOR,MIDDLE_START_COLOR,MIDDLE_END_COLOR,MIDDLE_RES,TEXT_COLOR,USER_ADD, DELETE_ABLE,LIGHT_MODE,EXTRA) values(?,?,?,?,?,?,?,?,?,?,?)", values);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 加载用户添加的主题数据列表
     */
    public static List<ThemeInfo> loadUserThemes(SQLiteDatabase database) {
        Cursor themesCursor = null;
        // Stays null when the query finds no rows or throws before the first row, so callers get
        // null rather than an empty list.
        List<ThemeInfo> infos = null;
        try {
            themesCursor = database.query("THEME_INFO", null, "USER_ADD=?", new String[]{"1"}, null, null, null);
            if (themesCursor != null && themesCursor.getCount() > 0) {
                infos = new ArrayList<>();
                while (themesCursor.moveToNext()) {
                    // Columns are read by position from a query that selects all columns. The
                    // order is ID, NAME, the five colors and MIDDLE_RES, USER_ADD, DELETE_ABLE,
                    // and then the light mode flag and the extra (indexes 0 to 11). Changing the table's column
                    // order breaks this.
                    long id = themesCursor.getLong(0);
                    String name = themesCursor.getString(1);
                    String topColor = themesCursor.getString(2);
                    String bottomColor = themesCursor.getString(3);
                    String middleStartColor = themesCursor.getString(4);
                    String middleEndColor = themesCursor.getString(5);
                    String middleRes = themesCursor.getString(6);
                    String textColor = themesCursor.getString(7);
                    // The flags were written as the text "1" or "0"; getInt converts that text, so
                    // only "1" reads as true.
                    boolean userAdd = themesCursor.getInt(8) == 1;
                    boolean deleteAble = themesCursor.getInt(9) == 1;
                    String lightMode = themesCursor.getString(10);
                    String extra = themesCursor.getString(11);
                    // The fifth constructor argument has no column in the read order, so it is
                    // passed null.
                    ThemeInfo info = new ThemeInfo(Long.valueOf(id), name, topColor, bottomColor, null, middleStartColor, middleEndColor, middleRes, textColor, userAdd, deleteAble, lightMode, extra);
                    infos.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (themesCursor != null) {
                themesCursor.close();
            }
        }
        // If a read throws partway through the loop, the rows built so far are still returned as a
        // partial list.
        return infos;
    }

}
