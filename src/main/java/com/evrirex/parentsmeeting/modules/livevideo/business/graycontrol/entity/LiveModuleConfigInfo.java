/*
 * Holds the list of plugins that make up a live module configuration, and prints them in toString.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity;

import java.util.List;

public class LiveModuleConfigInfo {
    public List<LivePlugin> plugins;

    @Override
    public String toString() {
        return "LiveModuleConfigInfo={" +
                "pluginDatas=" + plugins +
                '}';
    }
}
