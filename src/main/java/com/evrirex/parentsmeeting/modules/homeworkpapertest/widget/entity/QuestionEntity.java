package com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity;

import java.io.Serializable;

/**
 * 随堂练习的一道题；拍照页随 Intent 接收
 */
public class QuestionEntity implements Serializable {
}
