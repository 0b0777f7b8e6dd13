/*
 * Reads and writes the local course tables: course rows keyed by vcourse_id, chapter rows by
 * course and chapter id, and section rows by local section id. Each save deletes the matching rows
 * and then inserts, so a save works as a replace. Finders attach parent objects to their children
 * (section to chapter, chapter to course), and deletes remove empty chapters and courses when
 * asked. Database errors are logged and not rethrown; callers get null, an empty list or the count
 * of rows deleted so far.
 */
package com.evrirex.parentsmeeting.modules.downLoad.database;

import com.evrirex.common.sharedata.db.BaseDao;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LocalVideoChapterEntity;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LocalVideoCourseEntity;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LocalVideoSectionEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.xutils.DbManager;
import org.xutils.xutils.db.sqlite.WhereBuilder;
import org.xutils.xutils.ex.DbException;

/**
 * 本地课程的数据库操作：课程按 vcourse_id，章按 课程-章，讲按本地讲次 id（课程-章-讲）保存；
 * 讲的 vis_download 为 4 时已下载完
 */
public class LocalCourseDao extends BaseDao {
    private static final String TAG = "LocalCourseDao";
    /** 已下载完的讲 */
    public static final int DOWNLOADED = 4;

    public LocalCourseDao(DbManager dbUtils) {
        super(dbUtils);
    }

    /**
     * findAllDownVideoSection 的结果；没有讲时 allSectionEntity 为 null
     */
    public static class DownVideoSections {
        /**
         * Left null, not empty, when the table has no rows or the query fails, so callers must
         * check for null.
         */
        public List<LocalVideoSectionEntity> allSectionEntity;
    }

    public void saveVideoCourse(LocalVideoCourseEntity course) {
        try {
            // Deleting by course id before saving ensures at most one row per course from this
            // method.
            dbUtils.delete(LocalVideoCourseEntity.class, WhereBuilder.b("vcourse_id", "=", course.getvCourseID()));
            dbUtils.save(course);
        } catch (DbException e) {
            Loger.e(TAG, "saveVideoCourse", e);
        }
    }

    public void saveVideoChapter(LocalVideoChapterEntity chapter) {
        try {
            // Replaces by the course id and chapter id pair, because a chapter is only matched
            // together with its course.
            dbUtils.delete(LocalVideoChapterEntity.class, WhereBuilder.b("vcourse_id", "=", chapter.getvCourseID())
                    .and("vchapter_id", "=", chapter.getvChapterID()));
            dbUtils.save(chapter);
        } catch (DbException e) {
            Loger.e(TAG, "saveVideoChapter", e);
        }
    }

    /**
     * 再次保存已下载完的讲时，保留它的下载状态和位置
     */
    public void saveVideoSection(LocalVideoSectionEntity section) {
        // A stored section already at DOWNLOADED keeps its status, path and key even if the
        // incoming entity carries other values, for example a refreshed catalogue entry with
        // download state 0. Any other section is written as given.
        LocalVideoSectionEntity old = findVideoSection(section.getvLocalSectionId());
        if (old != null && old.getIsVDownLoad() == DOWNLOADED) {
            section.setIsVDownLoad(old.getIsVDownLoad());
            section.setvDownLoadPath(old.getvDownLoadPath());
            section.setvSectionKey(old.getvSectionKey());
        }
        updateVideoSection(section);
    }

    /**
     * Unlike saveVideoSection, this replaces the stored row exactly as given, so it is the way to
     * change a finished section's download state.
     */
    public void updateVideoSection(LocalVideoSectionEntity section) {
        try {
            dbUtils.delete(LocalVideoSectionEntity.class, WhereBuilder.b("vlocal_sectionid", "=", section.getvLocalSectionId()));
            dbUtils.save(section);
        } catch (DbException e) {
            Loger.e(TAG, "updateVideoSection", e);
        }
    }

