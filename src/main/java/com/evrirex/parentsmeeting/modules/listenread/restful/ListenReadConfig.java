/*
 * Static settings for the listen-read module: a shared logger, endpoint URLs each made of the
 * study center host, a fixed app path and one method name, a relative folder for recordings, two
 * result codes and string keys for saved page and audio state. The keys' values, not their Java
 * names, identify each entry; all eighteen values differ, and some do not match their names, such
 * as IS_ENTER_PRA_ANSWER_ANS_PAGE holding "is_enter_pra_record_ans_page", so renaming a constant
 * must keep its string.
 */
package com.evrirex.parentsmeeting.modules.listenread.restful;

import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.io.File;

public class ListenReadConfig {
    /**
     * Public and not final; ListenReadHttpManager logs its requests through it.
     */
    public static Logger logger = LoggerFactory.getLogger("listenread");

    /**
     * Prefix shared by every URL below; for example the main page URL is the study center host
     * followed by /libarts/App/ListenSpreaking/index.
     */
    public static final String URL_LISTEN_HOST = AppConfig.HOST_STUDY_CENTER + "/libarts/App";

    /**
     * getMainPageData posts to this with graId alone.
     */
    public static final String URL_LISTEN_READ_MAIN_UI_DATA = URL_LISTEN_HOST + "/ListenSpreaking/index";
    /**
     * Paged list; getChooseListPageData sends stuId, paperType and page.
     */
    public static final String URL_LISTEN_READ_CHOOSE_LIST_UI_DATA = URL_LISTEN_HOST + "/ListenSpreaking/paperIndexNew";
    /**
     * Used by getChooseItemLockData, which adds paperIdx and paperId.
     */
    public static final String URL_LISTEN_READ_CHOOSE_LOCK_UI_DATA = URL_LISTEN_HOST + "/ListenSpreaking/unlock";
    /**
     * Loads a paper's content by stuId, paperType and paperId.
     */
    public static final String URL_LISTEN_READ_CHOOSE_ANSWER_PAGE_UI_DATA = URL_LISTEN_HOST + "/ListenSpreaking/getPaperInfo";

    /**
     * Receives a caller-built request; see getSubmitChoAnsData.
     */
    public static final String URL_SUBMIT_CHO_ANS_DATA = URL_LISTEN_HOST + "/ListenSpreaking/singleSubmit";
    /**
     * Shared by getSubmitAnswerAnsData and getAnswerAgain1, which send the same four fields.
     */
    public static final String URL_SUBMIT_ANSWER_ANS_DATA = URL_LISTEN_HOST + "/ListenSpreaking/submitAfterListenAnswer";
    /**
     * Receives one recording's stuAnswer for a given materialId and testId.
     */
    public static final String URL_SUBMIT_AFTERLISTEN_WRITE_ANS_DATA = URL_LISTEN_HOST + "/ListenSpreaking/submitAfterListenRecord";

    public static final String URL_CHO_ANS_RES_PAGE_UI_DATA = URL_LISTEN_HOST + "/ListenSpreaking/result";
    /**
     * Same path as the next constant, so both result calls reach one endpoint with identical
     * bodies.
     */
    public static final String URL_WRI_REP_RES_PAGE_UI_DATA = URL_LISTEN_HOST + "/ListenSpreaking/newListenResult";
    public static final String URL_ANSWER_ANS_RES_PAGE_UI_DATA = URL_LISTEN_HOST + "/ListenSpreaking/newListenResult";
    /**
     * Called by getAnswerAgain, which sends paperIdx.
     */
    public static final String URL_CHO_ANS_RES_ANSER_AGAIN = URL_LISTEN_HOST + "/ListenSpreaking/reAnswer";

    /**
     * Takes paperType and the student's score, with no stuId.
     */
    public static final String URL_IMPRO_MORE_PAGE_UI_DATA = URL_LISTEN_HOST + "/ListenSpreaking/getImprovement";

    /*
    * 录音文件保存
     */
    private static String downPathRootDir = "parentsmeeting" + File.separator;
    /**
     * Relative path parentsmeeting/listenreadvoice/recordvoice/ using the platform separator; it
     * ends with a separator so a file name can be appended directly, and it is built once at class
     * load, so changing downPathRootDir afterwards does not change it.
     */
    public static String listenReadVoiceDir = downPathRootDir + "listenreadvoice"
            + File.separator
            + "recordvoice" + File.separator;


