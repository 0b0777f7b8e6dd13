/*
 * Wraps the shared database manager for playback download records. update saves an entity through
 * the manager, and deleteSegmentSet removes rows with a given id from a named table. Both report
 * failures to the analytics agent instead of throwing, and update also logs them.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.local;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.sharedata.db.BaseDao;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.log.Loger;

import org.xutils.xutils.DbManager;

/**
 * 直播回放下载记录（SegmentSetFlv）的数据库操作
 */
public class DownFlvDao extends BaseDao {
    String TAG = "DownFlvDao";

    public DownFlvDao(DbManager dbUtils) {
        super(dbUtils);
    }

    public void update(Object entity) {
        try {
            dbUtils.update(entity);
        } catch (Exception e) {
            UmsAgentManager.umsAgentException(BaseApplication.getContext(), TAG + ".update", e);
            Loger.e(TAG, "update", e);
        }
    }

    /**
     * 删除一条下载记录
     */
    public int deleteSegmentSet(String tableName, String id) {
        SQLiteDatabase db = dbUtils.getDatabase();
        int delete = 0;
        try {
            // Returns the number of rows removed. It is 0 both when no row has the id and when the
            // delete throws SQLiteException, so callers cannot tell the two cases apart.
            delete = db.delete(tableName, "id=?", new String[]{id});
        } catch (SQLiteException e) {
            UmsAgentManager.umsAgentException(BaseApplication.getContext(), TAG + ".deleteSegmentSet", e);
        }
        return delete;
    }
}
