package com.evrirex.parentsmeeting.modules.personals.utils;

/**
 * 选英文名页面各行的点击：viewType 见 PersonalsConfig.GROUP_CLASS_ENGLISH_NAME_*（1 推荐，2 索引栏，3 列表，4 搜索）
 */
public interface EnglishNameListener {

    void select(int viewType, int pos, String name, String audioPath);

    void dialogCancel();
}
