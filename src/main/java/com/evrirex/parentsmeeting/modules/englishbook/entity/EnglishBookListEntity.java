/*
 * Holds one picture book as both a server record and a local table row. Fields with @Column are
 * stored by EnglishBookDao, keyed in practice by bookId, with id as the table's own key. The
 * fields without @Column (quizList, the page list, the checkbox and selection flags) live only in
 * memory and are rebuilt or set by the screens that use the book. The public progress fields are
 * read and written directly instead of through accessors.
 */
package com.evrirex.parentsmeeting.modules.englishbook.entity;

import org.xutils.xutils.db.annotation.Column;
import org.xutils.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.List;

/**
 * A picture book: as the book lists and book info answer it (parsed with fastjson) and as the
 * local table keeps it (EnglishBookDao; column names are the property names that
 * updateSingleProperty takes). The local part: where the book is unpacked, its cover files, the
 * pages built from the package (BookParserUtil), the quiz, and the page each step (listen,
 * follow-read, answer) continues at, -1 when none was left.
 */
@Table(name = "englishbook")
public class EnglishBookListEntity implements Serializable {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "bookId")
    private String bookId;
    @Column(name = "bookName")
    private String bookName;
    @Column(name = "bookZipfile")
    private String bookZipfile;
    @Column(name = "picUrl")
    private String picUrl;
    @Column(name = "orientation")
    private int orientation;
    @Column(name = "wordNum")
    private int wordNum;
    @Column(name = "isLock")
    private int isLock;
    @Column(name = "catalogId")
    private int catalogId;
    @Column(name = "englishCourse")
    private String englishCourse;
    @Column(name = "leapStage")
    private String leapStage;
    @Column(name = "courseId")
    private String courseId;
    @Column(name = "chapterId")
    private String chapterId;
    @Column(name = "corverImage")
    private String corverImage;
    @Column(name = "coverVoiceUrl")
    private String coverVoiceUrl;
    /**
     * The folder the book is unpacked into; EnglishBookDao deletes this folder with the book and
     * drops the row when the folder no longer exists.
     */
    @Column(name = "localBookUrl")
    private String localBookUrl;
    /**
     * Kept as a JSON string, an array with one entry per page (PagerEntity), not as a parsed list.
     */
    @Column(name = "bookPages")
    private String bookPages;
    /**
     * JSON array of BookQuizEntity; EnglishBookDao.saveQuiz writes it and
     * AnswerPresenter.parseResource turns it into quizList.
     */
    @Column(name = "quiz")
    public String quiz;
    /**
     * -1 means no page to continue at, so a new entity starts each step from the beginning.
     */
    @Column(name = "listenContinuePage")
    public int listenContinuePage = -1;
    @Column(name = "evaluteContinuePage")
    public int evaluteContinuePage = -1;
    @Column(name = "answerContinuePage")
    public int answerContinuePage = -1;
    @Column(name = "isAtResultPage")
    public boolean isAtResultPage;
    @Column(name = "isComplete")
    public int isComplete;
    public List<BookQuizEntity> quizList;
    /**
     * Not stored; AnswerPresenter fills it through BookParserUtil only while it is null or empty.
     */
    private List<EnglishBookPagesEntity> englishBookPagesEntityList;
    /**
     * Whether the book's checkbox is shown in the list; in memory only.
     */
    private boolean mIsShowCheckbox;
    /**
     * Marks the book for EnglishBookDao.deleteEnglishBook, which deletes selected books and
     * returns the rest.
     */
    private boolean select;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookZipfile() {
        return bookZipfile;
    }

    public void setBookZipfile(String bookZipfile) {
        this.bookZipfile = bookZipfile;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getWordNum() {
        return wordNum;
    }

    public void setWordNum(int wordNum) {
        this.wordNum = wordNum;
    }

    public int getIsLock() {
        return isLock;
    }

    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }

    public int getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }

    public String getEnglishCourse() {
        return englishCourse;
    }

    public void setEnglishCourse(String englishCourse) {
        this.englishCourse = englishCourse;
    }

    public String getLeapStage() {
        return leapStage;
    }

    public void setLeapStage(String leapStage) {
        this.leapStage = leapStage;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getCorverImage() {
        return corverImage;
    }

    public void setCorverImage(String corverImage) {
        this.corverImage = corverImage;
    }

    public String getCoverVoiceUrl() {
        return coverVoiceUrl;
    }

    public void setCoverVoiceUrl(String coverVoiceUrl) {
        this.coverVoiceUrl = coverVoiceUrl;
    }

    public String getLocalBookUrl() {
        return localBookUrl;
    }

    public void setLocalBookUrl(String localBookUrl) {
        this.localBookUrl = localBookUrl;
    }

    public String getBookPages() {
        return bookPages;
    }

    public void setBookPages(String bookPages) {
        this.bookPages = bookPages;
    }

    public List<EnglishBookPagesEntity> getEnglishBookPagesEntityList() {
        return englishBookPagesEntityList;
    }

    public void setEnglishBookPagesEntityList(List<EnglishBookPagesEntity> englishBookPagesEntityList) {
        this.englishBookPagesEntityList = englishBookPagesEntityList;
    }

    public boolean ismIsShowCheckbox() {
        return mIsShowCheckbox;
    }

    public void setmIsShowCheckbox(boolean mIsShowCheckbox) {
        this.mIsShowCheckbox = mIsShowCheckbox;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
