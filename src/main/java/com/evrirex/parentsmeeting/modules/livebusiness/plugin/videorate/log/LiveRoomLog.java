/*
 * Records student live-room and playback interactions by building one StableLogHashMap per event
 * and handing its data to the supplied ILiveLogger. Each method names its event in the
 * StableLogHashMap constructor, adds fields through chained put/addStable/addSno/addUseMemMb
 * calls, then sends getData() through log2SnoClick, log2SnoSys or log2SnoPv. Most methods tag the
 * event with EVENTTYPE, and the 3v3 chat methods use "livenew3v3frame" instead. No state is shared
 * between calls, so the methods can be called in any order. Most methods catch every Exception and
 * only print its stack trace, so a logging failure never reaches the caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

/**
 * Holds only static methods and one constant; nothing is created or kept between calls.
 */
public class LiveRoomLog {

    /**
     * Category passed to the logger by every method except the three live3v3 ones, so events from
     * this room can be grouped under one type.
     */
    private static final String EVENTTYPE = "student_liveroom";

    //自定义热词
    public static void hotword( ILiveLogger iLiveLogger, String hotword) {
        // With a null logger the call below throws NullPointerException, which this catch
        // swallows, so a missing logger quietly drops the event.
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("hotword");
            // The chain is called on the same stableLogHashMap that getData() reads below, so put
            // must return a builder that feeds that map for the fields to reach the log. The
            // hotword text goes under "value" next to the stable "2", sno "199" and memory fields.
            stableLogHashMap.put("value", hotword).addStable("2").addSno("199").addUseMemMb();
            // Click channel: the hotword is logged as a user action, not a system event.
            iLiveLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Logs entering the room with no extra payload beyond memory use, stable "2" and sno "199".
     */
    public static void inliveRoom( ILiveLogger iLiveLogger) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("inliveroom");
            stableLogHashMap.addUseMemMb();
            stableLogHashMap.addStable("2").addSno("199");
            iLiveLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same field set as inliveRoom, but sno "199.1" and the system channel mark this as a
     * lifecycle event rather than a tap.
     */
    public static void liveRoomInitSuccess(ILiveLogger iLiveLogger) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("initSuccess");
            stableLogHashMap.addUseMemMb();
            stableLogHashMap.addStable("2").addSno("199.1");
            // log2SnoSys sends through the system channel, shared with playSuccess and playFail.
            iLiveLogger.log2SnoSys(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the caller's IRC status text and the module count or id as strings, e.g. initModule 3
     * becomes "3" via String.valueOf.
     */
    public static void liveRoomPlaySuccess(ILiveLogger iLiveLogger, String ircStatus, int initModule) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("playSuccess");
            stableLogHashMap.addUseMemMb();
            stableLogHashMap.addStable("2").addSno("199.1");
            stableLogHashMap.put("ircStatus", ircStatus);
            stableLogHashMap.put("initModule", String.valueOf(initModule));
            iLiveLogger.log2SnoSys(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failure counterpart of liveRoomPlaySuccess: same sno "199.1" and system channel, but no
     * ircStatus or initModule fields.
     */
    public static void liveRoomPlayFail( ILiveLogger iLiveLogger) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("playFail");
            stableLogHashMap.addUseMemMb();
            stableLogHashMap.addStable("2").addSno("199.1");
            iLiveLogger.log2SnoSys(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //直播、回放发送评论
    public static void sendMessage( ILiveLogger iLiveLogger, String brief) {
        // The comment text passed as brief is stored under "value", so its full content ends up in
        // the log record.
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("sendMessage");
            stableLogHashMap.addUseMemMb();
            stableLogHashMap.put("value", brief).addStable("2").addSno("199");
            iLiveLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs only that the input box was used, without any typed text.
     */
    public static void InputBox( ILiveLogger iLiveLogger){
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("InputBox");
            stableLogHashMap.addUseMemMb();
            stableLogHashMap.addStable("2").addSno("199");
            iLiveLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //直播、回放emj按钮
    public static void emoji( ILiveLogger iLiveLogger) {
        // Fields are added in a different order than in sendMessage, but the map receives the same
        // stable, sno and memory entries.
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("emoji");
            stableLogHashMap.addStable("2").addSno("199").addUseMemMb();
            iLiveLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //"播放器播放状态";
    public static void playBtnClick( ILiveLogger iLiveLogger, boolean playing, int pagerPos) {
        // The boolean becomes "play" when true and "pause" when false, so the record shows the
        // state the button reports.
        try {
            String state;
            if (playing) {
                state = "play";
            } else {
                state = "pause";
            }
            StableLogHashMap stableLogHashMap = new StableLogHashMap("play");
            stableLogHashMap.put("value", state).addStable("2").addSno("199").addUseMemMb();
            // pagerPos goes under "type" as a decimal string through concatenation, e.g. 2 gives
            // "2".
            stableLogHashMap.put("type", "" + pagerPos);
            iLiveLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //全屏和非全屏按钮点击
    public static void fullScreenClick( ILiveLogger iLiveLogger,boolean isFull){
        // Unlike most methods here, this one has a null check but no try/catch, so an exception
        // from the map or the logger reaches the caller; it also adds no memory-use field and uses
        // sno "201".
        if (iLiveLogger!=null){
            StableLogHashMap stableLogHashMap = new StableLogHashMap("full_screen_click");
            // true is written as "on" and false as "off" under the key "buttonClick", not "value".
            stableLogHashMap.put("buttonClick",isFull?"on":"off");
            stableLogHashMap.addStable("2").addSno("201");
            iLiveLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
        }
    }

    //切换主讲画面
    public static void switchToLecturer( ILiveLogger iLiveLogger, boolean enable) {
        // Maps enable to "on" or "off" under "value", the same wording fullScreenClick uses.
        try {
            String state;
            if (enable) {
                state = "on";
            } else {
                state = "off";
            }
            StableLogHashMap stableLogHashMap = new StableLogHashMap("switchToLecturer");
            stableLogHashMap.put("value", state).addStable("2").addSno("199").addUseMemMb();
            iLiveLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //音量调节
    public static void voice( ILiveLogger iLiveLogger, float value) {
        // A float volume is stored under "value" by string concatenation, e.g. 0.5f gives "0.5".
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("voice");
            stableLogHashMap.addStable("2").addSno("199").addUseMemMb();
            // Put after the chain, so value joins the same map before getData() is read.
            stableLogHashMap.put("value", "" + value);
            iLiveLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //光亮调节
    public static void light( ILiveLogger iLiveLogger, float value) {
        // Same shape as voice; the brightness float is written under "value" as text, e.g. 0.75f
        // gives "0.75".
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("light");
            stableLogHashMap.addStable("2").addSno("199").addUseMemMb();
            stableLogHashMap.put("value", "" + value);
            iLiveLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain click event with the common stable "2", sno "199" and memory fields only.
     */
    public static void screenCapture( ILiveLogger iLiveLogger) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("screenCapture");
            stableLogHashMap.addStable("2").addSno("199").addUseMemMb();
            iLiveLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // "排行榜"
    public static void ranking( ILiveLogger iLiveLogger) {
        // Records that the ranking view was opened, with no extra fields.
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("ranking");
            stableLogHashMap.addStable("2").addSno("199").addUseMemMb();
            iLiveLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //点击做标记按钮
    public static void mark( ILiveLogger iLiveLogger) {
        // No-argument overload logs the event "mark"; the overload below logs "mark_notUnderstand"
        // with class and timing fields.
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("mark");
            stableLogHashMap.addStable("2").addSno("199").addUseMemMb();
            iLiveLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //点击做标记按钮_网络课程
    public static void mark( ILiveLogger iLiveLogger, String ClassID, String courseId
            , String courseName, long modeTime, int liveType) {
        // Two overloads share the name mark, and Java chooses between them by argument count, so
        // calling with only the logger sends "mark".
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("mark_notUnderstand");
            // Each argument goes into its own key in parameter order: planId, stuId, playTime,
            // serverTime, then liveType; the long and int are turned into decimal strings by
            // String.valueOf.
            stableLogHashMap.put("planId", ClassID);
            stableLogHashMap.put("stuId", courseId);
            stableLogHashMap.put("playTime", courseName);
            stableLogHashMap.put("serverTime", String.valueOf(modeTime));
            stableLogHashMap.put("liveType", String.valueOf(liveType));
            stableLogHashMap.addStable("2").addSno("199").addUseMemMb();
            iLiveLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //回退按钮
    public static void back( ILiveLogger iLiveLogger) {
        // Logs the back button with only the common fields.
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("back");
            stableLogHashMap.addStable("2").addSno("199").addUseMemMb();
            iLiveLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //刷新按钮
    public static void refresh( ILiveLogger iLiveLogger) {
        // Logs the refresh button with only the common fields.
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("refresh");
            stableLogHashMap.addStable("2").addSno("199").addUseMemMb();
            iLiveLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //拖动视频播放
    public static void dragVideo( ILiveLogger iLiveLogger, String start, String end) {
        // Start and end positions arrive as strings and are stored as given, so their format is
        // the caller's.
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("drag");
            // Two puts are chained before the common fields, showing that put returns an object
            // that accepts further put calls.
            stableLogHashMap.put("startLocation", start).put("endLocation", end)
                    .addStable("2").addSno("199").addUseMemMb();
            iLiveLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //speed
    public static void speed( ILiveLogger iLiveLogger, String value) {
        // The speed string goes under "value" as given, e.g. "1.5" stays "1.5".
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("speed");
            stableLogHashMap.put("value", value).addStable("2").addSno("199").addUseMemMb();
            iLiveLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs opening the mark list with the common click fields.
     */
    public static void marklist( ILiveLogger iLiveLogger) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("marklist");
            stableLogHashMap.addStable("2").addSno("199").addUseMemMb();
            iLiveLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the student mark entry with the common click fields.
     */
    public static void studentmark( ILiveLogger iLiveLogger) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("studentmark");
            stableLogHashMap.addStable("2").addSno("199").addUseMemMb();
            iLiveLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the teacher mark entry with the common click fields.
     */
    public static void teachermark( ILiveLogger iLiveLogger) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("teachermark");
            stableLogHashMap.addStable("2").addSno("199").addUseMemMb();
            iLiveLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void teachermarkswitch( ILiveLogger iLiveLogger, boolean forward) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("teachermarkswitch");
            stableLogHashMap.addStable("2").addSno("199").addUseMemMb();
            // true is stored as "forward" and false as "back", so both directions of switching
            // share one event name.
            stableLogHashMap.put("value", forward ? "forward" : "back");
            iLiveLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void switchPlayback( ILiveLogger iLiveLogger, int pos) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("switchPlayback");
            stableLogHashMap.addStable("2").addSno("199").addUseMemMb();
            // pos is written as its decimal string, e.g. 0 gives "0".
            stableLogHashMap.put("value", "" + pos);
            iLiveLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void closeMarkerList( ILiveLogger iLiveLogger) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("closeMarkerList");
            // Marker-list events use sno "1.1" instead of "199", like the mode-popup events
            // further down.
            stableLogHashMap.addStable("2").addSno("1.1").addUseMemMb();
            iLiveLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void chooseMarker( ILiveLogger iLiveLogger, String id, String time, String number, String type) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("chooseMarker");
            stableLogHashMap.addStable("2").addSno("1.1").addUseMemMb();
            // The four marker details are stored under their own keys as passed; a null argument
            // is handed to put unchanged.
            stableLogHashMap.put("markerid", id);
            stableLogHashMap.put("markertime", time);
            stableLogHashMap.put("markernumber", number);
            stableLogHashMap.put("markertype", type);
            iLiveLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteMarker( ILiveLogger iLiveLogger, String id, String time, String number) {
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("deleteMarker");
            stableLogHashMap.addStable("2").addSno("1.1").addUseMemMb();
            // Same keys as chooseMarker minus markertype, so a deleted marker is matched by id,
            // time and number.
            stableLogHashMap.put("markerid", id);
            stableLogHashMap.put("markertime", time);
            stableLogHashMap.put("markernumber", number);
            iLiveLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void live3v3ChatStateBtnShow( ILiveLogger iLiveLogger) {
        // Null guard plus try/catch: a null logger skips the event without relying on a caught
        // exception.
        if (iLiveLogger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("chat-change-button");
                // No addStable call, so these 3v3 events carry only sno "5.1" and memory use.
                stableLogHashMap.addSno("5.1").addUseMemMb();
                // Sent as a page view, the only log2SnoPv call here, while the click on the same
                // button below uses the click channel.
                iLiveLogger.log2SnoPv("livenew3v3frame", stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void live3v3ChatStateBtnClick( ILiveLogger iLiveLogger) {
        if (iLiveLogger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("chat-change-button");
                // Same event name as the show event; the sno "5.2" and the click channel separate
                // the two.
                stableLogHashMap.addSno("5.2").addUseMemMb();
                iLiveLogger.log2SnoClick("livenew3v3frame", stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void live3v3ChatData( ILiveLogger iLiveLogger, int team, int chass) {
        if (iLiveLogger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("3v3chat");
                // Both counts are written as decimal strings through concatenation, e.g. team 4
                // gives "4".
                stableLogHashMap.put("teamchatnum", "" + team);
                stableLogHashMap.put("chasschatnum", "" + chass);
                // The only event with neither sno, stable nor memory fields; it carries just the
                // two counts on the system channel.
                iLiveLogger.log2SnoSys("livenew3v3frame", stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The mode events that follow all share stable "2", sno "1.1", EVENTTYPE and the click
     * channel; only the event name changes.
     */
    public static void changeMode( ILiveLogger iLiveLogger) {
        if (iLiveLogger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("changeMode");
                stableLogHashMap.addStable("2").addSno("1.1").addUseMemMb();
                iLiveLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs choosing the fluent mode with the shared mode-event fields.
     */
    public static void fluentMode( ILiveLogger iLiveLogger) {
        if (iLiveLogger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("fluentMode");
                stableLogHashMap.addStable("2").addSno("1.1").addUseMemMb();
                iLiveLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs choosing the standard mode with the shared mode-event fields.
     */
    public static void standardMode( ILiveLogger iLiveLogger) {
        if (iLiveLogger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("standardMode");
                stableLogHashMap.addStable("2").addSno("1.1").addUseMemMb();
                iLiveLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs showing the mode popup with the shared mode-event fields.
     */
    public static void modePopup( ILiveLogger iLiveLogger) {
        if (iLiveLogger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("modePopup");
                stableLogHashMap.addStable("2").addSno("1.1").addUseMemMb();
                iLiveLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs closing the mode popup with the shared mode-event fields.
     */
    public static void closeModePopup( ILiveLogger iLiveLogger) {
        if (iLiveLogger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("closeModePopup");
                stableLogHashMap.addStable("2").addSno("1.1").addUseMemMb();
                iLiveLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs applying the choice in the mode popup with the shared mode-event fields.
     */
    public static void applyModePopup( ILiveLogger iLiveLogger) {
        if (iLiveLogger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("applyModePopup");
                stableLogHashMap.addStable("2").addSno("1.1").addUseMemMb();
                iLiveLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //天天上课窗口，点击"知道了”退出教室
    public static void popupArriveclassExit( ILiveLogger iLiveLogger) {
        // Guarded like the 3v3 methods, so a null logger is skipped before any map is built.
        if (iLiveLogger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("popup_arriveclass_exit");
                stableLogHashMap.addStable("2").addSno("199").addUseMemMb();
                iLiveLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //日常-首次到达上课主页窗口次数
    public static void firstArriveTimes(ILiveLogger iLiveLogger) {
        // Counts one arrival each time it is called; the caller decides whether an arrival is the
        // first one.
        if (iLiveLogger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("first_arrive_times");
                stableLogHashMap.addStable("2").addSno("199").addUseMemMb();
                iLiveLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    //日常-首次到达上课主页窗口停留时间
    public static void firstArriveStay(ILiveLogger iLiveLogger, long stayTime) {
        // The stay time is logged as given; this method applies no unit or range check.
        if (iLiveLogger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("first_arrive_stay");
                stableLogHashMap.addStable("2").addSno("199").addUseMemMb();
                // stayTime goes under "endvideo" as a decimal string, e.g. 12000 gives "12000".
                stableLogHashMap.put("endvideo", stayTime+"");
                iLiveLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs opening the playback view with the common stable, sno "199" and memory fields.
     */
    public static void playBackView(ILiveLogger iLiveLogger) {
        if (iLiveLogger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("playback_view");
                stableLogHashMap.addStable("2").addSno("199").addUseMemMb();
                iLiveLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
