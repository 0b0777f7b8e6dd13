/*
 * Parrot calls setConfig and then attach when it is built, and forwards its control calls here
 * afterwards; the recorder reports back through the attached controller.
 */
package com.evrirex.parentsmeeting.module.browser.parrot.base;

/**
 * 录音机
 */
public interface BaseRecorder {
    void setConfig(ParrotConfig config);

    void attach(BaseController baseController);

    void startRecord();

    void resumeRecord();

    void pauseRecord();

    void stopRecord();

    void repeatRecord();

    void destroy();

    int getMinBufferSize();
}
