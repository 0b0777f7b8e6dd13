package com.tencent.matrix.trace.tracer;

/**
 * Stand-in for Matrix's Tracer (Matrix 2.x API; only 0.6.0 is served): one tracer of TracePlugin,
 * alive between onStartTrace and onCloseTrace.
 */
public abstract class Tracer {

    private volatile boolean isAlive;

    public final synchronized void onStartTrace() {
        if (!isAlive) {
            isAlive = true;
            onAlive();
        }
    }

    public final synchronized void onCloseTrace() {
        if (isAlive) {
            isAlive = false;
            onDead();
        }
    }

    public boolean isAlive() {
        return isAlive;
    }

    protected abstract void onAlive();

    protected abstract void onDead();
}
