package com.cyranor.filter.glfilter.stickers.bean;

/**
 * Stand-in for the filter SDK's dynamic sticker resource (com.cyranor.filter, not served); the
 * group camera only hands it on by type.
 */
public class DynamicSticker {
}
