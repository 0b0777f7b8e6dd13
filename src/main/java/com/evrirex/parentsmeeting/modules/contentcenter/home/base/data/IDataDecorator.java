/*
 * One transform step on parsed data: it returns the data to use from then on and may reject it
 * with IllegalArgumentException.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.base.data;

/**
 * 解析后的数据再加工（拆分、补充、排序），按加入的顺序依次执行
 */
public interface IDataDecorator<T> {

    T decorate(T data) throws IllegalArgumentException;
}
