package com.garrora.speechonline.offline;

/**
 * Result of preparing the evaluation engine: its model files and auth are ready, or they failed.
 */
public interface OnFileSuccess {

    void onFileSuccess();

    void onFileFail();
}
