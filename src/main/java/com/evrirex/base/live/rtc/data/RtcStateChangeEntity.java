/*
 * Holds a teacher RTC state-change message: a type string plus a body carrying a student live id,
 * a video-or-audio kind, a gold count, an on/off status and a video status string.
 */
package com.evrirex.base.live.rtc.data;

/**
 * Description 直播间老师RTCState改变信息
 * <p>
 */

public class RtcStateChangeEntity {

    public String type;
    public StateChangeData body;



    public class StateChangeData {
        public String id; //    studentliveid 学生的liveid
        public int type; //    1视频、2音频
        public int goldcount; //  金币数量
        public int status; //    1开启、0关闭   type = 1,2时
        public String videoStatus; // studentliveid：1，关闭视频

        @Override
        public String toString() {
            // Lists every body field, for logging the message.
            return "StateChangeData{" +
                    "id='" + id + '\'' +
                    ", type=" + type +
                    ", goldcount=" + goldcount +
                    ", status=" + status +
                    ", videoStatus=" + videoStatus +
                    '}';
        }
    }
}
