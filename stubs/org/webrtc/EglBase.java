package org.webrtc;

/**
 * Stand-in for WebRTC (org.webrtc, with this app's fork classes; the native engine can't run on the JVM): an EGL context holder for the renderers.
 */
public class EglBase {
    public interface Context {
        long getNativeEglContext();
    }

    private final Context context = new Context() {
        @Override
        public long getNativeEglContext() {
            return 0;
        }
    };
    private boolean released;

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {
        released = true;
    }
}
