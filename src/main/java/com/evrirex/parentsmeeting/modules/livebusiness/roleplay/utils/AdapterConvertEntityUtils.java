/*
 * Declares an empty utility class with no fields or methods.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.utils;

public class AdapterConvertEntityUtils {
}
