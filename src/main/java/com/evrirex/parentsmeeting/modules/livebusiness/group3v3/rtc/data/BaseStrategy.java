/*
 * Empty marker interface with no methods; the preprocessor holds a field of this type.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.data;

public interface BaseStrategy {

}
