/*
 * Declares an empty class body with no fields or methods.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.data.local;

public class PreferenceHelper {
}
