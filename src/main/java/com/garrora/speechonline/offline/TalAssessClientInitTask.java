/*
 * Launch task that initializes the shared TalAssessClient with the application context rather than
 * an Activity.
 */
package com.garrora.speechonline.offline;

import com.garrora.speech.client.TalAssessClient;
import com.evrirex.lib.framework.launchTask.task.Task;

/**
 * 初始化离线语音测评客户端（本地引擎、录音器）
 */
public class TalAssessClientInitTask extends Task {

    @Override
    public void run() {
        TalAssessClient.getInstance().init(mContext.getApplicationContext());
    }
}
