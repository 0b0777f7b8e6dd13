package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.config;

public interface NbConifg {
    /**
     * 无端实验结果页
     */
    String NB_RESULT_PAGE_PATH = "file:///android_asset/nbexperiment/index.html";


    /**
     * Values of experiType as carried in notices, topics and playback question data.
     */
    int NB_EXPERITYPE_EXAM = 0;//考试
    int NB_EXPERITYPE_FREE = 1;//自由整理


    /**
     * H5 界面 中登录者的类型
     */
    int NB_LOGIN_USER_TYPE_UNKOWN = 0;//未知
    int NB_LOGIN_USER_TYPE_TEACHER = 1;//教师
    int NB_LOGIN_USER_TYPE_STU = 2;//学生
    int NB_LOGIN_USER_TYPE_PARENT = 3;//家长

}
