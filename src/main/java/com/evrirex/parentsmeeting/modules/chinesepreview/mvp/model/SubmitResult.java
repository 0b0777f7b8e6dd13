package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

/**
 * 学习或练习提交成功后服务端给回的 data；页面不读其中的字段，只以它表示提交成功
 */
public class SubmitResult {
}
