/*
 * Checks the data-partition free-space test at both sides of its threshold by registering fake
 * filesystem stats for the data directory.
 */
package com.evrirex.common.storage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The start's storage check (InitRomCheckTask): the data partition needs more than 200 MB free.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageCheckerTest {

    @Test
    public void aFewKilobytesFreeAreNotEnoughButAFewHundredMegabytesAre() {
        // 4 KB blocks
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 2, 2);
        // 2 available blocks of 4096 bytes are 8 KB, far below the limit.
        assertFalse(StorageChecker.isDataEnoughSpace2Running());

        // 100000 blocks of 4096 bytes are 409,600,000 bytes, about 390 MB, which is above 200 MB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 100000, 100000);
        assertTrue(StorageChecker.isDataEnoughSpace2Running());
    }
}
