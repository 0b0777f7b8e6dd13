/*
 * Holds the endpoint that OcrRequestPoster posts recognition requests to.
 */
package com.evrirex.common.ocr;

public class OcrConfig {
    public static final String ORC_REQUEST_URL = "http://ocr.example";
}
