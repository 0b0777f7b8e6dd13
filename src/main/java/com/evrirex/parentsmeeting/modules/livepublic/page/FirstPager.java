/*
 * An empty interface with no methods, so implementing it adds no behavior.
 */
package com.evrirex.parentsmeeting.modules.livepublic.page;

public interface FirstPager {
}
