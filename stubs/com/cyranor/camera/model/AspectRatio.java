package com.cyranor.camera.model;

/**
 * Stand-in for the camera SDK's preview aspect ratios (see PreviewEngine).
 */
public enum AspectRatio {
    RATIO_4_3
}
