/*
 * Main-thread callback that receives a parsed OCR result or a failure.
 */
package com.evrirex.common.ocr;

public interface OcrRequestListener {
    void onRequestSuccess(OcrRequestResult result);

    void onRequestFailure();
}
