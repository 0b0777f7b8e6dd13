package com.evrirex.common.base;

import java.io.Serializable;

/**
 * 业务实体的基类：可随 Intent、缓存序列化
 */
public class BaseEntity implements Serializable {

    /**
     * 实体的 id；基类没有自己的 id，为 0，有 id 的实体覆盖它
     */
    public int getId() {
        return 0;
    }
}
