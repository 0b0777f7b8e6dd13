/*
 * Holder of the response data classes for the account API. Most expose public fields named after
 * the interface fields, while ChangeIdentityResp keeps private fields behind accessors.
 */
package com.garrora.user.fusion.entity;

import java.util.List;

/**
 * 账号接口返回数据，字段名即接口字段名
 */
public class TalAccResp {

    public static class StringResp {
        public String result;
        /**
         * modify_time is a long that stays 0 when not filled.
         */
        public long modify_time;
    }

    /**
     * 登录结果：code 供业务服务端换取登录态，tal_token 为账号登录凭证
     */
    public static class TokenResp {
        public String code;
        public String tal_token;
        public int tal_mode;
        /**
         * notice stays null unless filled; its NoticeBean type is reused by ChangeIdentityResp.
         */
        public NoticeBean notice;

        public static class NoticeBean {
            public int code;
            public String msg;

            public int getCode() {
                return code;
            }

            public String getMsg() {
                return msg;
            }
        }
    }

    public static class TagResp {
        public String tag;
    }

    public static class SafeInfoResp {
        public String phone;
        public String password;
    }

    public static class ClassInfo {
        public String school;
    }

    public static class UploadAvatarResp {
        public String avatar_url;
    }

    public static class AddAddressResp {
        public String addr_id;
    }

    public static class AddressListResp {
        /**
         * list stays null when not filled, so callers should check it before iterating.
         */
        public List<TalAccAddressEntity> list;
    }

    public static class AccountSharedInfoResp {
        /**
         * should_remind is an int flag and is 0 when not filled.
         */
        public int should_remind;
        public String message;
        public List<AppInfo> applist;

        public static class AppInfo {
            public String icon;
            public String name;
        }
    }

    public static class ChangeIdentityResp {
        private int errcode;
        private String errmsg;
        private int tal_mode;
        /**
         * Setters follow the interface field names (setErrcode, setErrmsg, setTal_mode) while
         * getters use different names (getErrCode, getErrorMessage, getTalMode). As a result, the
         * bean property names seen when writing differ from those seen when reading.
         */
        private TokenResp.NoticeBean notice;

        public int getErrCode() {
            return errcode;
        }

        public void setErrcode(int errcode) {
            this.errcode = errcode;
        }

        public String getErrorMessage() {
            return errmsg;
        }

        public void setErrmsg(String errmsg) {
            this.errmsg = errmsg;
        }

        public int getTalMode() {
            return tal_mode;
        }

        public void setTal_mode(int tal_mode) {
            this.tal_mode = tal_mode;
        }

        public TokenResp.NoticeBean getNotice() {
            return notice;
        }

        public void setNotice(TokenResp.NoticeBean notice) {
            this.notice = notice;
        }
    }
}
