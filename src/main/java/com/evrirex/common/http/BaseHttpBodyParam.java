package com.evrirex.common.http;

/**
 * json 请求体的基类：发请求时 BaseHttpBusiness 填入日志关联字段后序列化
 */
public class BaseHttpBodyParam {
    /** 页面最近一次日志的 logid */
    public String logid;
    /** 请求时间 */
    public String requesttime;
    /** 本次请求的 datalogid */
    public String datalogid;
    /** 发起请求的页面 */
    public String pageid;
}
