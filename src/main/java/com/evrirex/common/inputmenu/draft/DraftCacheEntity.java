/*
 * Row of the input_draft table that saves input text per user and business type.
 */
package com.evrirex.common.inputmenu.draft;

import org.xutils.xutils.db.annotation.Column;
import org.xutils.xutils.db.annotation.Table;

/**
 * 输入框草稿
 */
@Table(name = "input_draft")
public class DraftCacheEntity {
    /**
     * isId marks this column as the table's primary key.
     */
    @Column(name = "id", isId = true)
    public long id;
    /**
     * 用户id
     */
    @Column(name = "user_id")
    public String userId;
    /**
     * 业务类型
     */
    @Column(name = "bll_type")
    public String bllType;
    /**
     * 业务子类型
     */
    @Column(name = "sub_type")
    public String subType;
    /**
     * 草稿内容
     */
    @Column(name = "content")
    public String content;
}
