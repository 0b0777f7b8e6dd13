package com.evrirex.lib.framework.utils;

/**
 * Hears how an extraction goes: the total bytes, the bytes written so far, and the end (null, or
 * the error that stopped it). All calls come on the main thread.
 */
public interface ZipProg {
    void setMax(int max);

    void onProgressUpdate(Integer... values);

    void onPostExecute(Exception result);
}
