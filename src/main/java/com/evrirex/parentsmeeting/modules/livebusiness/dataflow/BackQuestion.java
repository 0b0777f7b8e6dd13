/*
 * Empty class with no fields or methods; it holds no data.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.dataflow;

public class BackQuestion {
}
