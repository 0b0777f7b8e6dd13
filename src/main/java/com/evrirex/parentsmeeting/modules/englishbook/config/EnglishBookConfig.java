/*
 * Gathers the constants the picture-book module shares: keys for passed values, animation names,
 * file suffixes and folders, stored-setting keys, tracking event names and request URLs. Because
 * they are declared on an interface, every field is implicitly public, static and final, so
 * callers read them as EnglishBookConfig.X or by implementing the interface. Every URL_ constant
 * appends a path to ENGLISHBOOK_HOST. Many come in pairs where the _FIND form points under
 * PictureBookLibrary and the _STUDY form under PictureBooks.
 */
package com.evrirex.parentsmeeting.modules.englishbook.config;

import com.evrirex.common.config.AppConfig;

import java.io.File;

public interface EnglishBookConfig {

    int TYPE_PLAY_SYSYTEM = 1;
    int TYPE_PLAY_RECORD = 2;
    String TEST_HOST = "https://www.easy-mock.com/mock/5b56d172008bc8159f336281/example";
    /**
     * Base for every URL_ constant below, so changing AppConfig.HOST_STUDY_CENTER moves all of
     * them at once.
     */
    String ENGLISHBOOK_HOST = AppConfig.HOST_STUDY_CENTER;
    String BUSINESS_INNOVATION_HOST = AppConfig.HTTP_HOST_GROWTH;

    String REFRESH_ALL = "refreshAll";
    String HAS_TEST = "hasTest";
    String REFRESH = "refresh";
    String ENGLISHBOOK_EMPTY_FILENAME = "emptyfilename";
    String BOOK_ENTITY = "bookEntity";
    String BOOK_ID = "bookId";
    String COURSE_ID = "courseId";
    String CHAPTER_ID = "chapterId";
    String BOOK_TYPE = "bookType";
    String LOCAL_ITEM = "localItem";
    String LOTTIE_SCORE = "englishbook_score";
    /**
     * Shares its value with LOTTIE_SCORE, and LOTTIE_FINISH_HORIZONTAL likewise with
     * LOTTIE_FINISH, so the horizontal and plain names resolve to the same name string.
     */
    String LOTTIE_SCORE_HORIZONTAL = "englishbook_score";
    String LOTTIE_FINISH = "englishbook_finish";
    String LOTTIE_FINISH_HORIZONTAL = "englishbook_finish";
    String LOTTIE_SLIDE = "englishbook_slide";
    String LOTTIE_PRAISE = "englishbook_praise";
    String LOTTIE_SUBMIT = "englishbook_submit";

    String SOURCE_FROM = "sourceFrom";
    String IS_FROM_STUDY = "isFromStudy";
    String CAN_SCROLL = "canScroll";
    String IS_FRISTENTER = "isFristEnter";
    String BOOK_STATE = "bookState";
    String ORITENTION_CHANGED = "oritentionChanged";
    String HIDE_INDICATOR = "hide_indicator";
    String PLAY_TYPE = "playType";
    String IS_COMPLETED_ANSWER = "isCompletedAnswer";
    String EVALUTE_TYPE = "evaluteType";
    String PAGE_INDEX = "pageIndex";
    /**
     * Suffixes added to resource file names: pictures end in .p and audio in .m, while
     * SUFFIX_AUDIO_COMMON gives the plain .mp3 form.
     */
    String PICTURE_SUFFIX = ".p";
    String SUFFIX_AUDIO = ".m";
    String SUFFIX_AUDIO_COMMON = ".mp3";
    int BOOK_TYPE_AZ = 1;
    int BOOK_TYPE_NIUJIN = 2;

    /**
     * State codes overlap: STATE_PREPARED and STATE_LISTEN are both 1, STATE_EVALUTING and
     * STATE_EVALUTE both 2, and STATE_RE_EVALUTE and STATE_ANSWER both 3. A state value alone
     * cannot tell the names of a pair apart, and a switch cannot list both names of a pair as case
     * labels.
     */
    int STATE_PREPARED = 1;
    int STATE_LISTEN = 1;
    int STATE_EVALUTING = 2;
    int STATE_EVALUTE = 2;
    int STATE_RE_EVALUTE = 3;
    int STATE_ANSWER = 3;
    int STATE_MY_READ = 4;
    int HAS_EVALUATED = 1;

