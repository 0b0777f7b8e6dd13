/*
 * Holds the details attached to a live log entry: process and user identity, live id, ping and DNS
 * results keyed by string, a reason, resolution, CPU type and network speed.
 */
package com.evrirex.parentsmeeting.modules.livepublic.liveLog;

import com.evrirex.common.base.EvriRexRunningEnvironment;
import com.evrirex.common.logerhelper.matrix.ApmBill;
import com.evrirex.common.logerhelper.network.PingInfo;
import com.evrirex.lib.analytics.umsagent.CommonUtil;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class PriData {
    public int processId;
    public String productName = "";
    public String role = "student";
    /**
     * Field initializers run at each construction, so uid, resolution and cpuModule are looked up
     * again for every new instance.
     */
    public String uid = CommonUtil.getUserIdentifier(EvriRexRunningEnvironment.sAppContext);
    public String liveId = "";
    /**
     * Both maps start empty rather than null, so callers can add entries directly.
     */
    public Map<String, PingInfo> ping = new HashMap<>();
    public Map<String, String> dnsInfo = new HashMap<>();
    public String reason = "";
    public String resolution = DeviceInfo.getReasolution();
    public String cpuModule = ApmBill.getCPUType();
    public String sig = "";
    public NetSpeed netSpeed = new NetSpeed();
}
