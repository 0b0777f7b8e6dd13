/*
 * Holds the fields of one diagnostic log report for a live room: product, role, device identifiers
 * and hardware, live id, per-host ping and DNS results, net speed, reason and process id. The
 * device uid, resolution and CPU type are read once, while an instance is being built, from
 * EvriRexRunningEnvironment.sAppContext, DeviceInfo and ApmBill. The maps and the NetSpeed start
 * empty, and since every field is public, callers fill them in directly.
 */
package com.evrirex.parentsmeeting.modules.livevideo.liveLog;

import com.evrirex.common.base.EvriRexRunningEnvironment;
import com.evrirex.common.logerhelper.matrix.ApmBill;
import com.evrirex.common.logerhelper.network.PingInfo;
import com.evrirex.lib.analytics.umsagent.CommonUtil;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 用来上报log的数据
 */

public class PriData {


    /**
     * 产品名
     */
    public String productName = "";
    /**
     * 角色
     */
    public String role = "student";
    /**
     * 设备uid
     */
    public String uid = CommonUtil.getUserIdentifier(EvriRexRunningEnvironment.sAppContext);
    /**
     * 直播id
     */
    public String liveId = "";
    /**
     * ping地址（域名）->ping的结果
     */
    public Map<String, PingInfo> ping = new HashMap<>();
    /**
     * dns结果
     */
    public Map<String, String> dnsInfo = new HashMap<>();
    /**
     * 上报的原因
     */
    public String reason = "";
    /**
     * 设备分辨率
     */
    public String resolution = DeviceInfo.getReasolution();
    /**
     * cpu型号
     */
    public String cpuModule = ApmBill.getCPUType();
    public String sig = "";
    /**
     * 网速测试数据
     */
    public NetSpeed netSpeed = new NetSpeed();
    /**
     * 进程id
     */
    public int processId;
}
