/*
 * Callbacks a list calls so the page can refresh its edit bar: the edit button, control enabling,
 * deletion and empty states, and the select-all and delete states derived from a checker result or
 * the checked entries.
 */
package com.evrirex.parentsmeeting.modules.personals.business;

import com.evrirex.parentsmeeting.modules.personals.entity.MyLikeEntity;

import java.util.List;

/**
 * 列表通知页面更新编辑栏：编辑按钮是否可用、全选和删除按钮的状态、列表为空
 */
public interface SelectUpdate {

    void disableEdit(boolean disable);

    void setEnabled(boolean enabled);

    /**
     * 选中的内容已删除，退出编辑
     */
    void onDelete();

    void onEmpty();

    void updateSelectAllTvStatus(MyLikeListChecker.CheckerResult result);

    void updateEditSelectAllTvStatus(MyLikeListChecker.CheckerResult result);

    void updateDeleteTvStatus(List<MyLikeEntity> checkedList);
}
