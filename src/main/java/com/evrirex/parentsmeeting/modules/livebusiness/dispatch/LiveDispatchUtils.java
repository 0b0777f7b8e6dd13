/*
 * Chooses between the new and the old live framework for a session, and maps a session type to a
 * business id string. checkUserNewLive runs its rules in a fixed order, and the first rule that
 * matches gives the result. Hard-coded type rules come first. Then it reads the remote
 * "newLiveConfig" object, checks a stored crash-backup status through checkLiveIsCrashBack, and
 * applies a student blocklist before the type, version, all-user and plan rules. If no config is
 * found, only a fixed list of types gets true. In every other unmatched case, the publish flag
 * decides the result.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.dispatch;

import android.text.TextUtils;

import com.evrirex.base.live.framework.utils.LiveFrameworkLog;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.config.APPInfoConfig;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.log.XesLog;

import java.util.List;

public class LiveDispatchUtils {



    /** 业务 id:直播*/
    public static final int TYPE_LIVE = 1;
    /** 业务 id:录播 */
    public static final int TYPE_RECORD = 2;
    /** 业务 id:讲座 */
    public static final int TYPE_LECTURE = 3;
    /** 业务 id:体验课 */
    public static final int TYPE_EXP = 4;
    /** 任务大厅 */
    public static final int TYPE_EXAM = 7;

    /** 正式 */
    public static final int TYPE_AUDIT = 5;

    /** 混合心跳 */
    public static final int TYPE_HEART = 6;
    public static final String bizIdLecture = "2";
    public static final String bizIdOther = "3";

    /**
     * Going by the log messages at each return, true means the new framework and false means the
     * old one. The order of the checks is significant, because an earlier rule hides every later
     * one.
     */
    public static boolean checkUserNewLive(String liveId, int type){


        // Types 8, 10 and 50 are checked before any config or business-line rule, so nothing can
        // switch them to true.
        if(type == 8 || type == 10  ||type == 50){
            return false;
        }
        // This applies only when the SDK business line equals the subject app id. The listed types
        // then return true without consulting the config, the crash flag or the blocklist.
        if(APPInfoConfig.SUBJECT_APPID.equals(SDKInfo.businessLineId )&& (type == 15 || type == 16 || type==22 ||type == 23 || type==25 || type==43||type ==28 ||type==44)){
            return true;

        }

        LiveFrameworkLog.log( "LiveDispatch :", "checkUserNewLive:" + liveId + " :" + type);
        // A null result here sends control to the else branch with the fixed type list.
        NewLiveAbTestInfo newLiveAbTestInfo = PzcenterBll.getInstance().getObjectConfigure("newLiveConfig", NewLiveAbTestInfo.class);

        XesLog.it("LiveFrameworkLog","直播间新老框架灰度配置=" + GsonUtils.toJson(newLiveAbTestInfo));

        if(newLiveAbTestInfo != null){
            // The app sub-version is parsed as a long, falling back to 0 if it does not parse, and
            // that value selects the pattern list.
            List<String> userNewLivePatternsv2 = newLiveAbTestInfo.getUserNewLivePatternsv2(XesConvertUtils.tryParseLong(AppConfig.APP_SUB_VERSION_CODE,0L));

            XesLog.it("LiveFrameworkLog","直播间新老框架当前版本="+AppConfig.APP_SUB_VERSION_CODE + "，灰度配置=" +  GsonUtils.toJson(userNewLivePatternsv2));


            if (userNewLivePatternsv2 != null) {
                // This is for logging only. For example, the entries "1" and "6" are written as
                // "[1][6]".
                StringBuilder sb = new StringBuilder();
                for (String url : userNewLivePatternsv2) {
                    sb.append("[").append(url).append("]");
                }
                LiveFrameworkLog.log( "LiveDispatch-parents", sb.toString());
            }
            XesLog.dt("newLiveConfig",newLiveAbTestInfo.toString());

            // The crash check runs before any allow rule, so a session marked as crashed gets the
            // old framework even if its type or version is whitelisted.
            boolean liveIsCrashBack = checkLiveIsCrashBack(liveId,newLiveAbTestInfo.isOpenBackUp());
            if (liveIsCrashBack) {// 进入老的
                LiveFrameworkLog.log( "LiveDispatch :", "意外退出直播进入老的 :" + liveId + "：" + type);
                return false;
            }



            // The student-id blocklist overrides every type, version, all-user and plan rule that
            // follows.
            if(newLiveAbTestInfo.getUserOldLiveUserIds() != null && newLiveAbTestInfo.getUserOldLiveUserIds().contains(UserBll.getInstance().getMyUserInfoEntity().getStuId())){
                LiveFrameworkLog.log( "LiveDispatch : 强制指定走老的直播", liveId + "：" + type);
                return false;
            }


            //优先判断 userNewLivePatternsv2 ，其次判断 userOldLivePatterns
            if (newLiveAbTestInfo.isNewLive() && userNewLivePatternsv2 != null && !userNewLivePatternsv2.isEmpty() && type != 0
                    && userNewLivePatternsv2.contains(String.valueOf(type))) {
                LiveFrameworkLog.log( "LiveDispatch-userNewLive :", "走parent 命中进入:" + liveId + " :" + type);
                return true;
            }else if (newLiveAbTestInfo.isNewLive() && newLiveAbTestInfo.getUserOldLivePatterns() != null && !newLiveAbTestInfo.getUserOldLivePatterns().isEmpty() && type != 0
                    && newLiveAbTestInfo.getUserOldLivePatterns().contains(String.valueOf(type))) {
                LiveFrameworkLog.log( "LiveDispatch-useroldlive :", "强制parent 走老的:" + liveId + " :" + type);
                return false;
            }
            // 灰度判断
            else if (newLiveAbTestInfo.isNewLive() && newLiveAbTestInfo.getUserNewLiveAppVersion() != null && newLiveAbTestInfo.getUserNewLiveAppVersion().contains(AppConfig.APP_SUB_VERSION_CODE)) {
                LiveFrameworkLog.log( "LiveDispatch-userNewLive :", "走强制某个版本进入：" + liveId + "：" + type);
                return true;
            } else if (newLiveAbTestInfo.isNewLive() && newLiveAbTestInfo.isALLUserNew()) {
                LiveFrameworkLog.log( "LiveDispatch-userNewLive :", liveId + "：" + type);
                return true;
            } else if (newLiveAbTestInfo.isNewLive() && (newLiveAbTestInfo.getUserNewPlanLists() != null && newLiveAbTestInfo.getUserNewPlanLists().contains(liveId))) {
                // A null or empty user-id list lets every user on a listed plan through. Otherwise
                // a listed plan with an unlisted student falls through to the default.
                if(newLiveAbTestInfo.getUserNewLiveUserIds() == null || newLiveAbTestInfo.getUserNewLiveUserIds().isEmpty()){
                    LiveFrameworkLog.log( "LiveDispatch-userNewLive :", "基于场次id命中直接进：" + liveId + "：" + type);
                    return true;
                }else if(newLiveAbTestInfo.getUserNewLiveUserIds().contains(UserBll.getInstance().getMyUserInfoEntity().getStuId())){
                    LiveFrameworkLog.log( "LiveDispatch-userNewLive :", "基于场次id跟用户id命中：" + liveId + "：" + type);
                    return true;
                }
            }
        }else{
            LiveFrameworkLog.log("LiveDispatch :","配置为空");

            // With no config, only types 1, 6, 11, 13, 14 and 53 return true here; all other types
            // fall to the publish check.
            if ((type == 1)||(type ==14) ||(type ==6 )|| (type == 11)||(type == 13)||(type == 53)) {
                LiveFrameworkLog.log("LiveDispatch :", "配置为空走默认逻辑 :" + liveId + "：" + type);
                return true;
            }
        }
        // This is the fallback for anything no earlier rule matched: publish builds get false and
        // all other builds get true.
        if(AppConfig.isPulish){
            LiveFrameworkLog.log( "LiveDispatch :", "走默认的老的 :" + liveId + "：" + type);
            return false;
        }

        return true;

    }




    /**
     * Only TYPE_LECTURE (3) maps to "2". Every other value, including unknown ones, maps to "3",
     * so getBizIdByType(1) returns "3".
     */
    public static String getBizIdByType(int type) {
        String bizIdType;
        switch (type) {
            case TYPE_LECTURE:
                bizIdType = bizIdLecture;
                break;
            default:
                bizIdType = bizIdOther;
                break;
        }
        return bizIdType;
    }

    /**
     * 检测该场次的备份状态是否为 2
     */
    public static boolean checkLiveIsCrashBack(String liveId,boolean isOpen) {
        // An empty id or a disabled backup switch returns false without reading storage.
        if(TextUtils.isEmpty(liveId))
            return false;
        if(!isOpen)
            return false;
        // The key is built per session, so liveId "123" reads "livebackupkey_123". The value
        // defaults to 0 when nothing is stored, and only a status of 2 counts as a crash.
        int status = ShareDataManager.getInstance().getInt("livebackupkey_" +liveId, 0, 1);
        LiveFrameworkLog.log( "LiveDispatch :", "checkLiveIsCrashBack :" + status);
        return status == 2;
    }


}
