/*
 * Checks TaskDispatcher's start-up scheduling with small Task subclasses that record their class
 * name and thread into the shared order list and count down the latch done. The cases cover
 * dependency order across main and background threads, tasks skipped outside the main process, two
 * of the app's real start tasks, refusal of a dependency cycle, and DelayInitDispatcher running
 * one task per main-thread idle. Each test sets the latch to the number of tasks it expects to
 * run.
 */
package com.evrirex.lib.framework.launchTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.evrirex.common.base.EvriRexRunningEnvironment;
import com.evrirex.common.tasks.InitEvriRexRunningTask;
import com.evrirex.common.tasks.InitXesLogTask;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.launchTask.task.Task;
import com.evrirex.lib.framework.launchTask.utils.Utils;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.log.XesLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The start's task dispatch, queued the way XesApplicationLike and LaunchActivity queue their
 * tasks. The app's start chain is not needed, so the plain Application is used.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskDispatcherTest {
    /**
     * Synchronized because background tasks add to it while others run; cleared before each test.
     */
    static final List<String> order = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Static so the task classes can reach it; each test sets it to its expected run count before
     * starting.
     */
    static CountDownLatch done;

    @Before
    public void setUp() {
        order.clear();
        // Re-run per test because the process test changes the cached process name and initialises
        // again.
        TaskDispatcher.init(RuntimeEnvironment.getApplication());
    }

    static class Recording extends Task {
        @Override
        public void run() {
            // A background task is slow enough that a dependent would overtake it if it did not wait.
            if (!runOnMainThread()) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ignored) {
                }
            }
            // Records entries such as InitRunning@bg; an anonymous subclass has an empty simple
            // name, so its entry is just @bg.
            order.add(getClass().getSimpleName() + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@bg"));
            // Counted down after the add, so once await returns every counted entry is already in
            // the list.
            done.countDown();
        }
    }

    /**
     * Keeps Task's default thread choice, which the first test expects to be a background thread.
     */
    static class InitRunning extends Recording {
    }

    static class InitDebugTools extends Recording {
        @Override
        public boolean runOnMainThread() {
            return true;
        }
    }

    /** Depends on both, like InitTallaccSdkTask on InitDebugToolsTask and InitEvriRexRunningTask. */
    static class InitAccount extends Recording {
        @Override
        public List<Class<? extends Task>> dependsOn() {
            // Both dependencies must record before this task does, even though they run on
            // different threads.
            return Arrays.<Class<? extends Task>>asList(InitDebugTools.class, InitRunning.class);
        }

        @Override
        public boolean needRunAsSoon() {
            // The first test still expects this task after both dependencies, so this flag does
            // not let it skip them.
            return true;
        }
    }

    /** Waits on a task that is not queued with it, as LaunchActivity's delayed batches do. */
    static class InitUserInfo extends Recording {
        @Override
        public List<Class<? extends Task>> dependsOn() {
            // InitMissing is never queued with it; the first test still expects this task to run
            // on main, so a dependency that is not queued does not block it.
            return Collections.<Class<? extends Task>>singletonList(InitMissing.class);
        }

        @Override
        public boolean runOnMainThread() {
            return true;
        }
    }

    static class InitMissing extends Recording {
    }

    @Test
    public void tasksRunAfterTheirDependenciesOnTheThreadTheyAskFor() throws Exception {
        // Four tasks are queued, and each must run once for the latch to reach zero.
        done = new CountDownLatch(4);
        TaskDispatcher.createInstance()
                .addTask(new InitAccount())
                .addTask(new InitUserInfo())
                .addTask(new InitRunning())
                .addTask(new InitDebugTools())
                .start();
        // A timeout here means at least one task never ran, for example one left waiting on a
        // dependency.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        List<String> result = new ArrayList<>(order);
        assertTrue(result.toString(), result.contains("InitDebugTools@main"));
        assertTrue(result.toString(), result.contains("InitUserInfo@main"));
        assertTrue(result.toString(), result.contains("InitAccount@bg"));
        assertTrue(result.indexOf("InitAccount@bg") > result.indexOf("InitRunning@bg"));
        assertTrue(result.indexOf("InitAccount@bg") > result.indexOf("InitDebugTools@main"));
    }

    @Test
    public void inAnotherProcessOnlyTheTasksForAnyProcessRun() throws Exception {
        // The cached process name is set to the package plus ":push", so after the init below
        // isMainProcess returns false.
        Field name = Utils.class.getDeclaredField("sCurProcessName");
        name.setAccessible(true);
        name.set(null, RuntimeEnvironment.getApplication().getPackageName() + ":push");
        try {
            TaskDispatcher.init(RuntimeEnvironment.getApplication());
            assertFalse(TaskDispatcher.isMainProcess());
            done = new CountDownLatch(1);
            Recording anyProcess = new InitRunning() {
                @Override
                public boolean onlyInMainProcess() {
                    return false;
                }
            };
            // Only the anonymous task overrides onlyInMainProcess to false; the test expects
            // exactly one entry, on a background thread, so InitDebugTools is skipped here.
            TaskDispatcher.createInstance().addTask(new InitDebugTools()).addTask(anyProcess).start();
            assertTrue(done.await(5, TimeUnit.SECONDS));
            assertEquals(1, order.size());
            assertTrue(order.get(0), order.get(0).endsWith("@bg"));
        } finally {
            // Runs in finally, so the field is cleared even if an assertion failed.
            name.set(null, null);
        }
    }

    @Test
    public void theAppsOwnStartTasksRunAsTheApplicationQueuesThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The application is handed to ContextManager before the real tasks are started.
        ContextManager.initContext(app);
        // Cleared so the final check shows InitEvriRexRunningTask set the field again.
        EvriRexRunningEnvironment.sAppContext = null;
        TaskDispatcher.createInstance()
                .addTask(new InitEvriRexRunningTask())
                .addTask(new InitXesLogTask())
                .start();
        String text = "";
        long end = System.currentTimeMillis() + 30000;
        // Polls for up to 30 s, every 20 ms, until the log text names InitXesLogTask and
        // sAppContext is set; only the first file in the log directory is read.
        while ((!text.contains("InitXesLogTask") || EvriRexRunningEnvironment.sAppContext == null) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            File[] files = new File(XesLog.getLogFilePath()).listFiles();
            if (files != null && files.length > 0) {
                text = XesFileUtils.readFile2String(files[0], "UTF-8");
            }
        }
        // The expected line is the log tag InitXesLogTask followed by process start and the
        // package name.
        assertTrue(text, text.contains("I/InitXesLogTask: process start:" + app.getPackageName()));
        assertSame(app, EvriRexRunningEnvironment.sAppContext);
    }

    static class CycleA extends Recording {
        @Override
        public List<Class<? extends Task>> dependsOn() {
            return Collections.<Class<? extends Task>>singletonList(CycleB.class);
        }
    }

    static class CycleB extends Recording {
        @Override
        public List<Class<? extends Task>> dependsOn() {
            return Collections.<Class<? extends Task>>singletonList(CycleA.class);
        }
    }

    @Test
    public void tasksThatWaitForEachOtherAreRefused() {
        try {
            // start must throw a RuntimeException whose message mentions cycle; fail only runs if
            // start returns.
            TaskDispatcher.createInstance().addTask(new CycleA()).addTask(new CycleB()).start();
            fail("a cycle must not start");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("cycle"));
        }
    }

    @Test
    public void delayedTasksRunOneByOneWhenTheMainThreadIsIdle() throws Exception {
        // Two tasks, both on the main thread.
        done = new CountDownLatch(2);
        DelayInitDispatcher.create().addTask(new InitDebugTools()).addTask(new InitUserInfo()).start();
        // start only queues the tasks, so nothing has run before the looper is idled.
        assertEquals("nothing runs before the main thread is idle", 0, order.size());
        // Each idle moment of the main thread runs one task.
        for (int i = 0; i < 2; i++) {
            // Posting an empty message and then idling gives the main thread one idle moment,
            // which runs one queued task; two rounds run both in the order they were added.
            new Handler(Looper.getMainLooper()).post(() -> { });
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i + 1, order.size());
        }
        // Both ran on main, in the order they were added.
        assertEquals(Arrays.asList("InitDebugTools@main", "InitUserInfo@main"), order);
    }
}
