/*
 * Moves download records for m3u8 segment sets, flv segment sets, segments and local video
 * sections across a ContentProvider boundary. Static helpers on the calling side flatten an entity
 * into ContentValues by reflection over its @Column fields and send it to a fixed URI. The
 * provider's insert, update and delete turn those values back into an entity and hand it to a DAO.
 * Column lists are read once per class and cached in one shared map used by all three converters.
 * The DAOs are built lazily on the first insert, update or delete, after waiting for the
 * application to finish starting, and insert answers with the row id appended to the request URI,
 * which the helpers parse back into the entity.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.remote;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.common.sharedata.db.DBManager;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.downLoad.business.LocalCourseBll;
import com.evrirex.parentsmeeting.modules.downLoad.business.local.DownFlvDao;
import com.evrirex.parentsmeeting.modules.downLoad.business.local.DownM3U8Dao;
import com.evrirex.parentsmeeting.modules.downLoad.database.LocalCourseDao;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LocalVideoSectionEntity;
import com.evrirex.parentsmeeting.modules.downLoad.entity.Segment;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSet;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetFlv;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetM3u8;
import com.evrirex.parentsmeeting.modules.downLoad.entity.VideoSection;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.xutils.xutils.common.util.LogUtil;
import org.xutils.xutils.db.annotation.Column;
import org.xutils.xutils.db.annotation.Table;
import org.xutils.xutils.ex.DbException;

/**
 * The integer codes registered in onCreate pick the branch in insert, update and delete; query and
 * getType answer null for every URI.
 */
public class DownloadProvider extends ContentProvider {
    static String TAG = "DownloadProvider";
    /**
     * Empty until onCreate adds the routes; an unknown URI matches as UriMatcher.NO_MATCH (-1),
     * which falls through every branch below.
     */
    UriMatcher matcher;
    /**
     * Points at the instance the system created once onCreate has run; it is null before that.
     */
    public static DownloadProvider DOWNLOAD_PROVIDER;
    /**
     * Read by createDao to wait for startup and by the section delete; filled from
     * BaseApplication.getInstance() whenever it is still null.
     */
    BaseApplication application;
    /**
     * Also handles Segment rows and flv inserts; while it is null, the next insert, update or
     * delete calls createDao.
     */
    private DownM3U8Dao daom3u8;
    private DownFlvDao daoflv;
    private LocalCourseDao localCourseDao;

    public DownloadProvider() {
        matcher = new UriMatcher(UriMatcher.NO_MATCH);
    }

    public static int deleteSegmentSet(Context context, SegmentSet segmentSet) throws Exception {
        Uri up = Uri.parse(DownloadConstants.DatebaseProvider.CONTENT_DELETE_URL);
        ContentResolver contentResolver = context.getContentResolver();
        Table table = segmentSet.getClass().getAnnotation(Table.class);
        String tableNmae;
        if (table == null || TextUtils.isEmpty(table.name())) {
            tableNmae = segmentSet.getClass().getSimpleName();
        } else {
            tableNmae = table.name();
        }
        int delete = contentResolver.delete(up, "id", new String[]{tableNmae, segmentSet.id + ""});
        return delete;
    }

    /**
     * Sends the fixed table name "Segment" with the set's id, so the provider takes its fallback
     * branch and calls daom3u8.deleteSegment with that id.
     */
    public static int deleteSegment(Context context, SegmentSetM3u8 segmentSet) throws Exception {
        Uri up = Uri.parse(DownloadConstants.DatebaseProvider.CONTENT_DELETE_URL);
        ContentResolver contentResolver = context.getContentResolver();
        String tableNmae;
        tableNmae = "Segment";
        int delete = contentResolver.delete(up, "id", new String[]{tableNmae, segmentSet.id + ""});
        return delete;
    }