    int ORITENTION_PROTRAIT = 1;
    int ORITENTION_LANDSCAPE = 2;

    //bookPath
    String MP3_PATH_DIR = File.separator + "mp3" + File.separator;
    /**
     * Like MP3_PATH_DIR, this segment has a separator on both sides, for example /pic/ on
     * Unix-style systems. It can therefore sit between a book folder and a file name with no extra
     * separator, as in bookDir + PIC_PATH_DIR + name + PICTURE_SUFFIX.
     */
    String PIC_PATH_DIR = File.separator + "pic" + File.separator;
    String QUIZ_PATH_DIR = File.separator + "quiz" + File.separator;
    String SP_ENGLISH_BOOK = "englishbook";
    String SP_ENGLISHBOOK_AUTO_SWITCH_RECODE = "sp_englishbook_auto_switch_recode";
    String SP_ENGLISHBOOK_AUTO_SWITCH_SYSTEM = "sp_englishbook_auto_switch_system";
    String SP_ENGLISHBOOK_CAT_ID = "sp_englishbook_cat_id";
    String SP_ENGLISHBOOK_GRADE_ID = "sp_englishbook_grade_id";
    String SP_ENGLISHBOOK_TAB_ID = "sp_englishbook_tab_id";
    String SP_ENGLISHBOOK_SLEDE_EVALUATE = "sp_englishbook_slide_evaluate";
    String SP_ENGLISHBOOK_SLEDE_LISTEN = "sp_englishbook_slide_listen";
    String SP_ENGLISHBOOK_SUBMIT_EVALUATE = "sp_englishbook_submit_evaluate";
    String SAVE_BOOKID = "save_bookid";
    String STU_COURSE_ID = "stuCourseId";
    // 大数据埋点
    String POST_BOOKINFO_PAGE_RESULT = "post_bookinfo_page_result";
    /**
     * Each string is the event identifier itself, so renaming one changes the name that the
     * tracking side receives.
     */
    String POST_BOOKINFO_PAGE_DETAIL_BOOKNAME_EXCEPTION = "post_bookinfo_page_detail_bookname_exception";
    String POST_RESOURCE_ERROR = "post_resource_error";
    String POST_BOOKINFO_PAGE_LISTEN_INDEX_EXCEPTION = "post_bookinfo_page_listen_index_exception";
    String POST_BOOKINFO_PAGE_READBOOK = "post_bookinfo_page_readbook";
    String POST_BOOKINFO_PAGE_BOOKDETAIL = "post_bookinfo_page_bookdetail";
    String POST_BOOKINFO_PAGE_READ_START = "post_bookinfo_page_read_start";
    String POST_BOOKINFO_PAGE_READ_END = "post_bookinfo_page_read_end";
    String POST_BOOK_STATUS = "post_book_status";
    String POST_DOWNLOADURL_BOOKNAME = "post_downloadurl_bookname";

    String BOOKLISTFRAGMENT = "BookListFragment";
    String PBRESULTACTIVITY = "PbResultActivity";
    /**
     * URLs are built by plain string concatenation. Each path supplies its own leading slash, and
     * the host is used as it stands.
     */
    String URL_GETSTUREADINFO = ENGLISHBOOK_HOST + "/icenter-go/App/PictureBookLibrary/getStuReadInfo";
    // 分类请求接口
    String URL_GETRECOMMEND_CATSLIST = ENGLISHBOOK_HOST + "/icenter-go/App/PictureBookLibrary/getRecommendList";
    String URL_GETAZ_CATSLIST = ENGLISHBOOK_HOST + "/icenter-go/App/PictureBookLibrary/getCatsList";
    String URL_RE_CATSLIST = ENGLISHBOOK_HOST + "/icenter-go/App/PictureBookLibrary/getReList";
    String URL_GETNIUJIN_CATSLIST = ENGLISHBOOK_HOST + "/icenter-go/App/PictureBookLibrary/getOxfordList";
    //绘本列表接口
    String URL_GETPICBOOKSLIST = ENGLISHBOOK_HOST + "/icenter-go/App/PictureBookLibrary/getPicBooksList";
    // 保存用户答题的接口：find
    String URL_POST_TESTANSWER_FIND = ENGLISHBOOK_HOST + "/icenter-go/App/PictureBookLibrary/librarySingleTestEvaluation";
    // 发现绘本获取用户答题数据
    String URL_GET_ANSWER_HISTORY = ENGLISHBOOK_HOST + "/icenter-go/App/PictureBookLibrary/getLibrarySingleTestEvaluation";

