/*
 * One reward rule as a title and its content text, read directly from public fields.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.entity;

/**
 * 一条金币奖励规则
 */
public class RewardRuleEntity {
    public String title;
    public String content;
}
