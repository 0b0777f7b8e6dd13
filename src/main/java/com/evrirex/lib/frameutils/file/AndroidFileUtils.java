package com.evrirex.lib.frameutils.file;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * Opens a file with the app the system chooses for its type.
 */
public class AndroidFileUtils {

    public static Uri fromFile(String path) {
        return Uri.fromFile(new File(path));
    }

    public static void openFile(Context context, String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName()).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            // A file:// uri is refused by newer systems; nothing else can open it here.
            e.printStackTrace();
        }
    }
}
