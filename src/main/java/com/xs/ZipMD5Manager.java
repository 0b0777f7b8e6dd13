/*
 * Extracts a resource zip, read from assets or from a file path, into a directory, and skips
 * extraction when the record kept from an earlier run still matches. unzipResourceFile hashes the
 * current zip into the zipMD5 field and loads the stored record from private SharedPreferences.
 * checkMD5IsSame2 then compares the zip hash, the file count and each file's hash against that
 * record. On a mismatch the directory is removed and extracted again, and a first run just
 * extracts. After a successful unzip, saveResourceMD5 records each resource file's hash with
 * zipMD5, so zipMD5 and mOffLineEnum must be set before the check or the save runs.
 */
package com.xs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.constraint.OffLineSourceEnum;
import com.constraint.ZipMD5Entity;
import com.xs.utils.AiUtil;
import com.xs.utils.LocalLog;
import com.xs.utils.MD5Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class ZipMD5Manager {

    private static final String TAG = "ZipMD5Manager";
    private static final int BUFFER_SIZE = 8192;

    /**
     * Compared with AiUtil.megabytesAvailable() in unzipFile: extraction goes ahead only when at
     * least this many megabytes are free.
     */
    public static final long SD_AVAILABLE_SIZE = 100;  // 可用空间下限，单位M
    public static final String SP_SSOUND_SDK = "ssound_sdk";

    private Context mContext;

    /**
     * Preferences file named after the class's toString() value, holding the stored record under
     * the key SP_SSOUND_SDK.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Hash of the zip being processed, set at the start of unzipResourceFile and read later by
     * checkMD5IsSame2 and saveResourceMD5.
     */
    private String zipMD5;
    /**
     * Chooses which resource paths ZipMD5Entity.addResourcePathList lists, for both the check and
     * the save.
     */
    private OffLineSourceEnum mOffLineEnum;

    public ZipMD5Manager(Context context) {
        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences(ZipMD5Manager.class.toString(), Context.MODE_PRIVATE);
    }

    /**
     * @param zipResName         assets下的zip文件名
     * @param nativeZipPath      zip文件路径,如果nativeZipPath为空,会读取assets/${zipResName}下的内容
     *                           如果nativeZipPath不为空,会读取该路径的文件
     * @param rootDirName        要解压到的目标路径
     * @param mOffLineSourceEnum zip解压枚举
     * @param back               异常回调接口
     */
    public File unzipResourceFile(String zipResName, String nativeZipPath, String rootDirName,
                                  OffLineSourceEnum mOffLineSourceEnum, DecErrorCallback back) {
        // Both fields must be set first, because the check and the save below read them instead of
        // taking them as parameters.
        mOffLineEnum = mOffLineSourceEnum;
        File resourceDir = new File(rootDirName);
        ZipMD5Entity zipMD5Entity = getResourceEntity();
        // Hashing reads through this stream, so a fresh stream is opened for each extraction below
        // rather than reusing it.
        zipMD5 = MD5Utils.getMD5ByInputStream(getResourceInputStream(zipResName, nativeZipPath));

        // Without a successfully saved record there is nothing to compare against, so the zip is
        // extracted as a first run.
        if (zipMD5Entity.isSaveSuccess) {
            if (checkMD5IsSame2(resourceDir, zipMD5Entity)) {
                LocalLog.w(TAG, "unzipResourceFile: success");
                return resourceDir;
            } else {
                // Deleting the old contents first means files missing from the new zip do not stay
                // behind.
                removeDirectory(resourceDir);
                unzipFile(resourceDir, getResourceInputStream(zipResName, nativeZipPath), zipMD5Entity, back);
                LocalLog.w(TAG, "unzipResourceFile: success[2]");
            }
        } else {
            unzipFile(resourceDir, getResourceInputStream(zipResName, nativeZipPath), zipMD5Entity, back);
            LocalLog.w(TAG, "unzipResourceFile: first success");
        }
        return resourceDir;
    }

    private void unzipFile(File resourceDir, InputStream resourceInputStream, ZipMD5Entity zipMD5Entity, DecErrorCallback back) {
        // Example: with 80 MB free, 100 > 80, so the listener is told, the stream is closed and
        // nothing is extracted or saved; with 150 MB free, extraction goes ahead.
        if (SD_AVAILABLE_SIZE > AiUtil.megabytesAvailable()) {
            if (null != mOnUnzipError) {
                mOnUnzipError.unZipError();
            }
            if (null != resourceInputStream) {
                try {
                    resourceInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        // Any exception from extraction goes to the per-call callback and returns before saving,
        // so no record is written for a failed extraction.
        try {
            unzip(resourceInputStream, resourceDir);
        } catch (Exception e) {
            LocalLog.w(TAG, "unzipResourceFile: failed");
            e.printStackTrace();
            if (null != back) {
                back.decErrorCallback(e);
            }
            return;
        }
        // Hashes are saved only after unzip returns normally.
        saveResourceMD5(resourceDir, zipMD5Entity);
    }

    /**
     * Writes each entry into destDirectory and skips, with a log line, any entry whose canonical
     * path does not start with the destination's canonical path. The zip stream is closed in every
     * case, and the given stream is closed only after a complete pass.
     */
    private static void unzip(InputStream inputStream, File destDirectory) throws IOException {
        if (!destDirectory.exists()) {
            destDirectory.mkdirs();
        }

        ZipInputStream zipIn = new ZipInputStream(new BufferedInputStream(inputStream, BUFFER_SIZE));
        ZipEntry entry;
        try {
            while (null != (entry = zipIn.getNextEntry())) {
                if (entry.isDirectory()) {
                    File dir = new File(destDirectory, entry.getName());

                    String canonicalPath = dir.getCanonicalPath();
                    if (!canonicalPath.startsWith(destDirectory.getCanonicalPath())) {
                        LocalLog.d(TAG, "check not insecure canonicalPath" + canonicalPath);
                        continue;
                    }

                    boolean result = dir.mkdirs();
                    LocalLog.d(TAG, "create dir result: " + result);
                } else {
                    String realFileName = entry.getName();

                    File toFile = new File(destDirectory, realFileName);

                    String canonicalPath = toFile.getCanonicalPath();
                    if (!canonicalPath.startsWith(destDirectory.getCanonicalPath())) {
                        LocalLog.d(TAG, "check not insecure canonicalPath" + canonicalPath);
                        continue;
                    }

                    // Parent folders are created here because a file entry can come before its
                    // directory entry, or have none at all.
                    File parentFile = toFile.getParentFile();
                    if (parentFile != null && !parentFile.exists()) {
                        parentFile.mkdirs();
                    }

                    byte[] bytesIn = new byte[BUFFER_SIZE];
                    int read;
                    OutputStream out = new FileOutputStream(toFile);
                    try {
                        // read returns -1 at the end of the current entry, which ends the copy;
                        // the next getNextEntry then moves on.
                        while ((read = zipIn.read(bytesIn, 0, BUFFER_SIZE)) > 0) {
                            out.write(bytesIn, 0, read);
                        }

                        out.flush();
                    } finally {
                        out.close();
                    }

                    LocalLog.d(TAG, "current child file is: " + realFileName);
                }
            }
        } finally {
            zipIn.close();
        }
        // Reached only when every entry was read without an exception.
        inputStream.close();
    }

    /**
     * Records only files that exist, each with its upper-cased MD5 next to zipMD5, which is the
     * form checkMD5IsSame2 compares against.
     */
    private void saveResourceMD5(File resourceDir, ZipMD5Entity zipMD5Entity) {
        List<String> list = ZipMD5Entity.addResourcePathList(resourceDir, mOffLineEnum);

        JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < list.size(); i++) {
            File file = new File(list.get(i));

            LocalLog.w(TAG, "file'name : " + file.getName() + "   file.exists: " + file.exists());
            if (file.exists()) {
                try {
                    zipMD5Entity.saveMD5(jsonObject, mSharedPreferences, file.getName(), getMd5ByFileToUpperCase(file), zipMD5);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Save and check both upper-case through this helper, so the two hashes stay comparable
     * whatever case MD5Utils returns.
     */
    private static String getMd5ByFileToUpperCase(File file) throws FileNotFoundException {
        return MD5Utils.getFileMD5(file).toUpperCase();
    }

    /**
     * Notified only when unzipFile finds too little free space.
     */
    private OnUnzipError mOnUnzipError;

    public void setOnUzipErrorListener(OnUnzipError listener) {
        mOnUnzipError = listener;
    }

    public interface OnUnzipError {
        void unZipError();
    }


    /**
     * Separate from the DecErrorCallback passed into unzipResourceFile; decErrorCallback forwards
     * to this one only when it has been set.
     */
    private DecErrorCallback mDecErrorCallback;

    private void setDecErrorCallback(DecErrorCallback errorCallback) {
        mDecErrorCallback = errorCallback;
    }

    private void decErrorCallback(Exception e) {
        if (null != mDecErrorCallback) {
            mDecErrorCallback.decErrorCallback(e);
        }
    }

    public interface DecErrorCallback {
        void decErrorCallback(Exception e);
    }

    /**
     * Builds the record from the stored string, or from an empty string when nothing has been
     * saved yet.
     */
    @NonNull
    private ZipMD5Entity getResourceEntity() {
        return new ZipMD5Entity(mSharedPreferences.getString(SP_SSOUND_SDK, ""));
    }

    /**
     * An empty nativeZipPath reads zipResName from assets; otherwise the path is opened. A missing
     * or non-file path is only logged, the FileInputStream constructor then throws, and the caught
     * IOException leaves the result null.
     */
    private InputStream getResourceInputStream(String zipResName, String nativeZipPath) {
        InputStream inputStream = null;
        try {
            if (TextUtils.isEmpty(nativeZipPath)) {
                inputStream = mContext.getAssets().open(zipResName);
            } else {
                File zipFile = new File(nativeZipPath);
                if (!zipFile.exists()) {
                    LocalLog.e(TAG, "NativeZipPath is not exists, " + nativeZipPath);
                }
                if (!zipFile.isFile()) {
                    LocalLog.e(TAG, "NativeZipPath is not a file, " + nativeZipPath);
                }
                inputStream = new FileInputStream(zipFile);
            }
        } catch (IOException e) {
            LocalLog.e(TAG, e.toString());
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * 判断zip的MD5、文件数量以及文件夹下的文件MD5是否对应
     *
     * @param resourceDir      文件夹目录
     */
    private boolean checkMD5IsSame2(File resourceDir, ZipMD5Entity zipMD5Entity) {
        LocalLog.d(TAG, "before zip md5: " + zipMD5Entity.zipMD5 + "     current zip md5: " + zipMD5);
        if (!TextUtils.equals(zipMD5, zipMD5Entity.zipMD5)) {
            LocalLog.w(TAG, "Offline resources'MD5 don't equal, checkResourceIsExist : false");
            return false;
        }

        List<String> pathList = ZipMD5Entity.addResourcePathList(resourceDir, mOffLineEnum);
        int loadJsonLength = zipMD5Entity.getJSONLength(mSharedPreferences.getString(SP_SSOUND_SDK, ""));

        if (pathList.size() != loadJsonLength) {
            LocalLog.w(TAG, "Offline resources'num don't match, checkResourceIsExist : false");
            return false;
        }

        for (int i = 0; i < pathList.size(); i++) {
            File file = new File(pathList.get(i));
            LocalLog.d(TAG, "file'name: " + file.getName());
            if (file.exists()) {
                try {
                    // loadMD5 looks up the stored hash by file name in the preferences string just
                    // read.
                    String loadMD5 = zipMD5Entity.loadMD5(mSharedPreferences.getString(SP_SSOUND_SDK, ""), file.getName());
                    String currentMD5 = getMd5ByFileToUpperCase(file);
                    if (!loadMD5.equals(currentMD5)) {
                        return false;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                LocalLog.d(TAG, "checkResourceIsExist : false");
                return false;
            }
        }
        LocalLog.d(TAG, "checkResourceIsExist : true");
        return true;
    }

    /**
     * Recurses into subdirectories first, because File.delete removes only empty directories. Each
     * child is renamed with the current time in milliseconds appended and then deleted, and the
     * directory itself is handled the same way last.
     */
    private static void removeDirectory(File resourceDir) {
        if (resourceDir.isDirectory()) {
            final File[] files = resourceDir.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file == null) {
                    return;
                }
                if (file.isDirectory()) {
                    removeDirectory(file);
                }

                // 先重命名再删除
                File dest = new File(file.getAbsolutePath() + System.currentTimeMillis());
                file.renameTo(dest);
                dest.delete();
            }

            final File tmpDir = new File(resourceDir.getAbsolutePath() + System.currentTimeMillis());
            resourceDir.renameTo(tmpDir);
            tmpDir.delete();
        }
    }

    /**
     * Returns the app's external files directory, or the internal files directory when the
     * external one is null or does not exist.
     */
    private static File externalFilesDir(Context context) {
        File file = context.getExternalFilesDir(null);
        if (file == null || !file.exists()) {
            file = context.getFilesDir();
        }
        return file;
    }
}
