/*
 * Holder of the request parameter classes for the account API. Each nested class is a plain set of
 * public fields; some are filled by a constructor and the rest are assigned directly.
 */
package com.garrora.user.fusion.entity;

/**
 * 账号接口请求参数，字段名即请求参数名
 */
public class TalAccReq {

    public static class VerifyCode {
        public static final int SMS = 1;
    }

    /**
     * 发送短信验证码，type 0 登录
     */
    public static class SendSmsCodeReq {
        public String phone;
        public String phone_code;
        public String type;
        public String normalBackgroundColorValue;
        public String refreshBackgroundColorValue;
        public String confirmBackgroundColorValue;

        /**
         * Arguments come as phone_code, phone, type, not in field order. The three colour fields
         * are not set here and stay null unless assigned.
         */
        public SendSmsCodeReq(String phone_code, String phone, String type) {
            this.phone_code = phone_code;
            this.phone = phone;
            this.type = type;
        }
    }

    /**
     * 短信验证码登录
     */
    public static class LoginByCodeReq {
        public String phone_code;
        public String phone;
        public String sms_code;

        /**
         * Argument order is phone_code, phone, sms_code; swapping the two phone strings compiles
         * but sends them under the wrong names.
         */
        public LoginByCodeReq(String phone_code, String phone, String sms_code) {
            this.phone_code = phone_code;
            this.phone = phone;
            this.sms_code = sms_code;
        }
    }

    /**
     * 校验短信验证码，type 与发送时一致；通过后返回 tag 用于后续操作
     */
    public static class CheckSmsCodeReq {
        public String phone_code;
        public String phone;
        public String sms_code;
        public String type;

        public CheckSmsCodeReq(String phone_code, String phone, String sms_code, String type) {
            this.phone_code = phone_code;
            this.phone = phone;
            this.sms_code = sms_code;
            this.type = type;
        }
    }

    /**
     * 账号密码登录，账号为手机号或用户名
     */
    public static class LoginByPwdReq {
        public String phone;
        public String pwd;

        public LoginByPwdReq(String phone, String pwd) {
            this.phone = phone;
            this.pwd = pwd;
        }
    }

    /**
     * 设置密码：登录后 type 2，忘记密码 type 1（带验证短信后的 tag）
     */
    public static class SetPasswordReq {
        /**
         * No constructor: every field starts null and is assigned directly. The country-code field
         * is spelled phoneCode here, not phone_code as in the other requests.
         */
        public String phone;
        public String phoneCode;
        public String tag;
        public String pwd;
        public String type;
    }

    /**
     * 更换绑定手机号：tag 为原手机号校验通过后返回的凭证
     */
    public static class BindPhoneReq {
        public String tag;
        public String phone_code;
        public String phone;
        public String sms_code;

        /**
         * tag comes first, before the new number's phone_code, phone and sms_code.
         */
        public BindPhoneReq(String tag, String phone_code, String phone, String sms_code) {
            this.tag = tag;
            this.phone_code = phone_code;
            this.phone = phone;
            this.sms_code = sms_code;
        }
    }

    public static class EditUserInfoReq {
        public String nickname;
        public String realname;
        public String en_name;
        public String talName;
        public String school_year;
        public String grade_id;
        public String sex;
        public String province;
        public String city;
        /**
         * version is an int and defaults to 0 when not assigned; the String fields default to
         * null.
         */
        public int version;
    }

    public static class UploadAvatar {
        public String filePath;
        public int version;
    }

    public static class ChangeIdentityReq {
        public int mode;
        /**
         * If this is sent as a body parameter named tal_token, TalHttpManager does not add the
         * session token, so this value takes its place.
         */
        public String tal_token;

        public ChangeIdentityReq(int mode, String tal_token) {
            this.mode = mode;
            this.tal_token = tal_token;
        }
    }

    public static class GetSharedInfoReq {
        public String type;
        public String phone;
        public String phone_code;
    }

    public static class EditAddressReq {
        /**
         * addressId is camelCase while the other fields use snake_case; is_default is an int that
         * defaults to 0.
         */
        public String addressId;
        public String name;
        public String phone;
        public String phone_code;
        public String province;
        public String city;
        public String county;
        public String detail;
        public int is_default;
    }

    /**
     * Carries only the address id, set once by the constructor.
     */
    public static class AddressDetailReq {
        public String addressId;

        public AddressDetailReq(String addressId) {
            this.addressId = addressId;
        }
    }
}
