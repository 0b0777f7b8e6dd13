package com.evrirex.parentsmeeting;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.android.arouter.facade.service.AutowiredService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.evrirex.lib.framework.are.ContextManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The manifest's application as Android creates it: Tinker's XesApplication hands on to
 * XesApplicationLike, whose onCreate queues the launch tasks on the TaskDispatcher.
 */
@RunWith(RobolectricTestRunner.class)
public class XesApplicationLikeTest {

    @Test
    public void onCreateRunsTheLaunchTasks() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof XesApplication);
        assertSame(app, ContextManager.getApplication());
        // InitXrsRouterTask runs on the launch pool: the router answers once it has run.
        Object autowired = null;
        long end = System.currentTimeMillis() + 30000;
        while (autowired == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                autowired = ARouter.getInstance().build("/arouter/service/autowired").navigation();
            } catch (RuntimeException notYet) {
                Thread.sleep(25);
            }
        }
        assertTrue(autowired instanceof AutowiredService);
        // InitMMkvTask (main thread) set up this app's key-value store, which the log and
        // monitor tasks use.
        assertTrue(new File(app.getFilesDir(), "mmkv").isDirectory());
    }
}
