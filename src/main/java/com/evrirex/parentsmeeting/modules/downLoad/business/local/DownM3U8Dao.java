/*
 * Database access for offline-download records: M3U8 and FLV segment sets and their Segment rows,
 * linked by Segment.parentId. Lookups use the xUtils DbManager selector API and report DbException
 * to analytics, returning null or an empty list instead of throwing. Each update is issued twice,
 * with any failure reported and logged. Deletes go through the raw SQLiteDatabase from getDbUtils
 * inside a transaction.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.local;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.sharedata.db.BaseDao;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.downLoad.entity.Segment;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetFlv;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetM3u8;

import java.util.ArrayList;
import java.util.List;

import org.xutils.xutils.DbManager;
import org.xutils.xutils.db.sqlite.WhereBuilder;
import org.xutils.xutils.ex.DbException;

public class DownM3U8Dao extends BaseDao {
    String TAG = "DownM3U8Dao";

    public DownM3U8Dao(DbManager dbUtils) {
        super(dbUtils);
    }

    public void saveBindingId(Object entity) throws org.xutils.xutils.ex.DbException {
        // Saves the entity and writes the generated id back into it.
        dbUtils.saveBindingId(entity);
    }

    public SegmentSetM3u8 findSegmentSetM3u8(String uniqueIdentify) {
        SegmentSetM3u8 segmentSetM3u8 = null;
        try {
            // findFirst yields null when no row matches, and the null initial value is also
            // returned on a DbException.
            segmentSetM3u8 = dbUtils.selector(SegmentSetM3u8.class).where("uniqueIdentify", "=", uniqueIdentify).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            UmsAgentManager.umsAgentException(BaseApplication.getContext(), TAG + ".findSegmentSetM3u8", e);
        }
        return segmentSetM3u8;
    }

    public SegmentSetFlv findSegmentSetFlv(String uniqueIdentify) {
        SegmentSetFlv segmentSetFlv = null;
        try {
            segmentSetFlv = dbUtils.selector(SegmentSetFlv.class).where("uniqueIdentify", "=", uniqueIdentify).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            UmsAgentManager.umsAgentException(BaseApplication.getContext(), TAG + ".findSegmentSetM3u8", e);
        }
        return segmentSetFlv;
    }

    public List<Segment> findAllSegment(int parentId) {
        List<Segment> segments = new ArrayList<>();
        try {
            // Only rows of this parent whose success column is 0 are returned; findAll can give
            // null, which is replaced with an empty list.
            segments = dbUtils.selector(Segment.class).where(WhereBuilder.b("parentId", "=", parentId).and("success", "=", (byte) 0)).findAll();
            if (segments == null) {
                segments = new ArrayList<>();
            }
        } catch (DbException e) {
            // The exception is thrown before segments is reassigned, so the empty list created
            // above is returned.
            e.printStackTrace();
            UmsAgentManager.umsAgentException(BaseApplication.getContext(), TAG + ".findAllSegment", e);
        }
        return segments;
    }

    @Override
    public void update(Object entity) {
        // The update runs twice whether or not the first attempt succeeds; each failure is
        // reported with its attempt index i.
        for (int i = 0; i < 2; i++) {
            try {
                dbUtils.update(entity);
            } catch (Exception e) {
                UmsAgentManager.umsAgentException(BaseApplication.getContext(), TAG + ".update", e);
                Loger.e(TAG, "update:i=" + i, e);
            }
        }
    }

    public void updateM3u8(SegmentSetM3u8 segmentSetM3u8) {
        // The in-memory char array is copied into the sucAndfail string first, so the stored
        // column matches the current state.
        segmentSetM3u8.sucAndfail = new String(segmentSetM3u8.sucAndfailChars);
        for (int i = 0; i < 2; i++) {
            try {
                dbUtils.update(segmentSetM3u8);
            } catch (DbException e) {
                UmsAgentManager.umsAgentException(BaseApplication.getContext(), TAG + ".updateM3u8", e);
                Loger.e(TAG, "updateM3u8:i=" + i, e);
            }
        }
    }

    /**
     * 删除一段课程信息
     * @param tableName
     * @param id
     * @return
     */
    public int deleteSegmentSet(String tableName, String id) {
        SQLiteDatabase dbUtils = getDbUtils();
        int section = 0;
        int segment = 0;
        try {
            // The set row and its Segment rows are deleted in one transaction. On a
            // SQLiteException both are rolled back and both counts are returned as 0.
            dbUtils.beginTransaction();
            section = dbUtils.delete(tableName, "id=?", new String[]{id});
            segment = dbUtils.delete("Segment", "parentId=?", new String[]{id});
            dbUtils.setTransactionSuccessful();
        } catch (SQLiteException e) {
            section = 0;
            segment = 0;
            UmsAgentManager.umsAgentException(BaseApplication.getContext(), TAG + ".deleteSegmentSet", e);
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; otherwise the
            // deletes are rolled back.
            dbUtils.endTransaction();
        }
        Loger.d(TAG, "deleteSegmentSet:id=" + id + ",section=" + section + ",segment=" + segment);
        // Packs both counts into one number: 1 set row and 25 segment rows give 1025; a segment
        // count of 1000 or more spills into the thousands digit.
        return section * 1000 + segment;
    }

    /**
     * 删除ts记录
     * @param id 课件id
     * @return
     */
    public int deleteSegment(String id) {
        // Stays -1 when the delete throws, which separates a failure from a successful delete of 0
        // rows.
        int delete = -1;
        SQLiteDatabase dbUtils = getDbUtils();
        try {
            dbUtils.beginTransaction();
            delete = dbUtils.delete("Segment", "parentId=?", new String[]{id});
            dbUtils.setTransactionSuccessful();
        } catch (SQLiteException e) {
            UmsAgentManager.umsAgentException(BaseApplication.getContext(), TAG + ".deleteSegment", e);
        } finally {
            dbUtils.endTransaction();
        }
        return delete;
    }

    /**
     * Exposes the SQLiteDatabase behind the DbManager for the raw delete and transaction calls
     * above.
     */
    public SQLiteDatabase getDbUtils() {
        return dbUtils.getDatabase();
    }
}
