/*
 * Holds the device-scoring rules parsed from JSON: a rules version, a list of brackets that turn a
 * total score into a level, and four bracket lists that each turn one measured value (CPU max
 * frequency in MHz, total memory in MB, SDK version, VM heap class) into a partial score.
 * DeviceUtil reads these lists to score and classify the device, and uses its fallbacks when a
 * list is null or empty.
 */
package com.evrirex.common.devicelevel;

import java.io.Serializable;
import java.util.List;

public class DeviceLevelConfig implements Serializable {
    private String version;

    /**
     * Score-to-level brackets. The field names, underscores included, match the JSON keys of
     * DeviceLevelConstant.DEFAULT_CONFIG exactly.
     */
    private List<LevelConfig> level_config;

    private List<StoreConfig> cpuinfo_max_freq_config;

    private List<StoreConfig> total_memory_config;

    private List<StoreConfig> sdk_version_config;

    private List<StoreConfig> vm_memory_config;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<LevelConfig> getLevel_config() {
        return level_config;
    }

    public void setLevel_config(List<LevelConfig> level_config) {
        this.level_config = level_config;
    }

    public List<StoreConfig> getCpuinfo_max_freq_config() {
        return cpuinfo_max_freq_config;
    }

    public void setCpuinfo_max_freq_config(List<StoreConfig> cpuinfo_max_freq_config) {
        this.cpuinfo_max_freq_config = cpuinfo_max_freq_config;
    }

    public List<StoreConfig> getTotal_memory_config() {
        return total_memory_config;
    }

    public void setTotal_memory_config(List<StoreConfig> total_memory_config) {
        this.total_memory_config = total_memory_config;
    }

    public List<StoreConfig> getSdk_version_config() {
        return sdk_version_config;
    }

    public void setSdk_version_config(List<StoreConfig> sdk_version_config) {
        this.sdk_version_config = sdk_version_config;
    }

    public List<StoreConfig> getVm_memory_config() {
        return vm_memory_config;
    }

    public void setVm_memory_config(List<StoreConfig> vm_memory_config) {
        this.vm_memory_config = vm_memory_config;
    }
}
