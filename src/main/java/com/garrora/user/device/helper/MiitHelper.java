package com.garrora.user.device.helper;

import android.content.Context;

/**
 * OAID 采集。设备厂商的 OAID 服务（移动安全联盟 SDK）不在本构建中，
 * 这里按"设备不支持"处理：回调空的 OAID，由 DeviceInfoHelper 以设备 id 代替。
 */
public class MiitHelper {
    private final AppIdsUpdater mListener;

    public MiitHelper(AppIdsUpdater listener) {
        mListener = listener;
    }

    public void getDeviceIds(Context context) {
        if (mListener != null) {
            mListener.OnIdsAvalid("", "", "");
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid, String vaid, String aaid);
    }
}
