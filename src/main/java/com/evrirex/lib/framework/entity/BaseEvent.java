package com.evrirex.lib.framework.entity;

/**
 * The common type of the actions a list page hands to its listeners; each action is a subclass.
 */
public class BaseEvent {
}