    /**
     * The section's uniqueIdentify travels alone in selectionArgs[0]; the provider splits it on
     * '-' and needs at least two parts.
     */
    public static int deleteSection(Context context, VideoSection videoSection) throws Exception {
        Uri up = Uri.parse(DownloadConstants.DatebaseProvider.CONTENT_DELETE_SECTION_URL);
        ContentResolver contentResolver = context.getContentResolver();
        int delete = contentResolver.delete(up, "id", new String[]{videoSection.uniqueIdentify});
        return delete;
    }

    /**
     * The id written into segmentSet is taken from the URI that insert returns, so the caller's
     * object is changed as well as the id being returned.
     */
    public static int instertSegmentSetM3u8(Context context, SegmentSetM3u8 segmentSet) throws Exception {
        Uri up = Uri.parse(DownloadConstants.DatebaseProvider.CONTENT_INSTERT_M3U8_URL);
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = objToValues(segmentSet);
        Uri insert = contentResolver.insert(up, contentValues);
        // The text after the last '/' is the id; for example, a returned URI ending in
        // "/VideoSectionParcel/42" gives 42. A non-numeric tail throws NumberFormatException to
        // the caller.
        int i = insert.toString().lastIndexOf("/");
        segmentSet.id = Integer.parseInt(insert.toString().substring(i + 1));
        // An id of 0 means the provider found no route or the DAO did not assign an id; that case
        // is only reported through sectionIUD.
        if (segmentSet.id == 0) {
            XesMobAgent.sectionIUD("instert", "m3u8-0-" + insert);
        }
        return segmentSet.id;
    }

    /**
     * Same parse-the-returned-URI scheme as the m3u8 insert, on the Segment route.
     */
    public static int instertSegment(Context context, Segment segment) throws Exception {
        Uri up = Uri.parse(DownloadConstants.DatebaseProvider.CONTENT_INSTERT_SEGMENT_URL);
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = objToValues(segment);
        Uri insert = contentResolver.insert(up, contentValues);
        int i = insert.toString().lastIndexOf("/");
        segment.id = Integer.parseInt(insert.toString().substring(i + 1));
        if (segment.id == 0) {
            XesMobAgent.sectionIUD("instert", "segment-0-" + insert);
        }
        return segment.id;
    }

    /**
     * Same scheme on the SegmentSetFlv route.
     */
    public static int instertSegmentSetFlv(Context context, SegmentSetFlv segmentSet) throws Exception {
        Uri up = Uri.parse(DownloadConstants.DatebaseProvider.CONTENT_INSTERT_FLV_URL);
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = objToValues(segmentSet);
        Uri insert = contentResolver.insert(up, contentValues);
        int i = insert.toString().lastIndexOf("/");
        segmentSet.id = Integer.parseInt(insert.toString().substring(i + 1));
        if (segmentSet.id == 0) {
            XesMobAgent.sectionIUD("instert", "flv-0-" + insert);
        }
        return segmentSet.id;
    }

    /**
     * An id of 0 is treated as "never stored", so the call becomes an insert and returns the new
     * id instead of a row count.
     */
    public static int updateSegmentSet(Context context, SegmentSetM3u8 segmentSet) throws Exception {
        if (segmentSet.id == 0) {
            int i = instertSegmentSetM3u8(context, segmentSet);
            XesMobAgent.sectionIUD("update", "instert-m3u8");
            return i;
        } else {
            int ret = -1;
            try {
                Uri up = Uri.parse(DownloadConstants.DatebaseProvider.CONTENT_UPDATE_M3U8_URL);
                ContentResolver contentResolver = context.getContentResolver();
                ContentValues contentValues = objToValues(segmentSet);
                // objToValues leaves out @Column fields marked isId, so the id is added by hand;
                // valuesToObj on the provider side only sees it if the id column is named "id".
                contentValues.put("id", segmentSet.id);
                ret = contentResolver.update(up, contentValues, null, null);
            } catch (Exception e) {
                ret = -1;
                e.printStackTrace();
            }
            return ret;
        }
    }