    public LocalVideoSectionEntity findVideoSection(String localSectionId) {
        try {
            // findFirst gives null when no row matches, the same result as on a database error.
            return dbUtils.selector(LocalVideoSectionEntity.class).where("vlocal_sectionid", "=", localSectionId).findFirst();
        } catch (DbException e) {
            Loger.e(TAG, "findVideoSection", e);
            return null;
        }
    }

    /**
     * 删除一讲；deleteChapter 时它的章没有讲了就删掉章，deleteCourse 时课程没有讲了就删掉课程
     *
     * @return 删除的讲的行数
     */
    public int delVideoSection(LocalVideoSectionEntity section, boolean deleteChapter, boolean deleteCourse) {
        int delete = 0;
        try {
            // Holds only the rows removed for this local section id. The chapter and course
            // cleanup that follows does not add to the count.
            delete = dbUtils.delete(LocalVideoSectionEntity.class, WhereBuilder.b("vlocal_sectionid", "=", section.getvLocalSectionId()));
            String courseId = section.getvCourseID();
            // The chapter row is removed only if no section of the same course and chapter
            // remains.
            if (deleteChapter && dbUtils.selector(LocalVideoSectionEntity.class).where("vcourse_id", "=", courseId)
                    .and("vchapter_id", "=", section.getvChapterID()).findFirst() == null) {
                dbUtils.delete(LocalVideoChapterEntity.class, WhereBuilder.b("vcourse_id", "=", courseId)
                        .and("vchapter_id", "=", section.getvChapterID()));
            }
            // When the course has no sections left, all of its chapters and the course row are
            // removed, even if deleteChapter was false.
            if (deleteCourse && dbUtils.selector(LocalVideoSectionEntity.class).where("vcourse_id", "=", courseId).findFirst() == null) {
                dbUtils.delete(LocalVideoChapterEntity.class, WhereBuilder.b("vcourse_id", "=", courseId));
                dbUtils.delete(LocalVideoCourseEntity.class, WhereBuilder.b("vcourse_id", "=", courseId));
            }
        } catch (DbException e) {
            Loger.e(TAG, "delVideoSection", e);
        }
        return delete;
    }

    /**
     * 取一门课程；withChapters 时带上它的章和讲，downState 不为 -1 时只要这个下载状态的讲，没有讲的章不要
     */
    public LocalVideoCourseEntity findVideoCourse(String courseId, boolean withChapters, int downState) {
        try {
            LocalVideoCourseEntity course = dbUtils.selector(LocalVideoCourseEntity.class).where("vcourse_id", "=", courseId).findFirst();
            // Returns just the course row when chapters are not wanted or when the course is
            // missing.
            if (course == null || !withChapters) {
                return course;
            }
            List<LocalVideoChapterEntity> chapters = dbUtils.selector(LocalVideoChapterEntity.class).where("vcourse_id", "=", courseId).findAll();
            List<LocalVideoChapterEntity> lstChapter = new ArrayList<>();
            for (LocalVideoChapterEntity chapter : chapters) {
                List<LocalVideoSectionEntity> sections;
                // -1 means any download state. Otherwise only sections whose vis_download equals
                // downState, for example DOWNLOADED, are loaded.
                if (downState == -1) {
                    sections = dbUtils.selector(LocalVideoSectionEntity.class).where("vcourse_id", "=", courseId)
                            .and("vchapter_id", "=", chapter.getvChapterID()).findAll();
                } else {
                    sections = dbUtils.selector(LocalVideoSectionEntity.class).where("vcourse_id", "=", courseId)
                            .and("vchapter_id", "=", chapter.getvChapterID()).and("vis_download", "=", downState).findAll();
                }
                // Chapters with no matching sections are left out, so with a state filter a course
                // can come back with an empty chapter list.
                if (sections == null || sections.isEmpty()) {
                    continue;
                }
                // Links are set in both directions so that a section can be followed up through
                // its chapter to the course.
                for (LocalVideoSectionEntity section : sections) {
                    section.mLoalVideoChapterEntity = chapter;
                }
                chapter.mLocalVideoCourseEntity = course;
                chapter.setLstVideoSection(sections);
                lstChapter.add(chapter);
            }
            course.setLstVideoChapter(lstChapter);
            return course;
        } catch (DbException e) {
            Loger.e(TAG, "findVideoCourse", e);
            return null;
        }
    }

