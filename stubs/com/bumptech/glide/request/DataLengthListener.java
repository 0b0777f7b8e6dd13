package com.bumptech.glide.request;

import com.bumptech.glide.load.DataSource;

/**
 * Stand-in for the app's Glide fork's DataLengthListener (not in the served Glide): told the
 * byte length of a loaded image and where it came from.
 */
public interface DataLengthListener {
    void onGetDataLength(int dataLength, DataSource dataSource);
}
