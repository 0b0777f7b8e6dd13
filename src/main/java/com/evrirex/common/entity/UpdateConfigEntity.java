/*
 * Plain holder for three update-service strings: an id, the check-update URL and the
 * partial-upgrade URL. Nothing here supplies a default for an empty value; each getter returns the
 * field as set, or null if it was never set.
 */
package com.evrirex.common.entity;

/**
 * 远程配置 updateConfig：升级服务的 id 与接口地址，为空时用默认
 */
public class UpdateConfigEntity {
    private String shendunId;
    private String checkUpdateUrl;
    private String partialUpgradeUrl;

    public String getShendunId() {
        return shendunId;
    }

    public void setShendunId(String shendunId) {
        this.shendunId = shendunId;
    }

    public String getCheckUpdateUrl() {
        return checkUpdateUrl;
    }

    public void setCheckUpdateUrl(String checkUpdateUrl) {
        this.checkUpdateUrl = checkUpdateUrl;
    }

    public String getPartialUpgradeUrl() {
        return partialUpgradeUrl;
    }

    public void setPartialUpgradeUrl(String partialUpgradeUrl) {
        this.partialUpgradeUrl = partialUpgradeUrl;
    }
}
