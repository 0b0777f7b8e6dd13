/*
 * Plain holder with public fields only; nothing is checked, so data may be null and linkType 0
 * until filled.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.entity;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity.StuStatusShowEntity;

import java.util.List;

/**
 * topic 里的连麦状态：是否开启、发起方、互动 id、连麦方式和麦上的学生
 */
public class AudioCallTopic {
    public boolean open;
    public String from;
    public String interactId;
    public int linkType;
    public List<StuStatusShowEntity> data;
}
