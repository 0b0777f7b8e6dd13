package com.evrirex.parentsmeeting.modules.personals.entity;

import java.io.Serializable;

/**
 * 推荐信息
 */
public class RecommendInfoEntity implements Serializable {
}
