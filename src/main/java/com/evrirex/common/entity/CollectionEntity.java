package com.evrirex.common.entity;

/**
 * 收藏实体类：资料下载页持有的收藏对象
 */
public class CollectionEntity {
}
