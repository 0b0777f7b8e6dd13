/*
 * Reads and writes the local englishbook table through the shared database, one lazily created
 * instance for the app. Lookups go by bookId, and each write first finds the existing row so it
 * can overwrite it instead of adding a duplicate. Every database error is caught and logged, so
 * callers get null, an empty list or no change rather than an exception. deleteEnglishBook and
 * updateEnglishDao also tie rows to the unpacked folder at localBookUrl.
 */
package com.evrirex.parentsmeeting.modules.englishbook.database;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrirex.common.sharedata.db.BaseDao;
import com.evrirex.common.sharedata.db.DBManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.englishbook.entity.BookQuizEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookListEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.xutils.db.sqlite.WhereBuilder;

/**
 * The downloaded picture books (table englishbook of the app's database), one row per bookId.
 */
public class EnglishBookDao extends BaseDao {
    private static final String TAG = "EnglishBookDao";
    /**
     * volatile plus the double check in getInstance lets threads race to the first call and still
     * share one instance.
     */
    private static volatile EnglishBookDao instance;

    private EnglishBookDao() {
        super(DBManager.getInstance().getDbUtils());
    }

    public static EnglishBookDao getInstance() {
        if (instance == null) {
            synchronized (EnglishBookDao.class) {
                if (instance == null) {
                    instance = new EnglishBookDao();
                }
            }
        }
        return instance;
    }

    public EnglishBookListEntity findEnglishBook(String bookId) {
        // Null or empty bookId returns null without querying, so callers treat it like a book that
        // is not stored.
        if (TextUtils.isEmpty(bookId)) {
            return null;
        }
        try {
            return dbUtils.selector(EnglishBookListEntity.class).where("bookId", "=", bookId).findFirst();
        } catch (Exception e) {
            Loger.e(TAG, "findEnglishBook", e);
            return null;
        }
    }

    public List<EnglishBookListEntity> findAllEnglishBook() {
        try {
            List<EnglishBookListEntity> list = dbUtils.findAll(EnglishBookListEntity.class);
            // Never returns null: a null result or a failed query both become an empty list.
            return list == null ? new ArrayList<EnglishBookListEntity>() : list;
        } catch (Exception e) {
            Loger.e(TAG, "findAllEnglishBook", e);
            return new ArrayList<>();
        }
    }

    /**
     * Saves the book over its row, if it has one.
     */
    public void saveEnglishBook(EnglishBookListEntity entity) {
        try {
            EnglishBookListEntity old = findEnglishBook(entity.getBookId());
            if (old != null) {
                // Copying the stored row's id makes update overwrite that row; without it the
                // entity's own id (0 for a fresh object) would miss it.
                entity.setId(old.getId());
                dbUtils.update(entity);
            } else {
                dbUtils.save(entity);
            }
        } catch (Exception e) {
            Loger.e(TAG, "saveEnglishBook", e);
        }
    }

    public void updateSingleProperty(String bookId, String property, Object value) {
        EnglishBookListEntity row = findEnglishBook(bookId);
        if (row == null) {
            return;
        }
        try {
            // The row goes through a JSONObject so any one property can be replaced by name;
            // property must be the entity's JSON property name, e.g. "quiz". A bookId with no row
            // does nothing.
            JSONObject json = (JSONObject) JSON.toJSON(row);
            json.put(property, value);
            EnglishBookListEntity updated = json.toJavaObject(EnglishBookListEntity.class);
            // Keeps the updated object bound to the same row id before update.
            updated.setId(row.getId());
            dbUtils.update(updated);
        } catch (Exception e) {
            Loger.e(TAG, "updateSingleProperty " + property, e);
        }
    }

    public void saveQuiz(EnglishBookListEntity entity, List<BookQuizEntity> quizList) {
        // The in-memory entity gets the same quiz string as the row, so the caller's object
        // matches what is stored; if the book has no row only the in-memory entity changes.
        entity.quiz = JSON.toJSONString(quizList);
        updateSingleProperty(entity.getBookId(), "quiz", entity.quiz);
    }

    /**
     * Deletes the selected books with their files and gives the others.
     */
    public List<EnglishBookListEntity> deleteEnglishBook(List<EnglishBookListEntity> books) {
        // Unselected books are returned in their original order; a selected book whose row fails
        // to delete is still removed from the list and its folder still deleted.
        List<EnglishBookListEntity> left = new ArrayList<>();
        for (EnglishBookListEntity book : books) {
            if (!book.isSelect()) {
                left.add(book);
                continue;
            }
            try {
                dbUtils.delete(EnglishBookListEntity.class, WhereBuilder.b("bookId", "=", book.getBookId()));
            } catch (Exception e) {
                Loger.e(TAG, "deleteEnglishBook", e);
            }
            if (!TextUtils.isEmpty(book.getLocalBookUrl())) {
                XesFileUtils.deleteDir(new File(book.getLocalBookUrl()));
            }
        }
        return left;
    }

    /**
     * Drops the rows of books whose unpacked files are gone, so they count as not downloaded.
     */
    public void updateEnglishDao() {
        for (EnglishBookListEntity book : findAllEnglishBook()) {
            // Rows with no localBookUrl are kept; only a path that is set but missing on disk
            // drops the row.
            if (!TextUtils.isEmpty(book.getLocalBookUrl()) && !new File(book.getLocalBookUrl()).exists()) {
                try {
                    dbUtils.delete(EnglishBookListEntity.class, WhereBuilder.b("bookId", "=", book.getBookId()));
                } catch (Exception e) {
                    Loger.e(TAG, "updateEnglishDao", e);
                }
            }
        }
    }
}
