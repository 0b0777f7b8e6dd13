/*
 * Wraps saved records for one batch upload. The list field is named duration, but each element
 * also carries its own duration int.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.entity;

import java.util.List;

/**
 * 回放在线时长的批量上报：type 2 为回放，duration 为存下的各条记录
 */
public class UserOnlineBatchParam {
    private int type;
    private List<UserOnLineRequestParam> duration;

    public void setType(int type) {
        this.type = type;
    }

    public void setDuration(List<UserOnLineRequestParam> duration) {
        this.duration = duration;
    }
}
