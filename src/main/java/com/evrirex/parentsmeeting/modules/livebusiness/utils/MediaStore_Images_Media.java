/*
 * Declares a single string constant whose value is the column key relative_path.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.utils;

public interface MediaStore_Images_Media {
    String RELATIVE_PATH = "relative_path";
}
