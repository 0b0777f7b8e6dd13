/*
 * Holds the rule text lines as a public list; unlike the other entities here it is not
 * Serializable.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity;

import java.util.List;

/**
 * 跨难度调课规则（getChangeCouAgreement）：规则的各条文字
 */
public class CrossDifficultyAgreementEntity {

    public List<String> content;
}
