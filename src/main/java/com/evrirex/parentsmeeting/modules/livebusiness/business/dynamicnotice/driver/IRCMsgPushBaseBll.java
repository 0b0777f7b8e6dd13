/*
 * Sends behavior notices such as flower, follow, purchasing, purchased and enter for the current
 * live room to a push URL from the module 1013 properties. Each notice is sent only when the
 * module is allowed and the per-type switch property equals "1". onLiveInited builds the HTTP
 * manager and reads the module flag, then requestXesLevel finds the user's level. The level comes
 * from a shared-data cache that is valid only in the process that wrote it, or from a remote
 * request, and the method then sends an enter notice. Once the level is known, it is merged into
 * every notice's ext JSON. MsgPushEntityPart carries the caller's type, ext and content.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.driver;

import android.app.Activity;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.config.DynamicNoticeConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.entity.MsgPushEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.http.DyNoticeHttpResponseParser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.http.DynamicNoticeHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IRCMsgPushBaseBll extends LiveBaseBll {
    /**
     * Created in onLiveInited; pushIRCMsg and the remote level lookup both dereference it, so they
     * rely on onLiveInited having run.
     */
    private DynamicNoticeHttpManager mHttpManager;
    /**
     * Read from module 1013 in onLiveInited; while it is false, pushIRCMsg sends nothing.
     */
    public boolean isAllowed = false;
    private String levelUrl;
    private String leveCatchDuration;
    private LiveAppUserInfo mLiveAppUserInfo;
    private ShareDataManager mShareDataManager;
    /**
     * -1 means the level is unknown. The level is added to a notice's ext only when this is not
     * -1.
     */
    private int mXesLevel = -1;
    private long mUpdataTime;
    /**
     * Process id stored with the cached level and compared against the current process in
     * requestXesLevel.
     */
    private int mPid;

    public IRCMsgPushBaseBll(Activity context, LiveBll2 mLiveBll) {
        super(context, mLiveBll);
    }

    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // The HTTP manager and isAllowed are set before requestXesLevel, because that method may
        // fetch remotely and ends by pushing an enter notice that checks isAllowed.
        mHttpManager = new DynamicNoticeHttpManager(getHttpManager());
        mLiveAppUserInfo = LiveAppUserInfo.getInstance();
        isAllowed = getInfo.isMoudleAllowed(1013);
        requestXesLevel();

    }

    /**
     * Adds the sender's identity from LiveAppUserInfo and mGetInfo and the current time to the
     * caller's part, then posts the result to the push URL. It returns silently on a null part,
     * when the module is not allowed, or when the type's switch is closed.
     */
    public void pushIRCMsg(MsgPushEntityPart msgpartEntity, HttpCallBack httpCallBack) {
        if (msgpartEntity == null) {
            return;
        }
        if (isAllowed) {
            int behaviorType = msgpartEntity.getBehaviorType();
            if (!isOpen(behaviorType)) {
                return;
            }
            MsgPushEntity msgPushEntity = new MsgPushEntity();
            // Merges the level into ext: an ext of {"a":1} with level 3 becomes {"a":1,"level":3},
            // and an empty ext starts a new object. The caller's part is changed in place. If ext
            // is not valid JSON, the exception is printed and the notice is sent with the original
            // ext.
            if (mXesLevel != -1) {
                try {
                    JSONObject jsonObjectExt;
                    if (!XesStringUtils.isEmpty(msgpartEntity.getExt())) {
                        jsonObjectExt = new JSONObject(msgpartEntity.getExt());
                    } else {
                        jsonObjectExt = new JSONObject();
                    }
                    jsonObjectExt.put("level", mXesLevel);
                    msgpartEntity.setExt(jsonObjectExt.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            msgPushEntity.setBehaviorType(behaviorType);
            // A logged-in user's own name is used; otherwise the name comes from the live info.
            boolean msgName = AppBll.getAppBillInstance().isAlreadyLogin();
            String fromNickName =
                    msgName ? mLiveAppUserInfo.getName() : mGetInfo.getUname();
            msgPushEntity.setFromNickname(fromNickName);
            msgPushEntity.setFromPsid(mLiveAppUserInfo.getPsimId());
            msgPushEntity.setFromIrcId(mGetInfo.getIrcNick());
            msgPushEntity.setLiveId(mGetInfo.getId());
            msgPushEntity.setIrcRooms(mGetInfo.getIrcRoomsJson());
            // Milliseconds at the moment of sending, not the time the caller created the part.
            msgPushEntity.setTimestamp(System.currentTimeMillis());
            msgPushEntity.setExt(msgpartEntity.getExt());
            msgPushEntity.setContent(msgpartEntity.getContent());
            mHttpManager.requestMsgPush(msgPushEntity, getMsgPushUrl(), httpCallBack);
        }

    }

    @Override
    public LiveHttpManager getHttpManager() {
        if (mLiveBll != null) {
            return mLiveBll.getHttpManager();
        } else {
            return null;
        }
    }

    /**
     * Returns an empty string when live info is missing; otherwise it returns the module 1013 push
     * URL property.
     */
    private String getMsgPushUrl() {
        if (mGetInfo == null) {
            return "";
        } else {
            return mGetInfo.getProperties(1013, DynamicNoticeConfig.LEC_DYNOTICE_URL_KEY);
        }
    }

    /**
     * A switch counts as open only when its property string is exactly "1", so for example "0" or
     * "true" leaves it closed; without live info every switch is closed.
     */
    private boolean getMsgPuSwitch(String key) {
        if (mGetInfo == null) {
            return false;
        } else {
            String booleanStr = mGetInfo.getProperties(1013, key);
            return booleanStr.equals("1");
        }
    }

    /**
     * Maps each behavior type to its switch key. Types 6 and 7, and any unknown type, fall to the
     * default branch and stay closed, so pushIRCMsg drops them.
     */
    private boolean isOpen(int type) {
        boolean isOpen = false;
        switch (type) {
            case MsgPushEntityPart.TYPE_FLOWER:
                isOpen = getMsgPuSwitch(DynamicNoticeConfig.LEC_DYNOTICE_KEY_ENABLESENDFLOWER);
                break;
            case MsgPushEntityPart.TYPE_FOLLOW:
                isOpen = getMsgPuSwitch(DynamicNoticeConfig.LEC_DYNOTICE_KEY_ENABLEFOLLOW);
                break;
            case MsgPushEntityPart.TYPE_PURCHASING:
                isOpen = getMsgPuSwitch(DynamicNoticeConfig.LEC_DYNOTICE_KEY_ENABLEPURCHASING);
                break;
            case MsgPushEntityPart.TYPE_PURCHASED:
                isOpen = getMsgPuSwitch(DynamicNoticeConfig.LEC_DYNOTICE_KEY_ENABLEPURCHASED);
                break;
            case MsgPushEntityPart.TYPE_ENTER:
                isOpen = getMsgPuSwitch(DynamicNoticeConfig.LEC_DYNOTICE_KEY_ENABLEENTER);
                break;
            default:
                break;
        }
        return isOpen;
    }

    /**
     * Sends a TYPE_ENTER notice with empty content. requestXesLevel calls it after each level
     * outcome, so each call of that method can produce one enter notice.
     */
    private void pushEnterIRCMsg() {
        HttpCallBack httpCallBack = new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                if (responseEntity == null) {
                    return;
                }
                DyNoticeHttpResponseParser.parseMsgPushResponse((JSONObject) responseEntity.getJsonObject());
            }


            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }
        };
        MsgPushEntityPart msgPushEntityPart = new MsgPushEntityPart();
        msgPushEntityPart.setBehaviorType(MsgPushEntityPart.TYPE_ENTER);
        pushIRCMsg(msgPushEntityPart, httpCallBack);

    }

    /**
     * Reads the level URL from properties, then either skips the lookup, uses the cached level, or
     * fetches it remotely. Each route stores the result in LiveAppUserInfo where there is one, and
     * then pushes the enter notice.
     */
    private void requestXesLevel() {
        if (mGetInfo != null) {
            levelUrl = mGetInfo.getProperties(1013, DynamicNoticeConfig.LEC_DYNOTICE_KEY_LEVEL_ENTRY);
            leveCatchDuration = mGetInfo.getProperties(1013, DynamicNoticeConfig.LEC_DYNOTICE_KEY_LEVEL_CACHEDURATION);
        }
        //如果url为空或者没有登陆  不需要请求等级
        boolean isAlreadyLogin = AppBll.getAppBillInstance().isAlreadyLogin();
        // Without a level URL or a login, no level is looked up and the enter notice goes out at
        // once, carrying whatever mXesLevel already holds.
        if (XesStringUtils.isEmpty(levelUrl) || !isAlreadyLogin) {
            pushEnterIRCMsg();
            return;
        }
        mShareDataManager = BaseApplication.getInstance().getShareDataManager();
        String stringLecXesLevel = mShareDataManager.getString(DynamicNoticeConfig.LEC_XESLEVEL, "", 1);
        // An empty cached string skips parsing. On a parse failure, the fields keep their earlier
        // values.
        if (!stringLecXesLevel.isEmpty()) {
            //缓存中是有等级存储
            try {
                JSONObject jsonObjectXesLevel = new JSONObject(stringLecXesLevel);
                // A missing level key gives -1, which keeps the level unknown and forces the
                // remote fetch below.
                mXesLevel = jsonObjectXesLevel.optInt(DynamicNoticeConfig.LEC_XESLEVEL_KEY, -1);
                mUpdataTime = jsonObjectXesLevel.optLong(DynamicNoticeConfig.LEC_XESLEVEL_UPDATA_TIME);
                mPid = jsonObjectXesLevel.optInt(DynamicNoticeConfig.LEC_XESLEVEL_PID, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 缓存的等级只在同一进程内有效
        int myPid = android.os.Process.myPid();
        // The cache is used only if it holds a level and was written by this process. For example,
        // a cached pid of 1234 seen from pid 5678 triggers a fresh request.
        if (mXesLevel != -1 && mPid == myPid) {
            LiveAppUserInfo.getInstance().setXesLeve(mXesLevel);
            pushEnterIRCMsg();
        } else {
            // Fetches the level for the current student id from the level URL.
            mHttpManager.getMyAchieve(levelUrl, LiveAppUserInfo.getInstance().getStuId(), new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    mXesLevel = DyNoticeHttpResponseParser.parseXesLevelResponse((JSONObject) responseEntity.getJsonObject());

                    // The enter notice goes out before the cache write, so it already carries the
                    // new level.
                    pushEnterIRCMsg();

                    // Stores the level with the current time and pid, so a later lookup in this
                    // process can skip the request.
                    JSONObject jsonObjectLevel = new JSONObject();
                    jsonObjectLevel.put(DynamicNoticeConfig.LEC_XESLEVEL_KEY, mXesLevel);
                    jsonObjectLevel.put(DynamicNoticeConfig.LEC_XESLEVEL_UPDATA_TIME, System.currentTimeMillis());
                    jsonObjectLevel.put(DynamicNoticeConfig.LEC_XESLEVEL_PID, myPid);
                    mShareDataManager.put(DynamicNoticeConfig.LEC_XESLEVEL, jsonObjectLevel.toString(), 1);

                    LiveAppUserInfo.getInstance().setXesLeve(mXesLevel);
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    //失败时使用当前等级
                    LiveAppUserInfo.getInstance().setXesLeve(mXesLevel);
                    pushEnterIRCMsg();
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    //失败时使用当前等级
                    LiveAppUserInfo.getInstance().setXesLeve(mXesLevel);
                    pushEnterIRCMsg();
                }
            });
        }
    }

    @Override
    public void onVisitorLogin() {
        super.onVisitorLogin();
        // Repeats the level lookup after a visitor login, because the login state decides whether
        // a level is fetched. This also sends another enter notice.
        requestXesLevel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Holds what a caller supplies for one notice: the behavior type, an ext JSON string and the
     * content text. ext and content default to "", so pushIRCMsg starts a fresh JSON object when
     * no ext is given.
     */
    public static class MsgPushEntityPart {
        /**
         * 发送鲜花
         */
        public static final int TYPE_FLOWER = 1;
        /**
         * 关注
         */
        public static final int TYPE_FOLLOW = 2;
        /**
         * 询价
         */
        public static final int TYPE_PURCHASING = 3;
        /**
         * 购买
         */
        public static final int TYPE_PURCHASED = 4;
        /**
         * 进房间
         */
        public static final int TYPE_ENTER = 5;

        /**
         * 粉丝点赞
         */
        public static final int TYPE_THUMB_UP = 6;

        /**
         * 老师点赞
         */
        public static final int TYPE_TEACHER_THUMB_UP = 7;

        public static final int UI_TYPE_SYS = 0;

        public static final int UI_TYPE_CHAT = 1;

        public static final int UI_TYPE_OVERCHAT = 2;

        public static final int UI_TYPE_THUMB_UP = 3;

        /**
         * 行为类型
         */
        private int behaviorType;

        private String ext = "";

        private String content = "";

        /**
         * Sets only the behavior type; ext and content keep their empty defaults.
         */
        public MsgPushEntityPart(int behaviorType) {
            this.behaviorType = behaviorType;
        }

        public MsgPushEntityPart() {
        }

        public int getBehaviorType() {
            return behaviorType;
        }

        public void setBehaviorType(int behaviorType) {
            this.behaviorType = behaviorType;
        }

        public String getExt() {
            return ext;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
