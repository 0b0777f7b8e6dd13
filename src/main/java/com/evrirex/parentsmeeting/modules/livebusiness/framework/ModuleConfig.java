/*
 * String constants naming feature pages; a tag like these, returned from getModuleTag, lets
 * PageManager.dispatchAction address one kind of page.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework;

/**
 * 功能页面相关的常量在此定义；
 */
public class ModuleConfig {
    public static final String CONTIRIGHT_TAG = "contiright_tag";

    /**
     * 发题；
     */
    public static final String question_tag = "question_tag";

    /**
     * 大题；
     */
    public static final String big_question_tag = "big_question_tag";
    /**
     * 礼物打赏红包；
     */
    public static final String sendgift_tag = "redpackage_tag";

    /**
     * 红包；
     */
    public static final String redpackage_tag = "redpackage_tag";
}
