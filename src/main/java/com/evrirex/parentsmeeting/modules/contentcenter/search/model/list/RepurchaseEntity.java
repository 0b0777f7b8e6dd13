package com.evrirex.parentsmeeting.modules.contentcenter.search.model.list;

import java.io.Serializable;

/**
 * 续报信息，随课程在页面间传递
 */
public class RepurchaseEntity implements Serializable {

}
