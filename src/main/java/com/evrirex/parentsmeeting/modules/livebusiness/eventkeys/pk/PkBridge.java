/*
 * Posts an energy_add event carrying the plugin id and the newly added energy as ints, under the
 * literal keys pluginId and newAddEnergy that listeners must match exactly.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.pk;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class PkBridge {
    public static void onEnergyAdd(@NonNull Class clazz, int pluginId, int newAddEnergy){
        PluginEventData data = PluginEventData.obtainData(clazz, "");
        data.putInt("newAddEnergy", newAddEnergy);
        data.putInt("pluginId", pluginId);
        PluginEventBus.onEvent("energy_add", data);
    }
}
