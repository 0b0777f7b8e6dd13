/*
 * Lists, by fully qualified name, the business classes for the vertical audit page, and wraps each
 * name into a config entry when asked.
 */
package com.evrirex.parentsmeeting.modules.livevideo.config;

import com.evrirex.parentsmeeting.modules.livevideo.entity.BllConfigEntity;

import java.util.ArrayList;

/**
 * 竖屏家长旁听的业务配置：旁听页的文字直播区（rl_vertical_audit_text_live_container）只放文字直播消息
 */
public class VerticalAuditBusinessConfig {
    /** 竖屏旁听业务配置 */
    private static String[] verticalAuditBusinessCfg = {
            //文字直播消息//
            "com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.bll.TextLiveMsgDriver"
    };

    public static ArrayList<BllConfigEntity> getVerticalAuditBusinessCfg() {
        // Each call builds a new list in array order, so callers can change it without touching
        // the array.
        ArrayList<BllConfigEntity> iOnBusinessReady = new ArrayList<>();
        for (String item : verticalAuditBusinessCfg) {
            iOnBusinessReady.add(new BllConfigEntity(item));
        }
        return iOnBusinessReady;
    }
}