    /**
     * 失败
     */
    public static final int ONPMFAILURE = 0;
    /**
     * 错误
     */
    public static final int ONPMERROR = 1;
    /**
     * 存储录音静态数据 -1：未答，0：开始播放 1：录音完成，不可直接重录 2：播放完成，不可播放
     */
    public static final String LIS_READ_AUDIO_STATUS =
            "lis_read_audio_status";
    /**
     * 存储录音的数据
     */
    public static final String LIS_CHOS_PAGE_ANS_OPTS =
            "lis_chos_page_ans_opts";
    /**
     * 存储录音的数据
     */
    public static final String LIS_ANSWER_PAGE_ANS_OPTS =
            "lis_answer_page_ans_opts";
    /**
     * 存储录音静态数据 -1：开始播放 0：答关闭播放，可进行下一题 1：答准备完成，可进行下一题
     */
    public static final String LIS_READ_PAGE_INDEX =
            "lis_read_page_index";
    /**
     * 存储录音静态数据 -1：开始播放 0：答关闭播放，可进行下一题 1：答准备完成，可进行下一题
     */
    public static final String LIS_READ_ANSWER_PAGE_INDEX =
            "lis_read_answer_page_index";
    /**
     * 存储录音静态数据 -1：开始播放 0：答关闭播放，可进行下一题 1：答准备完成，可进行下一题
     */
    public static final String LIS_WRITER_AND_RECORD_PAGE_INDEX =
            "lis_read_and_record_page_index";
    /**
     * 是否进入全屏状态:-1:未进入 0：播放结束未进入 1:进入全屏精听状态
     */
    public static final String IS_ENTER_LIS_CHO_ANS_PAGE =
            "is_enter_lis_cho_ans_page";
    /**
     * 是否进入全屏状态:-1:未进入 0：播放结束未进入 1:进入全屏精听状态
     */
    public static final String IS_ENTER_PRA_ANSWER_ANS_PAGE =
            "is_enter_pra_record_ans_page";
    /**
     * 是否进入全屏状态:-1:未进入 0：播放结束未进入 1:进入全屏精听状态
     * 录音页面全屏状态-未实现
     */
    public static final String IS_ENTER_PRA_REC_ANS_PAGE =
            "is_enter_pra_rec_ans_page";
    /**
     * 是否进入全屏状态:-1:未进入 0：播放结束未进入 1:进入全屏精听状态
     */
    public static final String IS_ENTER_LIS_WRI_REP_PAGE =
            "is_enter_lis_wri_rep_page";
    /**
     * 存储静态数据 -1：未答，0：答对 1：答错
     */
    public static final String LIS_READ_ANSWER_AUDIO_STATUS =
            "lis_read_answer_audio_status";
    /**
     * 存储静态数据 -1：未答，0：答对 1：答错
     */
    public static final String LIS_WRI_AUDIO_STATUS =
            "lis_wri_audio_status";
    /**
     * 存储录音静态数据 -1：未答，0：答对 1：答错
     */
    public static final String PRA_REC_RECORD_AUDIO_STATUS =
            "pra_rec_record_audio_status";
    /**
     * 录音文件
     */
    public static final String PRA_REC_RECORD_AUDIO_FILE =
            "pra_rec_record_audio_file";
    /**
     * 录音结果
     */
    public static final String PRA_REC_RECORD_AUDIO_RESULT_LSTPHONEMESCORE =
            "pra_rec_record_audio_result_lstphonemescore";
    /**
     * 录音文字
     */
    public static final String PRA_REC_RECORD_AUDIO_TEXT =
            "pra_rec_record_audio_text";
    /**
     * 录音评测对实体
     */
    public static final String PRA_REC_RECORD_AUDIO_RESULT_ENTITY =
            "pra_rec_record_audio_result_entity";
    /**
     * 录音对象
     */
    public static final String PRA_REC_RECORD_AUDIO_PRA_ENTITY =
            "pra_rec_record_audio_pra_entity";
}
