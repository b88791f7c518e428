/*
 * Opens the "video_info" database through the PlayInfo schema helper, so the table is created on
 * first open.
 */
package app.playinfo.dao;

import android.content.Context;

import org.greenrobot.greendao.database.Database;

public class VideoInfoOpenHelper extends PlayInfoDaoMaster.DevOpenHelper {

    public VideoInfoOpenHelper(Context context) {
        super(context, "video_info");
    }

    /**
     * Empty, so a version change alters no tables and existing rows stay as they are.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {

    }
}
