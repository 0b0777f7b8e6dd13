/*
 * Holds contact info as public fields with no accessors, so callers read and write them directly.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

/**
 * 联系辅导老师：type 为 1 时复制企业微信号（没有则复制手机号），否则只提示 tips
 */
public class WxFudaoInfo {

    public int type;
    public String tips;
    public String weixin_work;
    public String weixin_phone;
}
