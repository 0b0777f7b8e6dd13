/*
 * Reports the outcome of a PDF save or download: onSuccess once the file is written, onFail with
 * an error message.
 */
package com.evrirex.parentsmeeting.module.browser.Utils;

public interface PDFLoadCallback {
    void onSuccess();

    void onFail(String errorMessage);
}
