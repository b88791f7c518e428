/*
 * Handles upgrades of the app database. From version 10 or lower, it rebuilds the theme table and,
 * when no channel file exists, refills it with the bundled theme list plus the themes
 * ThemeInfoStore reads from the old table. When a channel file exists, the table is recreated
 * empty. Other tables are not touched.
 */
package app.database.dao;

import app.util.ChannelUtils;
import app.theme2.ThemeManager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.vs.browser.database.ThemeInfo;
import com.vs.browser.database.ThemeInfoDao;

import java.util.List;

import org.greenrobot.greendao.database.Database;

public class DatabaseUpgradeHelper extends DatabaseMaster.DatabaseOpener {
    public Context appContext;
    public DatabaseUpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
        appContext = context.getApplicationContext();
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        if (oldVersion <= 10) {
            /*升级为新版本后各表记录处理*/
            boolean noChannelFile = !ChannelUtils.hasChannelFile(appContext);
            List<ThemeInfo> list = null;
            if (noChannelFile) {
                try {
                    String themeJson = ThemeManager.loadThemeJson(appContext);
                    list = JSON.parseArray(themeJson, ThemeInfo.class);
                    // Both reads run before the drop below, since the second one reads the old
                    // theme table.
                    List<ThemeInfo> localThemes = ThemeInfoStore.loadUserThemes((SQLiteDatabase) db.getRawDatabase());
                    if(localThemes != null && !localThemes.isEmpty()){
                        list.addAll(localThemes);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ThemeInfoDao.dropTable(db, true);
            ThemeInfoDao.createTable(db, true);

            // list stays null if the bundled theme JSON could not be loaded or parsed, and then
            // the new table starts empty.
            if (noChannelFile && list != null) {
                ThemeInfoStore.saveThemes((SQLiteDatabase) db.getRawDatabase(), list);
            }
        }
    }

}
