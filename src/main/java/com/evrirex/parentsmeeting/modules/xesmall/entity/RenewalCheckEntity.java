package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;

/**
 * 续报前的检查结果（由 Gson 按字段名读出）
 */
public class RenewalCheckEntity implements Serializable {
}
