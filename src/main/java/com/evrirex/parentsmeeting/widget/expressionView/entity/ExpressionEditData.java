package com.evrirex.parentsmeeting.widget.expressionView.entity;

import java.util.List;

/**
 * 表情面板的数据：有哪些表情组，每组有哪些表情
 */
public abstract class ExpressionEditData {

    public abstract List<ExpressionAllInfoEntity> getExpressionAllInfoList();
}
