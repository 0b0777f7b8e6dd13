/*
 * Recursively deletes the files under a directory path, and optionally the directories themselves;
 * an empty path or one that does not exist is ignored.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.utils;

import android.text.TextUtils;

import java.io.File;

public class FileUtil {

    public static void deleteDirs(String dirPath, boolean deleteSelf){

        if(TextUtils.isEmpty(dirPath)){
            return;
        }

        File dir = new File(dirPath);

        if(!dir.exists()){
            return;
        }

        File[] files = dir.listFiles();
        // listFiles() returns null for plain files and unreadable directories
        if(files != null){
            for(File file : files){
                if(file.isDirectory()){
                    // deleteSelf is passed down, so with false every subdirectory is emptied but
                    // kept, and only the files are removed.
                    deleteDirs(file.getAbsolutePath(),deleteSelf);
                } else{
                    file.delete();
                }
            }
        }

        if(deleteSelf){
            dir.delete();
        }
    }
}
