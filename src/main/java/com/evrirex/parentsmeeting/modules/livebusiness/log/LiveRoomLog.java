/*
 * Turns student actions and room lifecycle events in the live and playback room into analytics
 * records, and sends them through a LiveAndBackDebug sink. Each report builds a new
 * StableLogHashMap named after its event. It usually adds stable, sno and memory fields, adds any
 * event values as strings, and passes the map's data to one of the sink's umsAgentDebug channels.
 * The class keeps no state between calls, so the methods can be called in any order. All methods
 * but one catch and print any exception, so a failed report does not interrupt the caller;
 * fullScreenClick is the only one that lets a failure reach its caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * Offers only static methods and holds nothing but one constant, so calls never affect each other.
 */
public class LiveRoomLog {
    /**
     * The event type passed first on every report except the three 3v3 chat reports, which use
     * "livenew3v3frame" instead.
     */
    private static final String EVENTTYPE = "student_liveroom";

    /**
     * 点击搜索
     *
     * @param liveAndBackDebug
     * @param key
     */
    public static void hotword(LiveAndBackDebug liveAndBackDebug, String key) {
        // A null liveAndBackDebug is not checked here: the send below then throws a
        // NullPointerException, which the catch turns into a printed stack trace, and the event is
        // lost.
        try {

            // Each report starts a new map, so no field carries over from an earlier report.
            StableLogHashMap logHashMap = new StableLogHashMap("hotword");
            // put returns the map, so the search key chains straight into the stable, sno and
            // memory fields; the search text goes out under "value".
            logHashMap.put("value", key).addStable("2").addSno("199").addUseMemMb();
            // Most reports go through umsAgentDebugInter; only init, play success, play fail and
            // 3v3 chat data use umsAgentDebugSys, and only the chat-button show uses
            // umsAgentDebugPv.
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {

            // The exception is printed instead of rethrown, so a failed report cannot break the
            // screen code that called it.
            e.printStackTrace();
        }
    }

    /**
     * 成功进入教室
     *
     * @param liveAndBackDebug
     */
    public static void inliveRoom(LiveAndBackDebug liveAndBackDebug) {
        try {

            // addUseMemMb also returns the map, so it chains off the constructor. Entering the
            // room uses sno "199" and the Inter channel, unlike the other lifecycle reports.
            StableLogHashMap dataMap = new StableLogHashMap("inliveroom").addUseMemMb();
            dataMap.addStable("2").addSno("199");
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE,dataMap.getData());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 开始初始化直播间
     *
     * @param liveAndBackDebug
     */
    public static void liveRoomInitSuccess(LiveAndBackDebug liveAndBackDebug) {
        try {

            // Initialisation, play success and play fail share sno "199.1", which sets them apart
            // from the "199" reports under the same event type.
            StableLogHashMap dataMap = new StableLogHashMap("initSuccess").addUseMemMb();
            dataMap.addStable("2").addSno("199.1");
            liveAndBackDebug.umsAgentDebugSys(EVENTTYPE, dataMap.getData());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 播放直播间成功
     *
     * @param liveAndBackDebug
     */
    public static void liveRoomPlaySuccess(LiveAndBackDebug liveAndBackDebug, String ircStatus, int initModule) {
        try {

            StableLogHashMap dataMap = new StableLogHashMap("playSuccess").addUseMemMb();
            dataMap.addStable("2").addSno("199.1");
            // ircStatus is stored as given; initModule is converted with String.valueOf, so 3
            // becomes "3".
            dataMap.put("ircStatus",ircStatus);
            dataMap.put("initModule",String.valueOf(initModule));
            liveAndBackDebug.umsAgentDebugSys(EVENTTYPE, dataMap.getData());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 播放直播间失败
     *
     * @param liveAndBackDebug
     */
    public static void liveRoomPlayFail(LiveAndBackDebug liveAndBackDebug) {
        try {

            StableLogHashMap dataMap = new StableLogHashMap("playFail").addUseMemMb();
            // Carries no extra fields; only the event name "playFail" tells it apart from
            // playSuccess.
            dataMap.addStable("2").addSno("199.1");
            liveAndBackDebug.umsAgentDebugSys(EVENTTYPE, dataMap.getData());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 发言
     *
     * @param liveAndBackDebug
     */
    public static void sendMessage(LiveAndBackDebug liveAndBackDebug, String menssage) {
        try {

            StableLogHashMap logHashMap = new StableLogHashMap("sendMessage").addUseMemMb();
            // The whole message text is sent under "value".
            logHashMap.put("value", menssage).addStable("2").addSno("199");
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 点击输入框
     *
     * @param liveAndBackDebug
     */
    public static void InputBox(LiveAndBackDebug liveAndBackDebug) {
        try {

            StableLogHashMap dataMap = new StableLogHashMap("InputBox").addUseMemMb();
            dataMap.addStable("2").addSno("199");
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE,dataMap.getData());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 点击表情
     *
     * @param liveAndBackDebug
     */
    public static void emoji(LiveAndBackDebug liveAndBackDebug) {
        try {

            StableLogHashMap logHashMap = new StableLogHashMap("emoji");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 切换到直接
     *
     * @param liveAndBackDebug
     */
    public static void switchToLecturer(LiveAndBackDebug liveAndBackDebug, boolean on) {
        try {
            // Starts at "off" and changes only when on is true, so the value is always either "on"
            // or "off".
            String click = "off";
            if(on){
                click = "on";
            }
            StableLogHashMap logHashMap = new StableLogHashMap("switchToLecturer");
            logHashMap.put("value", click).addStable("2").addSno("199").addUseMemMb();
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 拖动声音
     *
     * @param liveAndBackDebug
     */
    public static void voice(LiveAndBackDebug liveAndBackDebug, float voice) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("voice");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            // "" + voice uses Java's float text form, so 0.5f is sent as "0.5" and 1f as "1.0".
            logHashMap.put("value", "" + voice);
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拖动亮度
     *
     * @param liveAndBackDebug
     */
    public static void light(LiveAndBackDebug liveAndBackDebug, float light) {
        try {

            StableLogHashMap logHashMap = new StableLogHashMap("light");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            // Uses the same conversion as voice: a brightness of 0.25f becomes "0.25".
            logHashMap.put("value", "" + light);
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击截屏
     *
     * @param liveAndBackDebug
     */
    public static void screenCapture(LiveAndBackDebug liveAndBackDebug) {
        try {

            StableLogHashMap logHashMap = new StableLogHashMap("screenCapture");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 点击排行
     *
     * @param liveAndBackDebug
     */
    public static void ranking(LiveAndBackDebug liveAndBackDebug) {
        try {

            StableLogHashMap logHashMap = new StableLogHashMap("ranking");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 打点（小打点/大打点）
     *
     * @param liveAndBackDebug
     */
    public static void mark(LiveAndBackDebug liveAndBackDebug) {
        try {

            // This overload sends event "mark" with only the common fields, unlike the detailed
            // overload below.
            StableLogHashMap logHashMap = new StableLogHashMap("mark");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 打点（大打点，不懂）
     *
     * @param liveAndBackDebug
     */
    public static void mark(LiveAndBackDebug liveAndBackDebug, String id, String stuId, String livePlayTime, long serverLiveStartTime, int liveType) {
        // Passes an empty reportLink, so this overload and markUnknow produce the same
        // "mark_notUnderstand" record shape.
        markUnknow(liveAndBackDebug, id, stuId, livePlayTime, serverLiveStartTime, liveType, "");
    }

    /**
     * Catches and prints its own failures, so the delegating mark overload above also never
     * throws.
     */
    public static void markUnknow(LiveAndBackDebug liveAndBackDebug, String id, String stuId, String livePlayTime, long serverLiveStartTime, int liveType, String reportLink) {
        try {

            StableLogHashMap logHashMap = new StableLogHashMap("mark_notUnderstand");
            logHashMap.put("planId", id);
            logHashMap.put("stuId", stuId);
            logHashMap.put("playTime", livePlayTime);
            // The long start time is sent as decimal text, so 123456 becomes "123456"; liveType
            // gets the same int-to-text conversion below.
            logHashMap.put("serverTime", String.valueOf(serverLiveStartTime));
            logHashMap.put("liveType", String.valueOf(liveType));
            logHashMap.put("reportLink", reportLink);
            // Stable, sno and memory go into the same map after the six keyed values, and getData
            // then hands all of them to the sink.
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 返回
     *
     * @param liveAndBackDebug
     */
    public static void back(LiveAndBackDebug liveAndBackDebug) {
        try {

            StableLogHashMap logHashMap = new StableLogHashMap("back");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 刷新
     *
     * @param liveAndBackDebug
     */
    public static void refresh(LiveAndBackDebug liveAndBackDebug) {
        try {

            StableLogHashMap logHashMap = new StableLogHashMap("refresh");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 拖动视频
     *
     * @param liveAndBackDebug
     */
    public static void dragVideo(LiveAndBackDebug liveAndBackDebug, String currentTimeInMinutesStart, String currentTimeInMinutesEnd) {
        try {

            StableLogHashMap logHashMap = new StableLogHashMap("drag");
            // Start and end positions are sent exactly as the caller formats them; both puts chain
            // before the common fields.
            logHashMap.put("startLocation", currentTimeInMinutesStart).put("endLocation", currentTimeInMinutesEnd)
                    .addStable("2").addSno("199").addUseMemMb();
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 切换视频速度
     *
     * @param liveAndBackDebug
     * @param name
     */
    public static void speed(LiveAndBackDebug liveAndBackDebug, String name) {
        try {

            StableLogHashMap logHashMap = new StableLogHashMap("speed");
            // The chosen speed name is sent as given under "value".
            logHashMap.put("value", name).addStable("2").addSno("199").addUseMemMb();
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 播放按钮被点击
     *
     * @param liveAndBackDebug
     * @param positon
     */
    public static void playBtnClick(LiveAndBackDebug liveAndBackDebug, boolean play, int positon) {
        try {
            // Defaults to "pause"; only play == true gives "play".
            String status = "pause";
            if (play) {
                status = "play";
            }
            StableLogHashMap logHashMap = new StableLogHashMap("play");
            logHashMap.put("value", status).addStable("2").addSno("199").addUseMemMb();
            // positon is sent under "type", not under a position key; for example 2 becomes "2".
            logHashMap.put("type", "" + positon);
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 全屏按钮点击事件，成功打开全屏为on，切换回竖屏为off
     *
     * @param liveAndBackDebug
     * @param isLands
     */
    public static void fullScreenClick(LiveAndBackDebug liveAndBackDebug, boolean isLands) {
        // Has no try block. A null sink is skipped by this check, but any exception from the map
        // or the sink reaches the caller.
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("full_screen_click");
            // isLands true gives "on" and false gives "off". This record has no memory field and
            // uses sno "201".
            logHashMap.put("buttonClick", isLands?"on":"off").addStable("2").addSno("201");
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
        }
    }

    /**
     * 背景列表
     *
     * @param liveAndBackDebug
     */
    public static void marklist(LiveAndBackDebug liveAndBackDebug) {
        try {

            // The list, student and teacher list reports carry only the common fields under sno
            // "199".
            StableLogHashMap logHashMap = new StableLogHashMap("marklist");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 列表项目交流
     *
     * @param liveAndBackDebug
     */
    public static void studentmark(LiveAndBackDebug liveAndBackDebug) {
        try {

            StableLogHashMap logHashMap = new StableLogHashMap("studentmark");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 列表项目老师
     *
     * @param liveAndBackDebug
     */
    public static void teachermark(LiveAndBackDebug liveAndBackDebug) {
        try {

            StableLogHashMap logHashMap = new StableLogHashMap("teachermark");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 列表项目老师查看上一个下一个
     *
     * @param liveAndBackDebug
     */
    public static void teachermarkswitch(LiveAndBackDebug liveAndBackDebug, boolean forward) {
        try {

            StableLogHashMap logHashMap = new StableLogHashMap("teachermarkswitch");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            // forward true sends "forward"; anything else sends "back".
            logHashMap.put("value", forward ? "forward" : "back");
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 切换回放
     *
     * @param liveAndBackDebug
     * @param value
     */
    public static void switchPlayback(LiveAndBackDebug liveAndBackDebug, int value) {
        try {

            StableLogHashMap logHashMap = new StableLogHashMap("switchPlayback");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            // The int value is sent as decimal text, so 1 becomes "1".
            logHashMap.put("value", "" + value);
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 关闭列表
     *
     * @param liveAndBackDebug
     */
    public static void closeMarkerList(LiveAndBackDebug liveAndBackDebug) {
        try {

            StableLogHashMap logHashMap = new StableLogHashMap("closeMarkerList");
            // Closing, choosing and deleting markers use sno "1.1" instead of "199".
            logHashMap.addStable("2").addSno("1.1").addUseMemMb();
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 选择项目
     *
     * @param liveAndBackDebug
     */
    public static void chooseMarker(LiveAndBackDebug liveAndBackDebug, String markerid, String markertime, String markernumber, String markertype) {
        try {

            StableLogHashMap logHashMap = new StableLogHashMap("chooseMarker");
            logHashMap.addStable("2").addSno("1.1").addUseMemMb();
            // The marker fields are stored as given. Only chooseMarker adds markertype;
            // deleteMarker sends the other three.
            logHashMap.put("markerid", markerid);
            logHashMap.put("markertime", markertime);
            logHashMap.put("markernumber", markernumber);
            logHashMap.put("markertype", markertype);
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 删除点
     *
     * @param liveAndBackDebug
     */
    public static void deleteMarker(LiveAndBackDebug liveAndBackDebug, String markerid, String markertime, String markernumber) {
        try {

            StableLogHashMap logHashMap = new StableLogHashMap("deleteMarker");
            logHashMap.addStable("2").addSno("1.1").addUseMemMb();
            logHashMap.put("markerid", markerid);
            logHashMap.put("markertime", markertime);
            logHashMap.put("markernumber", markernumber);
            liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 3v3聊天开关按钮显示
     */
    public static void live3v3ChatStateBtnShow(LiveAndBackDebug liveAndBackDebug) {
        // The 3v3 and mode reports check for a null sink first, so with null they do nothing
        // instead of printing a trace.
        if (liveAndBackDebug != null) {
            try {

                StableLogHashMap logHashMap = new StableLogHashMap("chat-change-button");
                // No stable field here. The show report uses sno "5.1" and the click report uses
                // "5.2" under the same event name.
                logHashMap.addSno("5.1").addUseMemMb();
                // Showing the button is reported through umsAgentDebugPv, while the click below
                // goes through umsAgentDebugInter.
                liveAndBackDebug.umsAgentDebugPv("livenew3v3frame", logHashMap.getData());
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * 3v3聊天开关按钮点击
     */
    public static void live3v3ChatStateBtnClick(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            try {

                StableLogHashMap logHashMap = new StableLogHashMap("chat-change-button");
                logHashMap.addSno("5.2").addUseMemMb();
                liveAndBackDebug.umsAgentDebugInter("livenew3v3frame", logHashMap.getData());
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * 3v3聊天数据
     */
    public static void live3v3ChatData(LiveAndBackDebug liveAndBackDebug, int team, int mass) {
        if (liveAndBackDebug != null) {
            try {

                StableLogHashMap logHashMap = new StableLogHashMap("3v3chat");
                // The counts are turned into text, so team 4 and mass 10 send "4" and "10". This
                // record has no stable, sno or memory field.
                logHashMap.put("teamchatnum", "" + team);
                logHashMap.put("chasschatnum", "" + mass);
                liveAndBackDebug.umsAgentDebugSys("livenew3v3frame", logHashMap.getData());
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    //------------------自适应
    //点击切换
    public static void changeMode(LiveAndBackDebug liveAndBackDebug) {
        // From here to applyModePopup, each report has the same form: null check, event name,
        // stable "2", sno "1.1", memory, then umsAgentDebugInter.
        if (liveAndBackDebug != null) {
            try {

                StableLogHashMap logHashMap = new StableLogHashMap("changeMode");
                logHashMap.addStable("2").addSno("1.1").addUseMemMb();
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    //流畅
    public static void fluentMode(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            try {

                // Fluent and standard mode differ only by event name; neither records the chosen
                // quality as a field.
                StableLogHashMap logHashMap = new StableLogHashMap("fluentMode");
                logHashMap.addStable("2").addSno("1.1").addUseMemMb();
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    //标清
    public static void standardMode(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            try {

                StableLogHashMap logHashMap = new StableLogHashMap("standardMode");
                logHashMap.addStable("2").addSno("1.1").addUseMemMb();
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    //悬浮窗口显示
    public static void modePopup(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            try {

                // Popup show, close and apply are three separate event names with no extra fields.
                StableLogHashMap logHashMap = new StableLogHashMap("modePopup");
                logHashMap.addStable("2").addSno("1.1").addUseMemMb();
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    //取消提示框
    public static void closeModePopup(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            try {

                StableLogHashMap logHashMap = new StableLogHashMap("closeModePopup");
                logHashMap.addStable("2").addSno("1.1").addUseMemMb();
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }


    /**
     * 应用点击
     *
     * @param liveAndBackDebug
     */
    public static void applyModePopup(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            try {

                StableLogHashMap logHashMap = new StableLogHashMap("applyModePopup");
                logHashMap.addStable("2").addSno("1.1").addUseMemMb();
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * 推出到外面
     *
     * @param liveAndBackDebug
     */
    public static void popupArriveclassExit(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            try {

                StableLogHashMap logHashMap = new StableLogHashMap("popup_arriveclass_exit");
                // The exit, arrival and playback-view reports go back to sno "199" and keep the
                // null check.
                logHashMap.addStable("2").addSno("199").addUseMemMb();
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * 切到小窗次数
     *
     * @param liveAndBackDebug
     */
    public static void firstArriveTimes(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            try {

                // Carries no counter field; each call adds one record.
                StableLogHashMap logHashMap = new StableLogHashMap("first_arrive_times");
                logHashMap.addStable("2").addSno("199").addUseMemMb();
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * 小窗停留
     *
     * @param liveAndBackDebug
     */
    public static void firstArriveStay(LiveAndBackDebug liveAndBackDebug, long value) {
        if (liveAndBackDebug != null) {
            try {

                StableLogHashMap logHashMap = new StableLogHashMap("first_arrive_stay");
                logHashMap.addStable("2").addSno("199").addUseMemMb();
                // The long value is stored under "endvideo", so 4500 becomes "4500".
                logHashMap.put("endvideo", "" + value);
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * 有直播回放页面离开事件
     *
     * @param liveAndBackDebug
     */
    public static void playBackView(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            try {

                // The record carries only the common fields.
                StableLogHashMap logHashMap = new StableLogHashMap("playback_view");
                logHashMap.addStable("2").addSno("199").addUseMemMb();
                liveAndBackDebug.umsAgentDebugInter(EVENTTYPE, logHashMap.getData());
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }
}
