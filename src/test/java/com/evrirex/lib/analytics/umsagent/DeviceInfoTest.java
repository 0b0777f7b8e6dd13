package com.evrirex.lib.analytics.umsagent;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device attributes of analytics events, on a device that has a sensor service.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void gravityIsAvailableWhereTheSensorServiceIs() {
        DeviceInfo.init(RuntimeEnvironment.getApplication());
        assertTrue(DeviceInfo.getGravityAvailbale());
    }
}
