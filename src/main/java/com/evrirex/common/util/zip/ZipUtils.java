/*
 * Two zipFile overloads run ZipExtractorTask to unpack an archive into fileDir and pass its
 * progress and outcome to an optional ZipCallBack. They differ only in handing the task a true
 * flag or an entry name. ZipFiles goes the other way: it packs a file, or the files listed in a
 * directory, into one archive, and reports failure by throwing rather than through a callback.
 */
package com.evrirex.common.util.zip;

import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.framework.utils.ZipExtractorTask;
import com.evrirex.lib.framework.utils.ZipProg;
import com.evrirex.lib.log.XesLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    public static void zipFile(File zipFile, File fileDir, final ZipCallBack resourceCallback) {
        // setMax is left empty, so only progress updates and the final result reach the callback.
        // A null callback is allowed, and a failed unpack still removes fileDir.
        ZipExtractorTask task = new ZipExtractorTask(zipFile, fileDir, true, new ZipProg() {
            @Override
            public void setMax(int max) {
            }

            @Override
            public void onProgressUpdate(Integer... values) {
                if (resourceCallback != null)
                    resourceCallback.onProgressUpdate(values);
            }

            @Override
            public void onPostExecute(Exception result) {
                // A null result means the task finished without error. Any exception is reported
                // as code -5 with a fixed message, and the exception itself is not passed on.
                if (result == null) {
                    if (resourceCallback != null)
                        resourceCallback.onDataSucess();
                } else {
                    if (resourceCallback != null)
                        resourceCallback.onDataFail(-5, "解压文件失败");
                    //解压失败时删除解压目录
                    XesFileUtils.deleteFile(fileDir);
                }
            }
        });
        task.execute();
    }

    public static void zipFile(File zipFile, String zipName, File fileDir, final ZipCallBack resourceCallback) {
        ZipExtractorTask task = new ZipExtractorTask(zipFile, fileDir, zipName, new ZipProg() {
            @Override
            public void setMax(int max) {
            }

            @Override
            public void onProgressUpdate(Integer... values) {
                if (resourceCallback != null)
                    resourceCallback.onProgressUpdate(values);
            }

            @Override
            public void onPostExecute(Exception result) {
                if (result == null) {
                    if (resourceCallback != null)
                        resourceCallback.onDataSucess();
                } else {
                    if (resourceCallback != null)
                        resourceCallback.onDataFail(-5, "解压文件失败");
                    //解压失败时删除解压目录
                    XesFileUtils.deleteFile(fileDir);
                }
            }
        });
        task.execute();
    }

    /**
     * 执行压缩
     */
    public static void ZipFiles(File source, File des, int level) {
        // Any failure inside, including a missing source, reaches the outer catch. That catch
        // deletes des and rethrows the failure wrapped in a RuntimeException, so a des that
        // existed before the call is deleted too.
        try {
            //判断源文件是否存在
            if (!source.exists()) {
                throw new RuntimeException("source file not exists");
            }
            if (!des.exists()) {
                des.createNewFile();
            }
            byte[] bytes = new byte[4096];
            //目标文件输出流
            FileOutputStream fos = new FileOutputStream(des);
            //对输出文件做CRC32校验
            CheckedOutputStream cos = new CheckedOutputStream(fos, new CRC32());
            //zip压缩输出流
            ZipOutputStream zipOutputStream = null;
            try {
                zipOutputStream = new ZipOutputStream(cos);
                // ZipOutputStream accepts -1 or 0 to 9 here. A level such as 12 throws
                // IllegalArgumentException, which ends in the outer catch and removes des.
                zipOutputStream.setLevel(level);
                List<File> files;
                if (source.isDirectory()) {
                    files = XesFileUtils.listFilesInDir(source);
                } else {
                    files = new ArrayList<>();
                    files.add(source);
                }
                for (File f : files) {
                    // Directories are skipped rather than added as entries, so empty folders do
                    // not appear in the archive.
                    if (f.isDirectory()) {
                        continue;
                    } else {
                        //获取文件名 输出到zip包的根目录
                        String filename = f.getName();
                        // Every entry is named by its file name alone at the archive root. Two
                        // files both named a.txt would make putNextEntry throw a ZipException for
                        // the duplicate name.
                        zipOutputStream.putNextEntry(new ZipEntry(filename));
                        int len;
                        FileInputStream in = null;
                        try {
                            //文件输入流
                            in = new FileInputStream(f.getAbsolutePath());
                            while ((len = in.read(bytes)) != -1) {
                                zipOutputStream.write(bytes, 0, len);
                            }
                        } catch (Exception e) {
                            XesLog.dt("ZipUtils", e.getMessage());
                            throw e;
                        } finally {
                            if (in != null) {
                                in.close();
                            }
                        }
                        zipOutputStream.flush();
                    }
                }
            } catch (Exception e) {
                XesLog.dt("ZipUtils", e.getMessage());
                throw e;
            } finally {
                // Closing zipOutputStream also closes cos and fos beneath it, and the separate
                // closes still release the file when the ZipOutputStream was never created. A
                // failure here is only logged, so it neither deletes des nor reaches the caller.
                try {
                    if (zipOutputStream != null) {
                        zipOutputStream.close();
                    }
                    cos.close();
                    fos.close();
                } catch (Exception e) {
                    XesLog.dt("ZipUtils", e.getMessage());
                }
            }
        } catch (Exception e) {
            XesLog.dt("ZipUtils", e.getMessage());
            des.delete();
            throw new RuntimeException(e);
        }
    }
}
