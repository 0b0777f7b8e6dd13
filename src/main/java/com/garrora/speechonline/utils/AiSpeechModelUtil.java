/*
 * Works out where speech model assets live on the device. The constructor runs once, through the
 * lazily created singleton. It creates a private "resources" folder in internal storage and one in
 * external app storage, then stores the internal path in the static resourceDir if that folder
 * exists. getAiSpeechModelFile builds the path of a Chinese or English config JSON under the
 * external "speech_ai_sdk" folder plus a versioned subfolder, using the global context rather than
 * resourceDir.
 */
package com.garrora.speechonline.utils;

import android.content.Context;

import com.evrirex.lib.framework.are.ContextManager;

import java.io.File;

public class AiSpeechModelUtil {
    /**
     * 资源文件相关
     */
    private static String resourceDir;
    private static String getAiDirName() {
        return "AiSpeechModel_" + "2.9.0";
    }


    /**
     * 单例相关
     */
    private static volatile AiSpeechModelUtil instance;

    private AiSpeechModelUtil(Context context) {
        File dir1 = context.getDir("resources", Context.MODE_PRIVATE); // 内部存储空间
        if (!dir1.exists()) { //如果不存在，就创建一个目录
            dir1.mkdirs();  //创建文件夹
        }
        File dir2 = context.getExternalFilesDir("resources"); //外部存储空间
        if (!dir2.exists()) {
            dir2.mkdirs();
        }
        //优先使用内部存储空间
        if (dir1.exists()) {
            resourceDir = dir1.getAbsolutePath();
        } else {
            resourceDir = dir2.getAbsolutePath();
        }
    }

    /**
     * Double-checked locking with the volatile field; only the first caller's context is used, and
     * later calls ignore their argument.
     */
    public static AiSpeechModelUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (AiSpeechModelUtil.class) {
                if (instance == null) {
                    instance = new AiSpeechModelUtil(context);
                }
            }
        }
        return instance;
    }


    /**
     * Only 0 selects Chinese; any other value, such as 1 or -1, gives cfg_en.json, for example
     * ".../speech_ai_sdk/AiSpeechModel_2.9.0/cfg_cn.json".
     */
    public String getAiSpeechModelFile(int isEnglish) {
        String speechDir  = ContextManager.getContext().getExternalFilesDir("speech_ai_sdk").getAbsolutePath()+File.separator+getAiDirName();
        if (isEnglish == 0) {
            return speechDir+File.separator + "cfg_cn.json";
        }else {
            return speechDir+File.separator + "cfg_en.json";
        }
    }



}
