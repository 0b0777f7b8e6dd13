package com.evrirex.parentsmeeting.modules.personals.entity;

import java.io.Serializable;

/**
 * 客服地址
 */
public class CustomServiceUrlEntity implements Serializable {
}
