package com.evrirex.common.base;

import java.io.Serializable;

/**
 * 业务实体的基类：可随 Intent、缓存序列化
 */
public class BaseEntity implements Serializable {
}
