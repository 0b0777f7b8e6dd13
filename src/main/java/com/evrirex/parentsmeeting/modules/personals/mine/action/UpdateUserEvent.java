/*
 * Declares an empty class with no fields or methods, so an instance carries nothing beyond its
 * type.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.action;

public class UpdateUserEvent {
}
