/*
 * Callback that receives each Mp3EncodeEntity produced by encoding.
 */
package com.garrora.speech.aiteacher;

public interface EncodeListener {
    void onEncode(Mp3EncodeEntity data);

}
