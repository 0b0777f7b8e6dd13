/*
 * Keeps text drafts for the signed-in user, keyed by the student id from UserBll, a business type
 * and a subtype. getDraft and deleteDraft read rows with a raw SELECT on input_draft, built from
 * the three keys with single quotes doubled. saveDraft and clearDraft work through
 * DraftCacheEntity instead. Apart from clearDraft, each method does nothing when a key is empty or
 * no user is signed in, and database errors are printed or ignored, never thrown.
 */
package com.evrirex.common.inputmenu.draft;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.sharedata.db.DBManager;
import com.evrirex.lib.framework.utils.CloseUtils;

import org.xutils.xutils.ex.DbException;

public class DraftUtil {

    private static String TAG = "DraftUtil";

    /**
     * Finds the matching row, then deletes it by id. If several rows match, only the last one read
     * is deleted, and a row with empty content is left in place.
     */
    public static void deleteDraft(String bllType, String subType) {
        if (TextUtils.isEmpty(bllType) || TextUtils.isEmpty(subType) || UserBll.getInstance().getMyUserInfoEntity() == null) {
            return;
        }
        String content = null;
        final String userId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        long id = -1;
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM input_draft"
                    + " WHERE user_id='" + escapeSql(userId)
                    + "' AND bll_type='" + escapeSql(bllType)
                    + "' AND sub_type='" + escapeSql(subType) + "'";
            cursor = DBManager.getInstance().getDbUtils().execQuery(sql);
            while (cursor.moveToNext()) {
                id = cursor.getLong(cursor.getColumnIndex("id"));
                content = cursor.getString(cursor.getColumnIndex("content"));
            }
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(cursor);
        }

        if (!TextUtils.isEmpty(content) && id != -1) {
            try {
                DBManager.getInstance().getDbUtils()
                        .deleteById(DraftCacheEntity.class, id);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empty content returns early, so saving cannot clear a draft; deleteDraft does that.
     */
    public static void saveDraft(String bllType, String subType, String content) {
        if (TextUtils.isEmpty(subType)
                || TextUtils.isEmpty(content)
                || UserBll.getInstance().getMyUserInfoEntity() == null
                || TextUtils.isEmpty(bllType)) {
            return;
        }
        final String userId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        final DraftCacheEntity draftCacheEntity = new DraftCacheEntity();
        draftCacheEntity.userId = userId;
        draftCacheEntity.bllType = bllType;
        draftCacheEntity.subType = subType;
        draftCacheEntity.content = content;
        try {
            DBManager.getInstance().getDbUtils().saveOrUpdate(draftCacheEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the content of the last matching row, or null when no row matches. On a DbException
     * it returns whatever was read before the failure.
     */
    public static String getDraft(String bllType, String subType) {
        String content = null;
        if (TextUtils.isEmpty(subType) || TextUtils.isEmpty(bllType) || UserBll.getInstance().getMyUserInfoEntity() == null) {
            return null;
        }
        final String userId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM input_draft"
                    + " WHERE user_id='" + escapeSql(userId)
                    + "' AND bll_type='" + escapeSql(bllType)
                    + "' AND sub_type='" + escapeSql(subType) + "'";
            // The logged query text includes the user id.
            Log.i(TAG, "sql:" + sql);
            cursor = DBManager.getInstance().getDbUtils().execQuery(sql);
            while (cursor.moveToNext()) {
                content = cursor.getString(cursor.getColumnIndex("content"));
            }
        } catch (DbException e) {
            // 查询失败时返回已读取到的内容
        } finally {
            CloseUtils.closeIO(cursor);
        }
        return content;
    }

    /**
     * Deletes the DraftCacheEntity rows of every user, with no sign-in check, and only prints any
     * exception.
     */
    public static void clearDraft() {
        try {
            DBManager.getInstance().getDbUtils().delete(DraftCacheEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 转义单引号，用于拼接到 SQL 字符串字面量中
    private static String escapeSql(String value) {
        // String.valueOf turns null into the text "null", so a missing id does not throw. For
        // example, it's becomes it''s, which SQL reads back as it's.
        return String.valueOf(value).replace("'", "''");
    }
}
