/*
 * Holds per-context tracking state for a live room and turns UI events into calls on
 * LivePublicBuryStrLog, filling in the stored lesson id, video type, room type and content type.
 * getDefault hands out one instance per context. setLiveGetInfo must be called before any event
 * method; until then every event method returns without reporting. Room type is fixed when the
 * instance is created, from the context's activity class, while video type and content type can be
 * changed later through setVideoType.
 */
package com.evrirex.parentsmeeting.modules.livepublic.util;

import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livepublic.fragment.LightLiveVideoActivity;
import com.evrirex.parentsmeeting.modules.livepublic.fragment.LightlivePlaybackVideoActivity;

public class LivePublicBuryLog {
    /**
     * 课程ID
     */
    private String plan_id = "";
    /**
     * 商品id
     */
    private String item_id = "";
    /**
     * Defaults used until setVideoType replaces them; con_type feeds the 08.10.001, 08.10.002 and
     * 08.10.003 events as their last argument.
     */
    private String con_type = "3";
    private String videotype = "4";
    private String stu_id = "";
    private String liveroom_type = "1";
    private String source_id = "";
    private String creator_id = "";
    private LiveGetInfo liveGetInfo;

    /**
     * Reuses the instance ProxUtil has stored for this context and class. Only on a miss does it
     * build one, choosing liveroom_type "2" for the two light-live activity contexts and "1" for
     * any other. It then stores it so later calls with the same context get the same object.
     */
    public static LivePublicBuryLog getDefault(Context context) {
        LivePublicBuryLog buryLog = ProxUtil.getProxUtil().get(context, LivePublicBuryLog.class);
        if (buryLog == null) {
            buryLog = new LivePublicBuryLog();
            if (context instanceof LightLiveVideoActivity ||
                    context instanceof LightlivePlaybackVideoActivity) {
                buryLog.liveroom_type = "2";
            } else {
                buryLog.liveroom_type = "1";
            }
            ProxUtil.getProxUtil().put(context, LivePublicBuryLog.class, buryLog);
        }
        return buryLog;
    }

    public void setVideoType(String videotype, String typeid) {
        this.videotype = videotype;
        this.con_type = typeid;
    }

    /**
     * The argument must be non-null because it is dereferenced at once. plan_id and item_id both
     * take the info's id, and creator_id is the creator id turned into a string.
     */
    public void setLiveGetInfo(LiveGetInfo mLiveGetInfo) {
        this.liveGetInfo = mLiveGetInfo;
        plan_id = liveGetInfo.getId();
        item_id = liveGetInfo.getId();
        stu_id = liveGetInfo.getStuId();
        creator_id = String.valueOf(liveGetInfo.getCreatorId());
    }

    /**
     * Arguments land positionally in the StrLog method: list goes to its content slot, videotype
     * to s_r, content to source and liveroom_type to btype.
     */
    public void click_08_11_001(String content,String list) {
        if (liveGetInfo == null) {
            return;
        }
        LivePublicBuryStrLog.click_08_11_001(item_id, list, videotype,content, liveroom_type);
    }


    public void click_08_11_002(String content) {
        if (liveGetInfo == null) {
            return;
        }
        LivePublicBuryStrLog.click_08_11_002(item_id, content, videotype, liveroom_type);

    }


    public void click_08_12_001(String teacherType,String content,String list) {
        if (liveGetInfo == null) {
            return;
        }
        LivePublicBuryStrLog.click_08_12_001(item_id, list, videotype, liveroom_type, teacherType,content);
    }

    public void show_08_10_001(String list) {
        if (liveGetInfo == null) {
            return;
        }
        LivePublicBuryStrLog.show_08_10_001(item_id, list, videotype, liveroom_type, con_type);
    }

    public void click_08_10_002(String list) {
        if (liveGetInfo == null) {
            return;
        }
        LivePublicBuryStrLog.click_08_10_002(item_id, list, videotype, liveroom_type, con_type);

    }

    public void show_08_10_003(String list) {
        if (liveGetInfo == null) {
            return;
        }
        LivePublicBuryStrLog.show_08_10_003(item_id, list, videotype, liveroom_type, con_type);
    }

    public void show_08_10_006(String content,String list) {
        if (liveGetInfo == null) {
            return;
        }
        LivePublicBuryStrLog.show_08_10_006(item_id, list, videotype,content, liveroom_type);
    }

    public void show_08_10_007(String content,String list) {
        if (liveGetInfo == null) {
            return;
        }
        LivePublicBuryStrLog.show_08_10_007(item_id, list, videotype,content, liveroom_type);
    }

    /**
     * This method and the two that follow pass an empty string as the business id.
     */
    public void click_08_10_008() {
        if (liveGetInfo == null) {
            return;
        }
        LivePublicBuryStrLog.click_08_10_008(item_id, "", liveroom_type);
    }

    public void click_08_10_009() {
        if (liveGetInfo == null) {
            return;
        }
        LivePublicBuryStrLog.click_08_10_009(item_id, "", liveroom_type);
    }

    public void show_08_10_008() {
        if (liveGetInfo == null) {
            return;
        }
        LivePublicBuryStrLog.show_08_10_008(item_id, "", liveroom_type);
    }

    public void click_08_12_002(String name) {
        if (liveGetInfo == null) {
            return;
        }
        // creator_id is read again from the stored info on each call instead of relying on the
        // copy made in setLiveGetInfo.
        creator_id = String.valueOf(liveGetInfo.getCreatorId());
        LivePublicBuryStrLog.click_08_12_002(item_id, name, liveroom_type, creator_id,videotype);
    }
}
