/*
 * Declares the calls a class PK page needs: run tasks on the main thread, delay or cancel them,
 * and clean up.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.page;

public interface ClassPkBase {
    public void mainPost(Runnable runnable);

    public void mainDelayPost(Runnable runnable, int delayTime);

    public void removeMainPost(Runnable runnable);

    public void onDestroy();
}
