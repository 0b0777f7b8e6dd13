/*
 * Declares an empty class with no fields or methods.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.roleplay;

public class RolePlayManager {
}
