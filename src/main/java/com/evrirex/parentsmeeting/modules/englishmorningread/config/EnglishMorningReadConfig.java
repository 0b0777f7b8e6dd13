/*
 * Builds the module's four endpoint URLs by appending paths to one prefix on the study-center
 * host. It also holds a ten-entry table of digit images, where index i is the drawable for digit
 * i. The recording root is a folder named englishmorningread inside the app's internal files
 * directory. That path is computed when the class is first initialized, so ContextManager must
 * already return a context at that moment.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.config;

import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.englishmorningread.R;

import java.io.File;

/**
 * 英语晨读：接口地址与录音目录。没有文件给出这些接口的地址，与我爱记诗词一样放在学习中心主机的 /libarts/App 下
 */
public class EnglishMorningReadConfig {
    /**
     * Every request URL in this class appends a path to this prefix, so changing it moves all four
     * endpoints.
     */
    public static final String URL_HOST = AppConfig.HOST_STUDY_CENTER + "/libarts/App/EnglishMorningRead";
    /** 任务页：听力、跟读完成情况与打卡日历 */
    public static final String URL_TASK = URL_HOST + "/task";
    /** 听力原文与音频 */
    public static final String URL_HEAR_DETAIL = URL_HOST + "/hearDetail";
    /** 提交听力时长 */
    public static final String URL_SUBMIT_LISTEN = URL_HOST + "/submitListen";
    /** 跟读成绩（最佳成绩或本次成绩） */
    public static final String URL_RESULT = URL_HOST + "/result";

    /** 评分数字 0-9 的图片（评分视图按位取） */
    public static final int[] SCORE_IMG = {R.drawable.icon_live_business_number0, R.drawable.icon_live_business_number1,
            R.drawable.icon_live_business_number2, R.drawable.icon_live_business_number3, R.drawable.icon_live_business_number4,
            R.drawable.icon_live_business_number5, R.drawable.icon_live_business_number6, R.drawable.icon_live_business_number7,
            R.drawable.icon_live_business_number8, R.drawable.icon_live_business_number9};

    /** 跟读录音目录，按课程与讲次分目录 */
    public static String englishMorningReadVoiceDir = ContextManager.getContext().getFilesDir() + File.separator + "englishmorningread";
}
