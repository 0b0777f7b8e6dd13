/*
 * Read-only: h5_url_1 has no setter and stays null unless written directly.
 */
package com.evrirex.common.business.pzcenterentity;

/**
 * 远程配置中的学习卡入口：h5_url_1 为学习卡页面地址
 */
public class StudyCardRemoteConfigInfo {
    private String h5_url_1;

    public String getH5_url_1() {
        return h5_url_1;
    }
}
