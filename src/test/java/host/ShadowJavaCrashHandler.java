package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test environment only: the app installs xCrash's Java crash handler, which ends the process
 * (System.exit(10)) on any thread's uncaught exception. In the test JVM that would end every test
 * after it, so here the exception is printed and the run goes on; the tests' own checks decide.
 */
@Implements(className = "xcrash.JavaCrashHandler", isInAndroidSdk = false)
public class ShadowJavaCrashHandler {

    @Implementation
    public void uncaughtException(Thread thread, Throwable throwable) {
        System.err.println("Uncaught in thread " + thread.getName() + " (xCrash would end the app):");
        throwable.printStackTrace();
    }
}
