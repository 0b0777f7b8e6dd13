package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;

/**
 * 订单列表页签的数据类型参数；页签自己的数据在 OrderTypeEntity 里
 */
public class MallSubjectEntity implements Serializable {
}
