package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5;

/**
 * 关闭 H5 测试页的通知
 */
public class ExamH5CloseEvent {
}
