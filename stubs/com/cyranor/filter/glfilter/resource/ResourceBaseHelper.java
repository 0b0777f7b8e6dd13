package com.cyranor.filter.glfilter.resource;

/**
 * Stand-in for the filter SDK's base of its resource helpers (com.cyranor.filter, not served); the
 * app's ResourceHelper uses none of its members.
 */
public class ResourceBaseHelper {
}