    // 绘本信息接口
    String URL_ENGLISH_BOOK_FIND = ENGLISHBOOK_HOST + "/icenter-go/App/PictureBookLibrary/getBookInfo";
    /**
     * The _STUDY form of the book-info request uses a different action name, readBookInfos, rather
     * than getBookInfo.
     */
    String URL_ENGLISH_BOOK_STUDY = ENGLISHBOOK_HOST + "/icenter-go/App/PictureBooks/readBookInfos";

    //发现绘本提交练测单句测评接口 URL_UPLOAD_AUDIO_FILE_SINGLE
    String URL_UPLOAD_AUDIO_FILE_SINGLE_FIND = ENGLISHBOOK_HOST + "/icenter-go/App/PictureBookLibrary/readSingleSubmit";
    String URL_UPLOAD_AUDIO_FILE_SINGLE_STUDY = ENGLISHBOOK_HOST + "/icenter-go/App/PictureBooks/singleSpeechEvaluation";
    //发现绘本绘本提交接口：URL_PICSPEECHEVALUATION_FIND
    String URL_PICSPEECHEVALUATION_FIND = ENGLISHBOOK_HOST + "/icenter-go/App/PictureBookLibrary/readBookSubmit";
    String URL_PICSPEECHEVALUATION_STUDY = ENGLISHBOOK_HOST + "/icenter-go/App/PictureBooks/bookSpeechEvaluation";
    //获取读书结果接口 URL_GETBOOKRESULTS
    String URL_GETBOOKRESULTS_FIND = ENGLISHBOOK_HOST + "/icenter-go/App/PictureBookLibrary/getBookResults";
    String URL_GETBOOKRESULTS_STUDY = ENGLISHBOOK_HOST + "/icenter-go/App/PictureBooks/getBookResults";

    // 发现绘本获取书籍的练测状态接口：URL_GETBOOKSTATUS_FIND
    String URL_GETBOOKSTATUS_FIND = ENGLISHBOOK_HOST + "/icenter-go/App/PictureBookLibrary/getBookStatus";
    String URL_GETBOOKSTATUS_STUDY = ENGLISHBOOK_HOST + "/icenter-go/App/PictureBooks/getBookStatus";
    // 发现绘本判断是否显示提示弹窗：URL_GETSHOWRULEINFO
    String URL_GETSHOWRULEINFO = ENGLISHBOOK_HOST + "/icenter-go/App/PictureBookLibrary/getToast";
    // 发现绘本获取用户是否提交：URL_GET_SUBMITSTATE_FIND
    String URL_GET_SUBMITSTATE_FIND = ENGLISHBOOK_HOST + "/icenter-go/App/PictureBookLibrary/getLibrarySubmitStatus";
    String URL_GET_SUBMITSTATE_STUDY = ENGLISHBOOK_HOST + "/icenter-go/App/PictureBooks/getSubmitStatus";
    // 发现绘本提交状态：URL_POST_SUBMITSTATE_FIND
    String URL_POST_SUBMITSTATE_FIND = ENGLISHBOOK_HOST + "/icenter-go/App/PictureBookLibrary/saveLibrarySubmitStatus";
    String URL_POST_SUBMITSTATE_STUDY = ENGLISHBOOK_HOST + "/icenter-go/App/PictureBooks/saveSubmitStatus";
    /**
     * Study-side counterpart of URL_POST_TESTANSWER_FIND, declared apart from it; under
     * PictureBooks the action is singleTestEvaluation.
     */
    String URL_POST_TESTANSWER_STUDY = ENGLISHBOOK_HOST + "/icenter-go/App/PictureBooks/singleTestEvaluation";

    /**
     * Relative folders with a trailing separator and none at the start, for example
     * parentsmeeting/englishbook/ on Unix-style systems, so callers must put a base directory in
     * front. The old and new forms differ only in the last segment, testenglish versus
     * englishbook.
     */
    String ENGLISHBOOK_DIR_OLD = "parentsmeeting" + File.separator + "testenglish" + File.separator;
    String ENGLISHBOOK_DIR_NEW = "parentsmeeting" + File.separator + "englishbook" + File.separator;

}
