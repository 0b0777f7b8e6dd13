/*
 * Static helpers that record photo-wall interaction events, all built the same way. Each builds a
 * StableLogHashMap under an event label and tags it with a sequence code, a stable marker and the
 * interaction id. It then adds event-specific string fields and passes the map's data to the
 * ILiveLogger only when that logger is not null. The 1.x methods send to log2Huatuo under
 * EVENT_ID. The 100.x, 102.x, 4.x and 5.x methods send to log2SnoClick or log2SnoPv under
 * SNO_EVENT_ID. snoUploadTeacher also emits the 100.3 submit record after its own.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.config;

import android.content.Context;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class PhotoWallLog {
    /**
     * Event id for the click and page-view logger calls; SNO_EVENT_TYPE has the same value but is
     * written into the map as the eventtype field instead.
     */
    private static final String SNO_EVENT_ID = "photo_answer";
    private static final String SNO_EVENT_TYPE = "photo_answer";
    /**
     * Event id for every 1.x record sent through log2Huatuo.
     */
    private static final String EVENT_ID = "live_photo_wall";

    /**
     * 1  接收互动guid（stable）
     * 1.0  通知方法（params）oldState前一状态，nowState当前状态
     */
    public static void snoTakePhotoState(Context context, ILiveLogger dlLogger, String interactionId, int oldState, int newState) {
        // Both states are stored as decimal strings, e.g. oldState 1 and newState 2 become "1"
        // under oldState and "2" under nowState.
        StableLogHashMap map = new StableLogHashMap("takePhotoState");
        map.addSno("1.0").addStable("1")
                .addInteractionId(interactionId);
        map.put("oldState", oldState + "");
        map.put("nowState",newState+"");
        // The map is built even without a logger; a null logger just drops the record instead of
        // throwing.
        if (null != dlLogger) {
            dlLogger.log2Huatuo(EVENT_ID, map.getData());
        }
    }

    /**
     * 1  接收互动guid（stable）
     * 1.1  通知方法（params）
     */
    public static void snoReceiveStart(Context context, ILiveLogger dlLogger, String interactionId, String method, boolean start) {
        StableLogHashMap map = new StableLogHashMap("open");
        map.addSno("1.1").addStable("1")
                .addInteractionId(interactionId);
        map.put("method", method);
        // Booleans are concatenated with an empty string, so they are logged as the text "true" or
        // "false".
        map.put("start", start + "");
        if (null != dlLogger) {
            dlLogger.log2Huatuo(EVENT_ID, map.getData());
        }
    }

    /**
     * 1  接收互动guid（stable）
     * 1.2  拍照结果（params）
     */
    public static void snoTakePhoto(Context context, ILiveLogger dlLogger, String interactionId, boolean start) {
        StableLogHashMap map = new StableLogHashMap("takePhoto");
        map.addSno("1.2").addStable("1")
                .addInteractionId(interactionId);
        // Here the start argument carries the take-photo outcome and is stored under
        // takePhotoResult.
        map.put("takePhotoResult", start + "");
        if (null != dlLogger) {
            dlLogger.log2Huatuo(EVENT_ID, map.getData());
        }
    }


    /**
     * 1  接收互动guid（stable）
     * 1.3  上传阿里云（params）
     */
    public static void snoUploadAliyun(Context context, ILiveLogger dlLogger, String interactionId, boolean start, String url, long startTime) {
        StableLogHashMap map = new StableLogHashMap("uploadAliyun");
        map.addSno("1.3").addStable("1")
                .addInteractionId(interactionId);
        map.put("uploadResult", start + "");
        // The url goes under the key dec, the same key snoUploadTeacher uses for it.
        map.put("dec", url);
        if (null != dlLogger) {
            dlLogger.log2Huatuo(EVENT_ID, map.getData());
        }
    }

    /**
     * 1  接收互动guid（stable）
     * 1.4  上传老师（params）
     */
    public static void snoUploadTeacher(Context context, ILiveLogger dlLogger, String interactionId, boolean start, String url, long startTime) {
        StableLogHashMap map = new StableLogHashMap("uploadTeacher");
        map.addSno("1.4").addStable("1")
                .addInteractionId(interactionId);
        map.put("uploadResult", start + "");
        map.put("dec", url);
        if (null != dlLogger) {
            dlLogger.log2Huatuo(EVENT_ID, map.getData());
        }
        // Also emits the 100.3 submit record, passing the upload flag as the success flag and
        // System.currentTimeMillis minus startTime as a string, e.g. startTime 1000 and a current
        // time of 4500 give "3500"; this runs even with a null dlLogger because snoSubmit checks
        // that itself.
        snoSubmit(context,dlLogger,interactionId,start,System.currentTimeMillis()-startTime+"");
    }

    /**
     * 1  接收互动guid（stable）
     * 1.5  通知方法（params）
     */
    public static void snoReceiveOver(Context context, ILiveLogger dlLogger, String interactionId, String method, boolean userClose, boolean start) {
        StableLogHashMap map = new StableLogHashMap("stop");
        map.addSno("1.5").addStable("1")
                .addInteractionId(interactionId);
        map.put("method", method);
        // userClose is recorded beside method and start so a user-initiated close can be told
        // apart in the log.
        map.put("userClose",userClose+"");
        map.put("start", start + "");
        if (null != dlLogger) {
            dlLogger.log2Huatuo(EVENT_ID, map.getData());
        }
    }

    /**
     * 1  接收互动guid（stable）
     * 1.6 页面onResume（params）
     */
    public static void snoAPPonResume(Context context, ILiveLogger dlLogger, String interactionId, boolean start) {
        StableLogHashMap map = new StableLogHashMap("onResume");
        map.addSno("1.6").addStable("1")
                .addInteractionId(interactionId);
        map.put("start", start + "");
        if (null != dlLogger) {
            dlLogger.log2Huatuo(EVENT_ID, map.getData());
        }
    }
    /**
     * 1  接收互动guid（stable）
     * 1.7  页面onPause（params）
     */
    public static void snoAPPonPause(Context context, ILiveLogger dlLogger, String interactionId, boolean start) {
        StableLogHashMap map = new StableLogHashMap("onPause");
        map.addSno("1.7").addStable("1")
                .addInteractionId(interactionId);
        map.put("start", start + "");
        if (null != dlLogger) {
            dlLogger.log2Huatuo(EVENT_ID, map.getData());
        }
    }

    /**
     * 1  接收互动guid（stable）
     * 1.8  关闭页面（params）
     */
    public static void snoClosePager(Context context, ILiveLogger dlLogger, String interactionId, String method, boolean start) {
        StableLogHashMap map = new StableLogHashMap("closePager");
        map.addSno("1.8").addStable("1")
                .addInteractionId(interactionId);
        // The method argument is stored under the key tag here, not method as in the 1.1 and 1.5
        // records.
        map.put("tag", method);
        map.put("start", start + "");
        if (null != dlLogger) {
            dlLogger.log2Huatuo(EVENT_ID, map.getData());
        }
    }

    /**
     * 100（模块） 1（互动-表演类照片墙）
     * 100.1  start（方法开始）
     */
    public static void snoStart(Context context, ILiveLogger dlLogger, String interactionId, String method) {
        // Unlike the 1.x records, the 100.x records carry an eventtype field and use the SNO
        // logger calls; here the method string becomes signalType.
        StableLogHashMap map = new StableLogHashMap("start");
        map.addSno("100.1").addStable("1")
                .addInteractionId(interactionId);
        map.put("eventtype", SNO_EVENT_TYPE);
        map.put("signalType", method);
        if (null != dlLogger) {
            dlLogger.log2SnoClick(SNO_EVENT_ID, map.getData());
        }
    }

    /**
     * 100（模块） 1（互动-表演类照片墙）
     * 100.2  显示
     */
    public static void snoShow(Context context, ILiveLogger dlLogger, String interactionId) {
        // Shares the label show with snoEndShow; the two records differ only by their codes 100.2
        // and 102.2.
        StableLogHashMap map = new StableLogHashMap("show");
        map.addSno("100.2").addStable("1")
                .addInteractionId(interactionId);
        map.put("eventtype", SNO_EVENT_TYPE);
        if (null != dlLogger) {
            // Sent as a page view rather than a click.
            dlLogger.log2SnoPv(SNO_EVENT_ID, map.getData());
        }
    }


    /**
     * 100（模块） 1（互动-表演类照片墙）
     * 100.3  提交
     */
    public static void snoSubmit(Context context, ILiveLogger dlLogger, String interactionId, boolean success,String time) {
        StableLogHashMap map = new StableLogHashMap("submit");
        map.addSno("100.3").addStable("1")
                .addInteractionId(interactionId);
        map.put("eventtype", SNO_EVENT_TYPE);
        // time is stored as given under reqTime; snoUploadTeacher passes the elapsed milliseconds
        // here.
        map.put("reqTime", time);
        // The success flag goes through addEx rather than put, unlike every other flag in this
        // class.
        map.addEx(success);
        if (null != dlLogger) {
            dlLogger.log2SnoClick(SNO_EVENT_ID, map.getData());
        }

    }

    /**
     * 100（模块） 1（互动-表演类照片墙）
     * 100.4  接收
     */
    public static void snoReceive(Context context, ILiveLogger dlLogger, String interactionId) {
        StableLogHashMap map = new StableLogHashMap("receive");
        map.addSno("100.4").addStable("1")
                .addInteractionId(interactionId);
        map.put("eventtype", SNO_EVENT_TYPE);
        if (null != dlLogger) {
            dlLogger.log2SnoPv(SNO_EVENT_ID, map.getData());
        }
    }

    /**
     * 102（关闭）
     * 102.1  结束
     */
    public static void snoEnd(Context context, ILiveLogger dlLogger, String interactionId) {
        StableLogHashMap map = new StableLogHashMap("end");
        map.addSno("102.1").addStable("1")
                .addInteractionId(interactionId);
        map.put("eventtype", SNO_EVENT_TYPE);
        if (null != dlLogger) {
            dlLogger.log2SnoClick(SNO_EVENT_ID, map.getData());
        }
    }

    /**
     * 102（关闭）
     * 102.2  结束页展示
     */
    public static void snoEndShow(Context context, ILiveLogger dlLogger, String interactionId) {
        StableLogHashMap map = new StableLogHashMap("show");
        map.addSno("102.2").addStable("1")
                .addInteractionId(interactionId);
        map.put("eventtype", SNO_EVENT_TYPE);
        if (null != dlLogger) {
            dlLogger.log2SnoPv(SNO_EVENT_ID, map.getData());
        }
    }

    /**
     * 4（接口提交） 2（客户端请求）
     * 4.1  提交答题信息
     */
    public static void snoSubmit_4_1(Context context, ILiveLogger dlLogger, String interactionId, String time, String type) {
        StableLogHashMap map = new StableLogHashMap("submit");
        // The 4.x records use stable marker 2, where every other record here uses 1.
        map.addSno("4.1").addStable("2")
                .addInteractionId(interactionId);
        map.put("eventtype", SNO_EVENT_TYPE);
        // answerTime and answerType are stored exactly as the caller formatted them.
        map.put("answerTime", time);
        map.put("answerType", type);
        if (null != dlLogger) {
            dlLogger.log2SnoClick(SNO_EVENT_ID, map.getData());
        }
    }

    /**
     * 4（接口提交） 2（客户端请求）
     * 4.2  请求
     */
    public static void snoRequest_4_2(Context context, ILiveLogger dlLogger, String interactionId) {
        StableLogHashMap map = new StableLogHashMap("request");
        map.addSno("4.2").addStable("2")
                .addInteractionId(interactionId);
        map.put("eventtype", SNO_EVENT_TYPE);
        if (null != dlLogger) {
            dlLogger.log2SnoClick(SNO_EVENT_ID, map.getData());
        }
    }

    /**
     * 5（接口返回） 1（客户端响应）
     * 5.1  返回
     */
    public static void snoResponse_5_1(Context context, ILiveLogger dlLogger, String interactionId, String result, String time) {
        StableLogHashMap map = new StableLogHashMap("response");
        map.addSno("5.1").addStable("1")
                .addInteractionId(interactionId);
        map.put("eventtype", SNO_EVENT_TYPE);
        // result and time are stored verbatim under result and reqTime.
        map.put("result", result);
        map.put("reqTime", time);
        if (null != dlLogger) {
            dlLogger.log2SnoClick(SNO_EVENT_ID, map.getData());
        }
    }
}
