/*
 * Operations that a liked-items page offers to its host's edit bar: select all, report emptiness,
 * remove items, switch edit mode and handle back.
 */
package com.evrirex.parentsmeeting.modules.personals.business;

import com.evrirex.parentsmeeting.modules.personals.entity.MyLikeEntity;

import java.util.List;

/**
 * 我的喜欢的一页列表：页面的编辑栏通过它全选、删除和切换编辑模式
 */
public interface LikeSelect {

    void onSelectAll(List<MyLikeEntity> likeEntities);

    boolean isEmpty();

    /**
     * 返回 true 表示已处理返回键
     */
    boolean onBackPressed();

    void removeCartCourses(List<MyLikeEntity> likeEntities, boolean deleteFlag);

    void onEdit(boolean edit);

    /**
     * 1 编辑模式，0 普通模式
     */
    void onEditStatusChanged(int status);
}
