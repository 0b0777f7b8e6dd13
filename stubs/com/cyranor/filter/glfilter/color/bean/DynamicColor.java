package com.cyranor.filter.glfilter.color.bean;

/**
 * Stand-in for the filter SDK's colour filter resource (com.cyranor.filter, not served); the
 * group camera only hands it on by type.
 */
public class DynamicColor {
}
