/*
 * Relative directory paths for cached and saved images, update downloads, voice, question files,
 * chat and SDK data. All but the video cache share one root folder name. None includes a storage
 * root, so each is a relative path.
 */
package com.evrirex.common.config;

import android.annotation.SuppressLint;

import java.io.File;

@SuppressLint("NewApi")
public class FileConfig {

    /**
     * Private root; changing it shifts every path derived from it, while videoCacheDir is
     * unaffected.
     */
    private static String downPathRootDir = "parentsmeeting" + File.separator;
    public static String downPathImageDir = downPathRootDir + "cache_images" + File.separator;
    // 保存图片目录
    public static String savePathImageDir = downPathRootDir + "save_images" + File.separator;
    // 缓存图片目录
    public static String catchPathImageDir = downPathRootDir + "tmp_images" + File.separator;
    // 自动更新APK下载目录
    public static String appUpdateDownloadDir = downPathRootDir + "download" + File.separator;
    // 保存语音目录
    public static String savePathVoiceDir = downPathRootDir + "save_voice" + File.separator;
    // 下载题目文件目录
    public static String downDatumDir = downPathRootDir + "datum" + File.separator;
    // 下载英语试卷文件目录
    public static String downLoadEnglishBookDir = downPathRootDir + "testenglish" + File.separator;
    // 下载视频文件目录
    public static String videoCacheDir = "xesvideo" + File.separator;

    /**
     * Unlike the other paths, chatDir and ircPassWayDir have no trailing separator, so one must be
     * added before appending file names.
     */
    public static String chatDir = downPathRootDir + "chat";

    public static String QUESTION_VOICE = downPathRootDir + "homeworktestvoice" + File.separator + "questionVoice" + File.separator;

    public static String ircPassWayDir = downPathRootDir + "passWaySdk";
}
