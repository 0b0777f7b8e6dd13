/*
 * Supports loading native plugins by prepending a directory to the application class loader's
 * native library search path through reflection. It also extracts zip archives into a directory
 * and rejects entries whose canonical path falls outside the base path. printFile renders a file,
 * or one level of a directory listing, as text for logging.
 */
package com.evrirex.common.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import dalvik.system.PathClassLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnityUtil {

    /**
     * Any reflection failure is thrown to the caller; a context class loader that is not a
     * PathClassLoader raises ClassCastException.
     */
    public static void addNativeDir(Context context, String pluginDirPath) throws Exception {
        PathClassLoader pathClassLoader = (PathClassLoader) context.getClassLoader();
        Class baseDexClassLoaderClass = Class.forName("dalvik.system.BaseDexClassLoader");

        Field pathListField = baseDexClassLoaderClass.getDeclaredField("pathList");
        pathListField.setAccessible(true);

        Object dexPathList = pathListField.get(pathClassLoader);
        Field nativeLibraryDirsField = dexPathList.getClass().getDeclaredField("nativeLibraryDirectories");
        nativeLibraryDirsField.setAccessible(true);

        List<File> nativeLibraryDirs = (List<File>) nativeLibraryDirsField.get(dexPathList);
        // Inserting at index 0 makes the plugin directory searched before the application's
        // existing library directories.
        nativeLibraryDirs.add(0, new File(pluginDirPath));

        Field systemNativeLibraryDirectoriesField = dexPathList.getClass().getDeclaredField("systemNativeLibraryDirectories");
        systemNativeLibraryDirectoriesField.setAccessible(true);

        List<File> systemNativeLibraryDirs = (List<File>) systemNativeLibraryDirectoriesField.get(dexPathList);
        // The element array is regenerated from the combined list, application directories first
        // and then system ones, and stored back so that it includes the new directory.
        List<File> allNativeLibraryDirs = new ArrayList<>(nativeLibraryDirs.size() + systemNativeLibraryDirs.size() + 1);
        allNativeLibraryDirs.addAll(nativeLibraryDirs);
        allNativeLibraryDirs.addAll(systemNativeLibraryDirs);
        Object[] applicationNativeLibraryPathElements;
        // API 24 or 25 release builds use the three-argument makePathElements; a 25 preview build
        // and API 26 or later use the one-argument form.
        if ((Build.VERSION.SDK_INT != 25 || Build.VERSION.PREVIEW_SDK_INT == 0) && Build.VERSION.SDK_INT <= 25) {
            Method makeElement = dexPathList.getClass().getDeclaredMethod("makePathElements", new Class[]{List.class, File.class, List.class});
            makeElement.setAccessible(true);
            List<IOException> suppressedExceptions = new ArrayList<>();
            // Errors collected in suppressedExceptions are not inspected afterwards.
            applicationNativeLibraryPathElements = (Object[]) makeElement.invoke(dexPathList, new Object[]{allNativeLibraryDirs, null, suppressedExceptions});
        } else {
            Method makeElements = dexPathList.getClass().getDeclaredMethod("makePathElements", new Class[]{List.class});
            makeElements.setAccessible(true);
            applicationNativeLibraryPathElements = (Object[]) makeElements.invoke(dexPathList, new Object[]{allNativeLibraryDirs});
        }

        Field nativeLibraryPathElementsField = dexPathList.getClass().getDeclaredField("nativeLibraryPathElements");
        nativeLibraryPathElementsField.setAccessible(true);
        nativeLibraryPathElementsField.set(dexPathList, applicationNativeLibraryPathElements);
    }


    /**
     * Returns true only when every entry is extracted; an IOException or a rejected entry gives
     * false, and files already written stay on disk.
     */
    public static boolean unpackZip(String path, String unzipDirPath) {
        FileInputStream is;
        ZipInputStream zis = null;
        try {
            String filename;
            is = new FileInputStream(path);
            zis = new ZipInputStream(new BufferedInputStream(is));
            // Entry names are appended to unzipDirPath with no separator. With "/data/plugins/"
            // the base is that directory; with "/data/plugins" the base becomes the parent
            // "/data".
            File baseDir = unzipDirPath.isEmpty() || unzipDirPath.endsWith(File.separator)
                    ? new File(unzipDirPath) : new File(unzipDirPath).getAbsoluteFile().getParentFile();
            String basePath = baseDir.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                // The trailing separator stops a sibling such as "/data/plugins2" from passing the
                // prefix test against "/data/plugins".
                basePath += File.separator;
            }
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;

            while ((ze = zis.getNextEntry()) != null) {
                filename = ze.getName();
                Log.d("Unity", "Unzip " + unzipDirPath + filename);
                // Need to create directories if not exists, or
                // it will generate an Exception...
                if (ze.isDirectory()) {
                    File fmd = new File(unzipDirPath + filename);
                    // The canonical path resolves segments such as "..", so an entry named "../x"
                    // falls outside the base and stops extraction.
                    if (!isInsideDir(basePath, fmd)) {
                        return false;
                    }
                    if (!fmd.exists() && !fmd.mkdirs()) {
                        return false;
                    }
                    continue;
                }
                File tmpFile = new File(unzipDirPath + filename);
                if (!isInsideDir(basePath, tmpFile)) {
                    return false;
                }
                // An existing file is overwritten; its parent must already exist, and because only
                // directory entries create folders, a missing parent raises an IOException and the
                // method returns false.
                FileOutputStream fout = new FileOutputStream(tmpFile);
                try {
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                } finally {
                    fout.close();
                }
                zis.closeEntry();
            }

            // The finally block closes the stream again, which also covers the early returns
            // inside the loop.
            zis.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException ignored) {
                }
            }
        }
        return true;
    }

    private static boolean isInsideDir(String basePath, File target) throws IOException {
        return target.getCanonicalPath().startsWith(basePath);
    }

    /**
     * A directory lists each child's name, and for a subdirectory its listFiles array, one level
     * deep. A path that is neither a file nor a directory, such as one that does not exist, gives
     * "null".
     */
    public static String printFile(File f) {
        if (f == null) {
            return "空文件";
        }
        if (f.isFile()) {
            return "文件 : " + f.getAbsolutePath();
        } else if (f.isDirectory()) {
            StringBuilder builder = new StringBuilder();
            builder.append("目录：" + f.getAbsolutePath());
            builder.append("\r\n");
            File[] files = f.listFiles();
            if (files != null) {
                for (File child : files) {
                    builder.append( child.getName());
                    if (child.isDirectory()) {
                        builder.append(" : " + Arrays.toString(child.listFiles()));
                    }
                    builder.append("\r\n");
                }
            }
            return builder.toString();
        } else {
            return "null";
        }
    }
}
