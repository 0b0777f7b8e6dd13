package com.evrirex.common.ziplog;

/**
 * 退出直播间等时机发出，触发一次日志上传
 */
public class UploadLogEvent {
}
