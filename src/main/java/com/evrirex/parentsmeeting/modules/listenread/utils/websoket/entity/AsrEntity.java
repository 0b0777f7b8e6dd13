/*
 * Plain holder of four public string settings, each preset so a new instance carries defaults.
 */
package com.evrirex.parentsmeeting.modules.listenread.utils.websoket.entity;

public class AsrEntity {
    public String vad_max_sec = "125.0";//最大时长
    public String vad_pause_sec = "5.0";//暂停
    public String vad_st_sil_sec = "10.0";//开始前超时
    public String long_speech = "1";
}
