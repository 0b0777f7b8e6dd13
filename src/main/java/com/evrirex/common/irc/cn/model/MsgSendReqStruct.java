package com.evrirex.common.irc.cn.model;

import android.content.Context;
import android.os.Build;

import com.evrirex.lib.framework.are.ContextManager;

/**
 * A message sent over the channel; the whole struct is serialised with gson as the message text.
 * userId is the receiver, uuid identifies the request locally until the SDK assigns preMsgId.
 */
public class MsgSendReqStruct {
    public String method;
    public String userId;
    public String uuid;
    public long preMsgId;
    public MsgSendBody body;
    public Common common;

    /** Content of a chat message: text, picture (width/height) or voice (voiceType/duration). */
    public static class MsgSendBody {
        public String sid;
        public int msgType;
        public String content;
        public String width;
        public String height;
        public String voiceType;
        public int duration;
        public String appVersionNumber;
    }

    /** Fields every request carries about the sending app and device. */
    public static class Common {
        public String platform = "android";
        public String osVersion;
        public String model;
        public String appVersion;
        public String packageName;
    }

    public static Common getCommon(Context context) {
        Common common = new Common();
        common.osVersion = Build.VERSION.RELEASE;
        common.model = Build.MODEL;
        Context c = context != null ? context : ContextManager.getContext();
        if (c != null) {
            common.packageName = c.getPackageName();
            try {
                common.appVersion = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
            } catch (Exception ignored) {
                // version unknown
            }
        }
        return common;
    }
}
