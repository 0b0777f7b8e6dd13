package com.evrirex.parentsmeeting.modules.chinesepreview.widget.practice;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.config.QuestionConfig;

/**
 * 预习练习的题目配置，与作业的选择题相同（SELECT_OPTIONS：选项标签 A、B……）
 */
public class JuniorQuestionConfig extends QuestionConfig {
}
