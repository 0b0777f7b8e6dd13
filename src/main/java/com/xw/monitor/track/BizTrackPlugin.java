/*
 * Hook that each tracking plugin implements to set itself up from the shared tracking config.
 */
package com.xw.monitor.track;

public interface BizTrackPlugin {
    void initPlugin(XwxBizTrackConfig bizConfig);
}
