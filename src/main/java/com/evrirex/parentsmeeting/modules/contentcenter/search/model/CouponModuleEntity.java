package com.evrirex.parentsmeeting.modules.contentcenter.search.model;

import java.io.Serializable;

/**
 * 课程的优惠券模块，随课程在页面间传递
 */
public class CouponModuleEntity implements Serializable {

}