    /**
     * Either inserts when the id is 0 or sends the values with the id added; when update in this
     * class serves the URI, the result is 0.
     */
    public static int updateSegment(Context context, Segment segment) throws Exception {
        if (segment.id == 0) {
            int i = instertSegment(context, segment);
            XesMobAgent.sectionIUD("update", "instert-segment");
            return i;
        } else {
            Uri up = Uri.parse(DownloadConstants.DatebaseProvider.CONTENT_UPDATE_SEGMENT_URL);
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues contentValues = objToValues(segment);
            contentValues.put("id", segment.id);
            return contentResolver.update(up, contentValues, null, null);
        }
    }

    /**
     * Same insert-or-update rule as updateSegment, on the flv update route.
     */
    public static int updateSegmentSetFlv(Context context, SegmentSetFlv segmentSet) throws Exception {
        if (segmentSet.id == 0) {
            int i = instertSegmentSetFlv(context, segmentSet);
            XesMobAgent.sectionIUD("update", "instert-flv");
            return i;
        } else {
            Uri up = Uri.parse(DownloadConstants.DatebaseProvider.CONTENT_UPDATE_FLV_URL);
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues contentValues = objToValues(segmentSet);
            contentValues.put("id", segmentSet.id);
            return contentResolver.update(up, contentValues, null, null);
        }
    }

