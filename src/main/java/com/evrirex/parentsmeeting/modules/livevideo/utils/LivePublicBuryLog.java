/*
 * Keeps analytics fields for one Context and forwards click and show events, with those fields, to
 * LivePublicBuryStrLog. getDefault shares one instance through ProxUtil. setLiveGetInfo fills in
 * the IDs, and every event method returns without logging until a LiveGetInfo has been set.
 * setVideoType and setLiveroomType can be called at any time, because each event reads the current
 * field values.
 */
package com.evrirex.parentsmeeting.modules.livevideo.utils;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

/**
 * 公共埋点
 * 需确保所有的参数都已经有了，否则不埋点
 * */
public class LivePublicBuryLog {
    private String plan_id = "";
    private String stu_id = "";
    /**
     * These defaults are sent until setLiveroomType or setVideoType replaces them.
     */
    private String liveroom_type = "1";
    private String videotype = "4";
    private String source_id = "";
    private String con_type = "3";
    private String item_id = "";
    private String creator_id = "";

    /**
     * A null value here makes every event method a no-op.
     */
    private LiveGetInfo liveGetInfo;

    public static LivePublicBuryLog getDefault(Context context){
        // The method looks up an instance registered in ProxUtil for this context and class. On a
        // miss it creates one and registers it, so later lookups with the same context can find
        // the same object.
        LivePublicBuryLog livePublicBuryLog = ProxUtil.getProxUtil().get(context, LivePublicBuryLog.class);
        if(livePublicBuryLog == null){
            livePublicBuryLog = new LivePublicBuryLog();
            ProxUtil.getProxUtil().put(context, LivePublicBuryLog.class, livePublicBuryLog);
        }
        return livePublicBuryLog;
    }

    public void setVideoType(String videoType, String contentType){
        this.videotype = videoType;
        this.con_type = contentType;
    }

    public void setLiveroomType(String liveroom){
        this.liveroom_type = liveroom;
    }

    public void setLiveGetInfo(LiveGetInfo liveGetInfo) {
        this.liveGetInfo = liveGetInfo;
        // plan_id and item_id both take the same getId value.
        this.plan_id = this.liveGetInfo.getId();
        this.item_id = this.liveGetInfo.getId();
        this.stu_id = this.liveGetInfo.getStuId();
        // The creator id is converted with String.valueOf, so for example 123 is stored as "123".
        this.creator_id = String.valueOf(this.liveGetInfo.getCreatorId());
    }

    /**
     * 聊天信息 点击用户名
     * */
    public void click_08_11_001(String name, String source_id){
        if(liveGetInfo == null){
            return;
        }
        LivePublicBuryStrLog.click_08_11_001(item_id, source_id, videotype, name, liveroom_type);
    }

    /**
     * 聊天信息 点击消息
     * */
    public void click_08_11_002(String content){
        if(liveGetInfo == null){
            return;
        }
        LivePublicBuryStrLog.click_08_11_002(item_id, content, videotype, liveroom_type);
    }

    /**
     * 双师聊天信息
     * */
    public void click_08_12_001(String name, String uid, String content){
        if(liveGetInfo == null){
            return;
        }
        LivePublicBuryStrLog.click_08_12_001(item_id, content, videotype, liveroom_type, name, uid);
    }

    public void show_08_10_001(String contentId){
        if(liveGetInfo == null){
            return;
        }
        LivePublicBuryStrLog.show_08_10_001(item_id, contentId, videotype, liveroom_type, con_type);
    }

    public void click_08_10_002(String contentId){
        if(liveGetInfo == null){
            return;
        }
        LivePublicBuryStrLog.click_08_10_002(item_id, contentId, videotype, liveroom_type, con_type);
    }

    public void show_08_10_003(String contentId){
        if(liveGetInfo == null){
            return;
        }
        LivePublicBuryStrLog.show_08_10_003(item_id, contentId, videotype, liveroom_type, con_type);
    }

    public void show_08_10_006(String contentId, String source_id){
        if(liveGetInfo == null){
            return;
        }
        // source_id is passed ahead of contentId, the reverse of this method's own parameter
        // order.
        LivePublicBuryStrLog.show_08_10_006(item_id, source_id, videotype, contentId, liveroom_type);
    }

    public void show_08_10_007(String contentId, String source_id){
        if(liveGetInfo == null){
            return;
        }
        LivePublicBuryStrLog.show_08_10_007(item_id, source_id, videotype, contentId, liveroom_type);
    }

    public void click_08_10_008(){
        if(liveGetInfo == null){
            return;
        }
        // An empty string fills the second argument slot.
        LivePublicBuryStrLog.click_08_10_008(item_id, "", liveroom_type);
    }

    public void click_08_10_009(){
        if(liveGetInfo == null){
            return;
        }
        LivePublicBuryStrLog.click_08_10_009(item_id, "", liveroom_type);
    }

    public void show_08_10_008(){
        if(liveGetInfo == null){
            return;
        }
        LivePublicBuryStrLog.show_08_10_008(item_id, "", liveroom_type);
    }

    public void click_08_10_025(){
        if(liveGetInfo == null){
            return;
        }
        // This event uses its own argument order: room type first and item id last.
        LivePublicBuryStrLog.click_08_10_025(liveroom_type, con_type, stu_id, item_id);
    }



	public void click_08_12_002(String contentId){
		if(liveGetInfo == null) {
			return;
		}
		// creator_id is re-read from liveGetInfo on every call, so it reflects the current creator
		// id rather than the value captured in setLiveGetInfo.
		creator_id = String.valueOf(liveGetInfo.getCreatorId());
		LivePublicBuryStrLog.click_08_12_002(item_id, contentId, liveroom_type, creator_id, videotype);
	}
}
