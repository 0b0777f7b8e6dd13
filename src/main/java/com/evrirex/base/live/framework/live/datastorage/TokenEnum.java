/*
 * Role keys for the tokens stored in group-class share data.
 */
package com.evrirex.base.live.framework.live.datastorage;

/**
 * 分组数据中使用的token类型
 */
public enum TokenEnum {
    TEACHER, COUNSELOR, COMMON
}