    /**
     * Fills one SegmentSetM3u8 per cursor row through cursorToObj; a null cursor gives an empty
     * list.
     */
    public static ArrayList<SegmentSetM3u8> findSegmentSetM3u8(Context context) {
        Uri up = Uri.parse(DownloadConstants.DatebaseProvider.CONTENT_FIND_SECTION_URL);
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(up, null, null, null, null);
        ArrayList<SegmentSetM3u8> segmentSetM3u8s = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SegmentSetM3u8 segmentSetM3u8 = new SegmentSetM3u8();
                cursorToObj(cursor, segmentSetM3u8);
                segmentSetM3u8s.add(segmentSetM3u8);
            }
        }
        return segmentSetM3u8s;
    }

    /**
     * Keyed by runtime class, so a subclass has its own list that also holds its inherited
     * columns; every read and write goes through columnsOf.
     */
    static HashMap<Class<?>, ArrayList<ColumnEntity>> classField = new HashMap<>();

    private static class ColumnEntity {
        Field field;
        Column column;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ColumnEntity that = (ColumnEntity) o;
            // Equality and hash use only the field, so two entries for the same field count as
            // equal whatever their annotation.
            return field.equals(that.field);
        }

        @Override
        public int hashCode() {
            return Objects.hash(field);
        }

        public ColumnEntity(Field field, Column column) {
            this.field = field;
            this.column = column;
        }
    }

    /**
     * The columns of a class, read once and kept in classField; the lock covers the check and the
     * put, which the provider's binder threads can reach together.
     */
    private static ArrayList<ColumnEntity> columnsOf(Class<?> clazz) {
        synchronized (classField) {
            ArrayList<ColumnEntity> columnEntities = classField.get(clazz);
            if (columnEntities == null) {
                columnEntities = new ArrayList<>();
                addField2List(clazz, columnEntities);
                classField.put(clazz, columnEntities);
            }
            return columnEntities;
        }
    }

    /**
     * Copies every non-id column whose field is String, int/Integer, byte/Byte or long/Long; any
     * other field type is left out of the values.
     */
    public static ContentValues objToValues(Object object) {
        ContentValues contentValues = new ContentValues();
        ArrayList<ColumnEntity> columnEntities = columnsOf(object.getClass());
        for (int i = 0; i < columnEntities.size(); i++) {
            //获取类的字段
            ColumnEntity columnEntity = columnEntities.get(i);
            Field field = columnEntity.field;
            Column column = columnEntity.column;
            // A field that cannot be read is skipped silently, so the values may hold fewer
            // columns than the class declares.
            try {
                if (!column.isId()) {
                    Object object1 = field.get(object);
                    Class<?> fieldType = field.getType();
                    if (fieldType == String.class) {
                        contentValues.put(column.name(), (String) object1);
                    } else if (fieldType == int.class || fieldType == Integer.class) {
                        // A null Integer field is still written, as a null value under the column
                        // name.
                        contentValues.put(column.name(), (Integer) object1);
                    } else if (fieldType == byte.class || fieldType == Byte.class) {
                        contentValues.put(column.name(), (Byte) object1);
                    } else if (fieldType == long.class || fieldType == Long.class) {
                        contentValues.put(column.name(), (Long) object1);
                    }
                }
            } catch (Throwable throwable) {
            }
        }
        return contentValues;
    }

    /**
     * Writes each column found in the values into the same-named field; absent or null keys leave
     * the field at its current value, for example an id of 0 on a new object.
     */
    public static void valuesToObj(ContentValues contentValues, Object object) {
        ArrayList<ColumnEntity> columnEntities = columnsOf(object.getClass());
        for (int i = 0; i < columnEntities.size(); i++) {
            //获取类的字段
            ColumnEntity columnEntity = columnEntities.get(i);
            Field field = columnEntity.field;
            Column column = columnEntity.column;
            try {
                Object object1 = contentValues.get(column.name());
                if (object1 != null) {
                    // A stored type that does not fit the field, such as a Long into an int field,
                    // throws inside the try and is skipped.
                    field.set(object, object1);
                }
            } catch (Throwable throwable) {
            }
        }
    }

    /**
     * Reads each column by name from the cursor's current row; a missing column gives index -1,
     * the getter throws, and that field is left unchanged.
     */
    public static void cursorToObj(Cursor contentValues, Object object) {
        ArrayList<ColumnEntity> columnEntities = columnsOf(object.getClass());
        for (int i = 0; i < columnEntities.size(); i++) {
            //获取类的字段
            ColumnEntity columnEntity = columnEntities.get(i);
            Field field = columnEntity.field;
            Column column = columnEntity.column;
            try {
                Class<?> fieldType = field.getType();
                if (fieldType == String.class) {
                    field.set(object, contentValues.getString(contentValues.getColumnIndex(column.name())));
                } else if (fieldType == int.class || fieldType == Integer.class) {
                    field.setInt(object, contentValues.getInt(contentValues.getColumnIndex(column.name())));
                } else if (fieldType == byte.class || fieldType == Byte.class) {
                    // Byte fields are read as int and narrowed, so a stored 300 becomes 44.
                    field.setByte(object, (byte) contentValues.getInt(contentValues.getColumnIndex(column.name())));
                } else if (fieldType == long.class || fieldType == Long.class) {
                    field.setLong(object, contentValues.getLong(contentValues.getColumnIndex(column.name())));
                }
            } catch (Throwable throwable) {
            }
        }
    }

    /**
     * Walks from the given class up through its superclasses, stopping at Object, so a subclass's
     * own columns come before inherited ones.
     */
    private static void addField2List(Class<?> clazz, ArrayList<ColumnEntity> columnEntities) {
        if (Object.class.equals(clazz)) {
            return;
        }
        try {
            Field[] fields = clazz.getDeclaredFields();
            // Makes private fields readable and writable for the get and set calls in the
            // converters.
            AccessibleObject.setAccessible(fields, true);
            for (Field field : fields) {
                int modify = field.getModifiers();
                // Static and transient fields are never columns, even if they carry @Column.
                if (Modifier.isStatic(modify) || Modifier.isTransient(modify)) {
                    continue;
                }
                Column column = field.getAnnotation(Column.class);
                if (column != null && !columnEntities.contains(column)) {
                    columnEntities.add(new ColumnEntity(field, column));
                }
            }
            addField2List(clazz.getSuperclass(), columnEntities);
        } catch (Throwable e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    /**
     * Only builds the routes and returns true; no DAO is created here, which defers database work
     * until the first write.
     */
    @Override
    public boolean onCreate() {
        DOWNLOAD_PROVIDER = this;
        matcher.addURI(DownloadConstants.DatebaseProvider.AUTOHORITY,
                "download/instert/VideoSectionParcel", 1);
        matcher.addURI(DownloadConstants.DatebaseProvider.AUTOHORITY,
                "download/instert/Segment", 3);
        matcher.addURI(DownloadConstants.DatebaseProvider.AUTOHORITY,
                "download/instert/SegmentSetFlv", 5);
        matcher.addURI(DownloadConstants.DatebaseProvider.AUTOHORITY,
                "download/update/VideoSectionParcel", 2);
        matcher.addURI(DownloadConstants.DatebaseProvider.AUTOHORITY,
                "download/update/Segment", 4);
        matcher.addURI(DownloadConstants.DatebaseProvider.AUTOHORITY,
                "download/update/SegmentSetFlv", 6);
        matcher.addURI(DownloadConstants.DatebaseProvider.AUTOHORITY,
                "download/delete", 7);
        matcher.addURI(DownloadConstants.DatebaseProvider.AUTOHORITY,
                "download/delete/section", 8);
        return true;
    }

    /**
     * These setters let a caller supply DAOs directly; once daom3u8 is set, createDao is skipped,
     * so the other two keep whatever was set.
     */
    public void setApplication(BaseApplication application) {
        this.application = application;
    }

    public void setDaoM3u8(DownM3U8Dao daom3u8) {
        this.daom3u8 = daom3u8;
    }

    public void setDaoFlv(DownFlvDao daoflv) {
        this.daoflv = daoflv;
    }

    public void setLocalCourseDao(LocalCourseDao localCourseDao) {
        this.localCourseDao = localCourseDao;
    }

    /**
     * Logs the matched code and returns null for every URI.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = matcher.match(uri);
        String uristring = "query:code=" + code;
        Loger.i(TAG, uristring);
        return null;
    }

    /**
     * Rebuilds the entity from the values and returns the request URI with the resulting id
     * appended; that tail is what the static insert helpers parse.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // createDao blocks this thread until the application is ready, then sets all three DAOs
        // together.
        if (daom3u8 == null) {
            createDao();
        }
        int code = matcher.match(uri);
        // Code 1 is the m3u8 set; it acts as an upsert keyed by uniqueIdentify, so repeating an
        // insert for the same download updates the existing row.
        if (code == 1) {
            SegmentSetM3u8 newsection = new SegmentSetM3u8();
            valuesToObj(values, newsection);
            if (daom3u8 != null) {
                SegmentSetM3u8 segmentSetM3u8 = daom3u8.findSegmentSetM3u8(newsection.uniqueIdentify);
                if (segmentSetM3u8 != null) {
                    // Copying the stored id makes update write over the existing row rather than
                    // add a second one.
                    newsection.id = segmentSetM3u8.id;
                    daom3u8.update(newsection);
                    XesMobAgent.sectionIUD("insert", "m3u8-daom3u8-update");
                } else {
                    try {
                        daom3u8.saveBindingId(newsection);
                        XesMobAgent.sectionIUD("insert", "m3u8-daom3u8-ok");
                    } catch (DbException e) {
                        // On a save failure, newsection.id keeps its value from the values (0 for
                        // a new object), so the caller sees id 0.
                        XesMobAgent.sectionIUD("insert", "m3u8-daom3u8-e");
                    }
                }
            } else {
                XesMobAgent.sectionIUD("insert", "m3u8-daom3u8-null");

            }
            return Uri.parse(uri.toString() + "/" + newsection.id);
        } else if (code == 3) {
            Segment segment = new Segment();
            valuesToObj(values, segment);
            if (daom3u8 != null) {
                try {
                    daom3u8.saveBindingId(segment);
                    XesMobAgent.sectionIUD("insert", "segment-daom3u8-ok");
                } catch (DbException e) {
                    XesMobAgent.sectionIUD("insert", "segment-daom3u8-e");
                }
            } else {
                XesMobAgent.sectionIUD("insert", "segment-daom3u8-null");
            }
            return Uri.parse(uri.toString() + "/" + segment.id);
        } else if (code == 5) {
            SegmentSetFlv segmentFlv = new SegmentSetFlv();
            valuesToObj(values, segmentFlv);
            if (daom3u8 != null) {
                SegmentSetFlv ssflv = daom3u8.findSegmentSetFlv(segmentFlv.uniqueIdentify);
                if (ssflv != null) {
                    segmentFlv.id = ssflv.id;
                    daom3u8.update(segmentFlv);
                    XesMobAgent.sectionIUD("insert", "flv-daom3u8-update");
                } else {
                    try {
                        daom3u8.saveBindingId(segmentFlv);
                        XesMobAgent.sectionIUD("insert", "flv-daom3u8-ok");
                    } catch (DbException e) {
                        XesMobAgent.sectionIUD("insert", "flv-daom3u8-e");
                    }
                }
            } else {
                XesMobAgent.sectionIUD("insert", "flv-daom3u8-null");
            }
            return Uri.parse(uri.toString() + "/" + segmentFlv.id);
        }
        // An unmatched URI returns id 0, which the helpers report through sectionIUD.
        return Uri.parse(uri.toString() + "/" + 0);
    }

    /**
     * selectionArgs must be non-null, since its length is read before the code is checked; the
     * result is the DAO's count, or -1 when no DAO ran or the code matched nothing.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (daom3u8 == null) {
            createDao();
        }
        int code = matcher.match(uri);
        String uristring = "delete:code=" + code + ",selection=" + selection;
        for (int i = 0; i < selectionArgs.length; i++) {
            uristring += ",arg" + i + "=" + selectionArgs[i];
        }
        int delete = -1;
        // Code 7 picks the DAO by the table name in selectionArgs[0]: "SegmentSetFlv" goes to
        // daoflv, "VideoSectionParcel" to daom3u8, and any other name deletes segments by the id
        // in selectionArgs[1].
        if (code == 7) {
            String tableName = selectionArgs[0];
            String id = selectionArgs[1];
            ContentResolver contentResolver = getContext().getContentResolver();
            if (tableName.equals("SegmentSetFlv")) {
                if (daoflv != null) {
                    delete = daoflv.deleteSegmentSet(tableName, id);
                    XesMobAgent.sectionIUD("delete", "flv-daoflv-ok");
                } else {
                    XesMobAgent.sectionIUD("delete", "flv-daoflv-null");
                }
            } else if (tableName.equals("VideoSectionParcel")) {
                if (daom3u8 != null) {
                    delete = daom3u8.deleteSegmentSet(tableName, id);
                    XesMobAgent.sectionIUD("delete", "m3u8-daom3u8-ok");
                } else {
                    XesMobAgent.sectionIUD("delete", "m3u8-daom3u8-null");
                }
            } else {
                if (daom3u8 != null) {
                    delete = daom3u8.deleteSegment(id);
                    XesMobAgent.sectionIUD("delete", "other-daom3u8-ok");
                } else {
                    XesMobAgent.sectionIUD("delete", "other-daom3u8-null");
                }
            }
            // Observers of the URI are notified whenever the count is non-zero, which includes the
            // -1 left when no DAO handled the delete.
            if (delete != 0) {
                contentResolver.notifyChange(uri, null);
            }
        } else if (code == 8) {
            String id = selectionArgs[0];
            // For example, "c12-ch3-s7" gives course "c12" and chapter "ch3", while the whole
            // string stays the local section id; an identifier with no '-' throws on split[1].
            String[] split = id.split("-");
            LocalVideoSectionEntity removeSection = new LocalVideoSectionEntity();
            removeSection.setvCourseID(split[0]);
            removeSection.setvChapterID(split[1]);
            removeSection.setvLocalSectionId(id);
            if (localCourseDao != null) {
                delete = localCourseDao.delVideoSection(removeSection, true, false);
                XesMobAgent.sectionIUD("delete", "section-localCourseDao-ok");
            } else {
                XesMobAgent.sectionIUD("delete", "section-localCourseDao-null");
            }
            // The application is needed only to check for a share-data manager before building
            // LocalCourseBll.
            if (application == null) {
                application = BaseApplication.getInstance();
            }
            // Question data is removed even when localCourseDao is null and no section row was
            // deleted.
            if (application.getShareDataManager() != null) {
                LocalCourseBll localCourseBll = new LocalCourseBll(getContext());
                localCourseBll.removeVideoQuestionData(id);
            }
        }
        return delete;// 影响的行数
    }

    /**
     * Codes 2, 4 and 6 update the m3u8 set, segment and flv set; the text built in uristring is
     * not passed anywhere.
     */
    @Override
    public int update(Uri uri, ContentValues values, String whereClause, String[] whereArgs) {
        if (daom3u8 == null) {
            createDao();
        }
        int code = matcher.match(uri);
        String uristring = "update:code=" + code;
        if (code == 2) {
            SegmentSetM3u8 segmentSetM3u8 = new SegmentSetM3u8();
            valuesToObj(values, segmentSetM3u8);
            uristring += ",m3u8.id=" + segmentSetM3u8.id + ",success=" + segmentSetM3u8.success + ",daom3u8=" + (daom3u8 == null);
            if (daom3u8 != null) {
                // The id comes from the "id" key the update helpers add; without it the object
                // keeps id 0.
                daom3u8.updateM3u8(segmentSetM3u8);
                XesMobAgent.sectionIUD("update", "m3u8-daom3u8-ok");
            } else {
                XesMobAgent.sectionIUD("update", "m3u8-daom3u8-null");
            }
        } else if (code == 4) {
            Segment segment = new Segment();
            valuesToObj(values, segment);
            uristring += ",segment.id=" + segment.id + ",success=" + segment.success + ",daom3u8=" + (daom3u8 == null);
            if (daom3u8 != null) {
                daom3u8.update(segment);
                XesMobAgent.sectionIUD("update", "segment-daom3u8-ok");
            } else {
                XesMobAgent.sectionIUD("update", "segment-daom3u8-null");
            }
        } else if (code == 6) {
            SegmentSetFlv segmentSetFlv = new SegmentSetFlv();
            valuesToObj(values, segmentSetFlv);
            uristring += ",flv.id=" + segmentSetFlv.id + ",current=" + segmentSetFlv.current + ",daoflv=" + (daoflv == null);
            if (daoflv != null) {
                daoflv.update(segmentSetFlv);
                XesMobAgent.sectionIUD("update", "flv-daoflv-ok");
            } else {
                XesMobAgent.sectionIUD("update", "flv-daoflv-null");
            }
        }
        // Returns 0 whatever happened, so callers cannot tell success from a missing DAO by the
        // count.
        return 0;
    }

    /**
     * Runs on the first insert, update or delete; it holds that calling thread until the
     * application instance exists and its create flag is set.
     */
    private boolean createDao() {
        // Polls every 200 ms with no time limit, and re-reads the instance each pass because it
        // may not exist yet.
        while (application == null || !application.create) {
            application = BaseApplication.getInstance();
            try {
                Thread.sleep(200);
            } catch (Exception e) {
            }
        }
        Loger.i(application.getApplication(), LogerTag.DEBUG_LOCALCOURSE_DOWNLOAD, TAG + ".createDao", true);
        // All three DAOs share the DbUtils that DBManager hands out.
        DBManager instance = DBManager.getInstance();
        setDaoM3u8(new DownM3U8Dao(instance.getDbUtils()));
        setDaoFlv(new DownFlvDao(instance.getDbUtils()));
        setLocalCourseDao(new LocalCourseDao(instance.getDbUtils()));
        // The login state is returned, but the callers in this class ignore it.
        return AppBll.getInstance().isAlreadyLogin();
    }

    /**
     * No MIME type is given for any URI.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }
}
