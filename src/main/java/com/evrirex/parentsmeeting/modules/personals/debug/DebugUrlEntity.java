/*
 * Plain holder for one opened link and the time it was opened.
 */
package com.evrirex.parentsmeeting.modules.personals.debug;

/**
 * 调试页打开过的一个链接和打开时间（以 JSON 存在共享数据里）
 */
public class DebugUrlEntity {
    public String url;
    public String time;
}
