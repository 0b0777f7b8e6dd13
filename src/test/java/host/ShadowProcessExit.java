package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.InvocationTargetException;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ForkJoinPool;

/**
 * Test environment only: the manifest runs the download service and the live room in processes of their own
 * (android:process), and their System.exit ends that process alone: on a device its components end and the app
 * goes on. Under Robolectric every component shares the one JVM, so a security manager sees each exit before it
 * happens. An exit called by the code of a package whose component runs in another process ends the components
 * the host runs there ({@link #onEnd}) and is refused, which ends the code that called it: the message it ran in
 * ends there (Handler's dispatch, shadowed here), as that process's last one. Any other exit ends the JVM, as the
 * app's own process ends on a device. robolectric.properties names this shadow, so the host and every test have it.
 */
@Implements(Handler.class)
public class ShadowProcessExit {
    /** The ends of the components the host runs in each process other than the app's own, by process name. */
    private static final Map<String, List<Runnable>> ENDS = new HashMap<>();

    static {
        if (System.getSecurityManager() == null) {
            // the common pool made after a security manager would run its tasks without the app's class loader
            ForkJoinPool.commonPool();
            System.setSecurityManager(new ExitWatch());
        }
    }

    @RealObject
    private Handler realHandler;

    /** A message that ran in a process that ended ends with it; the app's own messages go on. */
    @Implementation
    protected void dispatchMessage(Message msg) {
        try {
            reflector(HandlerReflector.class, realHandler).dispatchMessage(msg);
        } catch (ProcessEnded ended) {
            // the rest of its message ran in that process
        }
    }

    /** The host runs this component: when the manifest puts it in another process than the app's own, its end runs when that process exits. */
    public static void onEnd(Class<?> component, Runnable end) {
        for (ComponentInfo c : otherProcesses()) {
            if (c.name.equals(component.getName())) ENDS.computeIfAbsent(c.processName, p -> new ArrayList<>()).add(end);
        }
    }

    /** The components that the manifest puts in other processes than the app's own (android:process). */
    private static List<ComponentInfo> otherProcesses() {
        Application app = RuntimeEnvironment.getApplication();
        List<ComponentInfo> found = new ArrayList<>();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
            for (ComponentInfo[] kind : new ComponentInfo[][]{info.activities, info.services}) {
                for (ComponentInfo c : kind == null ? new ComponentInfo[0] : kind) {
                    if (!app.getPackageName().equals(c.processName)) found.add(c);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    /**
     * An exit by this class's code: when a component of its package runs in another process (the code of a service's
     * package, its binder, runs there), that process ends, and the exit is refused.
     */
    public static void exit(Class<?> caller) {
        for (ComponentInfo c : otherProcesses()) {
            if (c.name.substring(0, c.name.lastIndexOf('.')).equals(caller.getPackageName())) {
                System.out.println("[host] process " + c.processName + " exits (" + caller.getName() + ")");
                List<Runnable> ends = ENDS.remove(c.processName);
                // the process ends whatever the end of one of its components throws (a service that an earlier test
                // made, say, whose receiver Robolectric has dropped since)
                for (Runnable end : ends == null ? new ArrayList<Runnable>() : ends) {
                    try {
                        end.run();
                    } catch (RuntimeException e) {
                        System.out.println("[host] " + c.processName + ": " + e);
                    }
                }
                throw new ProcessEnded(c.processName);
            }
        }
    }

    /** The exit of a process other than the app's own, which ends its caller's code. */
    static final class ProcessEnded extends SecurityException {
        ProcessEnded(String process) {
            super(process);
        }
    }

    /**
     * Sees each exit before it happens and hands one by the app's code (loaded by a Robolectric sandbox) to that
     * sandbox's {@link #exit}; allows everything else.
     */
    private static final class ExitWatch extends SecurityManager {
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            Class<?> caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk(frames -> frames
                    .map(StackWalker.StackFrame::getDeclaringClass)
                    .filter(c -> c != ExitWatch.class && c != Runtime.class && c != System.class)
                    .findFirst().orElse(null));
            ClassLoader loader = caller == null ? null : caller.getClassLoader();
            if (loader == null || loader == ClassLoader.getSystemClassLoader()) return;
            try {
                Class.forName(ShadowProcessExit.class.getName(), true, loader).getMethod("exit", Class.class).invoke(null, caller);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            } catch (ReflectiveOperationException e) {
                // not the app's code: the JVM ends
            }
        }
    }

    @ForType(Handler.class)
    interface HandlerReflector {
        @Direct
        void dispatchMessage(Message msg);
    }
}