    public List<LocalVideoCourseEntity> findAllLoalCourse() {
        try {
            List<LocalVideoCourseEntity> list = dbUtils.findAll(LocalVideoCourseEntity.class);
            // Never returns null: a missing list and a failure both become an empty list.
            return list == null ? new ArrayList<LocalVideoCourseEntity>() : list;
        } catch (DbException e) {
            Loger.e(TAG, "findAllLoalCourse", e);
            return new ArrayList<>();
        }
    }

    public DownVideoSections findAllDownVideoSection() {
        DownVideoSections result = new DownVideoSections();
        try {
            List<LocalVideoSectionEntity> list = dbUtils.findAll(LocalVideoSectionEntity.class);
            if (list != null && !list.isEmpty()) {
                // 每讲带上它的章，章带上课程（合并下载记录时读课程的过期状态）
                for (LocalVideoSectionEntity section : list) {
                    // Issues one chapter query and one course query per section, so the cost grows
                    // with the number of stored sections.
                    section.mLoalVideoChapterEntity = dbUtils.selector(LocalVideoChapterEntity.class)
                            .where("vcourse_id", "=", section.getvCourseID()).and("vchapter_id", "=", section.getvChapterID()).findFirst();
                    // A section whose chapter row is missing keeps a null chapter and gets no
                    // course.
                    if (section.mLoalVideoChapterEntity != null) {
                        section.mLoalVideoChapterEntity.mLocalVideoCourseEntity = findVideoCourse(section.getvCourseID(), false, -1);
                    }
                }
                result.allSectionEntity = list;
            }
        } catch (DbException e) {
            Loger.e(TAG, "findAllDownVideoSection", e);
        }
        return result;
    }

    public void updateCourseOutOfDate(String courseId, int isOutOfDate) {
        // Does nothing for a missing course. Otherwise the whole course row is rewritten through
        // saveVideoCourse.
        LocalVideoCourseEntity course = findVideoCourse(courseId, false, -1);
        if (course != null) {
            course.setvIsCourseOutOfDate(isOutOfDate);
            saveVideoCourse(course);
        }
    }

    /**
     * 课程已过期时删掉它的讲（delete 为 true 时连同章和课程）
     *
     * @return 删掉的讲；课程没有过期时为空
     */
    public List<LocalVideoSectionEntity> delOutofDateCourse(String courseId, boolean delete) {
        List<LocalVideoSectionEntity> removed = new ArrayList<>();
        LocalVideoCourseEntity course = findVideoCourse(courseId, false, -1);
        // Only a course whose out-of-date flag equals 1 is cleared. Any other value returns the
        // empty list.
        if (course == null || course.getvIsCourseOutOfDate() != 1) {
            return removed;
        }
        try {
            // A failure in this query ends the method with whatever has been collected so far,
            // which is still empty at this point.
            List<LocalVideoSectionEntity> sections = dbUtils.selector(LocalVideoSectionEntity.class).where("vcourse_id", "=", courseId).findAll();
            if (sections != null) {
                Iterator<LocalVideoSectionEntity> iterator = sections.iterator();
                while (iterator.hasNext()) {
                    LocalVideoSectionEntity section = iterator.next();
                    // With delete false only section rows are removed, and chapter and course rows
                    // stay. With true, each deletion also drops the chapter and the course once
                    // they are empty. A section is added to the result even if its delete failed,
                    // since delVideoSection only logs errors.
                    delVideoSection(section, delete, delete);
                    removed.add(section);
                }
            }
        } catch (DbException e) {
            Loger.e(TAG, "delOutofDateCourse", e);
        }
        return removed;
    }
}
