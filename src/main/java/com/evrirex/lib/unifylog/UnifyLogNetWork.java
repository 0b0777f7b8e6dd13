/*
 * Uploads a log file to a URL by HTTP POST, either AES-encrypted whole or streamed raw, optionally
 * gzip-compressed. Before sending, it may defer small files until enough time has passed since the
 * last successful upload to that URL. Files over about 1.8 MB are split into numbered "_sub" part
 * files, which are sent one by one. Part files left from earlier failed uploads are retried before
 * their parent file. The upload method is synchronized because it shares the static upload-time
 * map and request counter.
 */
package com.evrirex.lib.unifylog;

import android.os.Environment;

import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.framework.utils.CloseUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.unifylog.encrypt.EncrpyProcess;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class UnifyLogNetWork {
    /**
     * Maps each upload URL to the System.currentTimeMillis() of its last HTTP 200, read by
     * checkTime and emptied by forceUpload.
     */
    private static Map<String,Long> mapUploadTime = new HashMap<>();
    /**
     * Counter that, together with a timestamp, makes each requestSessionId header unique.
     */
    private static int requestCount = 0;
    /**
     * Marks part files: a name holding it is treated as a part, so it is never split again and has
     * no part history.
     */
    private static String subFileSuffix = "_sub";
    //加密开关
    public static boolean encrypt = true;
    /*
     * 请求日志信息到指定的地址
     * url 日志上传的url
     * file 日志信息所在的文件
     * headers http头
     * gzip 是否压缩发送
     * */
    static boolean write=false;
    /**
     * Returns the file's line count after a 200 response, 0 when the upload is deferred, fails or
     * the split fails, and Integer.MIN_VALUE for an oversized file of at most one line. After a
     * split it returns the parent's line count even if some parts failed; the parent file itself
     * is never deleted here.
     */
    public static synchronized int doXrsPostRequest(String url,File
            file, Map<String, String> headers, final boolean gzip) {

        int fileSize = UnifyLogNetWork.getTotalLines(file);
        // Defers the upload only for files of 1 to 29 lines, outside debug mode, that are not part
        // files and whose URL had a success within UnifyLogConstants.max_upload_time. In debug
        // mode the bound is 0, so nothing is deferred.
        if(fileSize>0&&fileSize<(UnifyLog.isDebug?0:
                30)&&!file.getName().contains(subFileSuffix)&&!checkTime(url))
        {
            return 0;
        }

        //上传之前拆分后未上传成功的日志
        File[] subHistoryFiles = getSubHistory(file);
        if(subHistoryFiles !=null&& subHistoryFiles.length>0){
            for(File subHistoryFile:subHistoryFiles){
                // A nonzero result counts as done, so the part is deleted; a part that returns 0
                // stays on disk for the next call.
                int subResult = doXrsPostRequest(url,subHistoryFile,headers,gzip);
                if(subResult!=0){
                    XesFileUtils.deleteFile(subHistoryFile);
                }
            }
        }

        // 1.8 * 1024 * 1024 is 1887436.8 bytes, matching the 1887436L divisor used in splitFile.
        if(file.length()>1.8*1024*1024){
            if(fileSize<=1){
                // A single line cannot be split, and a failed line count also ends up here. When
                // this file is itself a part, the caller sees a nonzero result and deletes it.
                return Integer.MIN_VALUE;
            }

            List<String> subFilePaths = splitFile(file,fileSize);
            if(subFilePaths.isEmpty()){
                return 0;
            }
            for(int i=0;i<subFilePaths.size();i++){
                int result = doXrsPostRequest(url,new File(subFilePaths.get(i)),headers,gzip);
                if(result!=0){
                    XesFileUtils.deleteFile(subFilePaths.get(i));
                }
            }
            return fileSize;
        }


        HttpURLConnection urlConnection = null;
        byte[] buffer = new byte[2048];
        int count = 0;
        //上传成功时返回行数，否则返回0
        int result = 0;
        OutputStream os = null;
        InputStream is = null;
        GZIPOutputStream gos = null;
        FileOutputStream fos=null;
        try {
            if(!write){
                try {
                    fos=new FileOutputStream(Environment.getExternalStorageDirectory()+"/xesecrypt.txt");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            if (urlConnection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) urlConnection).setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {

                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
            }
            int requestId = requestCount++;
            Set<Map.Entry<String, String>> prop = headers.entrySet();
            // entrySet is a view backed by the map, so the session id put here is also sent by the
            // loop below. Note that this changes the caller's map.
            headers.put("requestSessionId", System.currentTimeMillis() + "_" + requestId);
            for (Map.Entry<String, String> entry : prop) {
                urlConnection.addRequestProperty(entry.getKey(), entry.getValue());

            }
            if (gzip) {
                // With encryption on, the body is the encrypted output rather than a gzip stream,
                // so Content-Encoding is left unset; only the X-Log-CompressType header reports
                // gzip.
                if(!encrypt){
                    urlConnection.addRequestProperty("Content-Encoding", "gzip");
                }
                urlConnection.addRequestProperty("X-Log-CompressType", "gzip");
            }
            if(encrypt) {
                urlConnection.addRequestProperty("X-Log-EncryptType","AES");
                urlConnection.addRequestProperty("X-Log-Version","2.1");
            }
            urlConnection.setReadTimeout(15 * 1000);
            urlConnection.setConnectTimeout(15 * 1000);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");

            os = urlConnection.getOutputStream();
            if (gzip&&!encrypt) {
                gos = new GZIPOutputStream(os);
            }
            int read;
            byte[] bytes;
            if(encrypt) {
                // Reads the whole file into memory, and count records the encrypted length rather
                // than the file length.
                bytes = EncrpyProcess.encrypt(XesFileUtils.readFile2Bytes(file));
                os.write(bytes);
                count += bytes.length;
            }else{
                is = new FileInputStream(file);
                while ((read = is.read(buffer)) != -1) {
                    count += read;
                    if (gzip&&!encrypt) {
                        gos.write(buffer, 0, read);
                    } else {
                        os.write(buffer, 0, read);
                        if (fos!=null)
                            fos.write(buffer,0,read);
                    }
                }
            }
            if(fos!=null) {
                fos.flush();
                write=true;
            }
            // finish writes the gzip trailer into os without closing it; the uncompressed path
            // only needs a flush.
            if (gzip&&!encrypt)
                gos.finish();
            else
                os.flush();

            // Reading the response code completes the request, and the 200 branch is what makes
            // the method report success.
            int response = urlConnection.getResponseCode();
            if (response == 200) {
                result = fileSize;
                // Recording this time is what lets checkTime defer the next small file sent to
                // this URL.
                mapUploadTime.put(url,System.currentTimeMillis());
                if(!"OK".equalsIgnoreCase(urlConnection.getResponseMessage())){
                    Map<String,String> userProperty = new HashMap<>();
                    userProperty.put("msg",urlConnection.getResponseMessage());
                    UnifyLog.simpleSysLog("log_upload_error",userProperty);
                }
            }else{
                LoggerFactory.getLogger("UnifyLog").d("res error code:"+response);
            }
            Map<String,String> userProperty;
            // A zero count means the request carried no body bytes, so the file's existence and
            // length are reported for diagnosis.
            if(count == 0){
                try {
                    userProperty = new HashMap<>();
                    userProperty.put("fileexist",file.exists()+"");
                    if(file.exists()){
                        userProperty.put("filelength",file.length()+"");
                    }
                    UnifyLog.simpleSysLog("log_no_body",userProperty);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        } catch (ProtocolException e) {
            e.printStackTrace();
        }catch (MalformedURLException e) {
            e.printStackTrace();

        } catch (Exception e) {
            // Every failure leaves result at 0, so the caller keeps the file for a later attempt.
            e.printStackTrace();
        } finally {
            if (gos != null) {
                try {
                    gos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }



    private static File[] getSubHistory(final File file){
        // Returning null for a part keeps the recursive upload from looking for parts of parts.
        if(file.getName().contains(subFileSuffix))return null;//自身为拆分日志，不会再拆分
        File[] subHistoryFiles = null;
        if(file.getParentFile()!=null){
            subHistoryFiles = file.getParentFile().listFiles(
                new FileFilter() {
                    @Override
                    public boolean accept(File f) {
                    // A part path such as dir/a.log0_sub contains dir/a.log and ends with the
                    // suffix, so it is picked up for the parent dir/a.log.
                    return f.getPath().contains(file.getPath()) && f
                            .getPath().endsWith(subFileSuffix);//过滤拆分的文件
                }
            });
        }
        return subHistoryFiles;
    }
    private static List<String> splitFile(File bigFile,int fileSize){

        // Derives the number of parts from the byte size. For example, 5,000,000 bytes gives
        // 5000000 / 1887436 + 1 = 3 parts.
        int partSize = (int) (bigFile.length() / 1887436L + 1L);
        // Sets the number of lines per part. With 9000 lines and 3 parts this is 3000, and
        // Math.max keeps it at least 1 when there are fewer lines than parts.
        int lineSplitCount = Math.max(1, fileSize/partSize);
        //文件句柄
        FileInputStream fileInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader br = null;


        List<String> subFilePaths = new ArrayList<String>();
        try {
            fileInputStream=new FileInputStream(bigFile);
            inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
            br = new BufferedReader(inputStreamReader);
            String line = "";
            int lineCount = 0;
            int partCount = -1;
            String path = bigFile.getParent()+"/";
            String childPath="";
            while ((line = br.readLine()) != null) {
                lineCount++;
                int remainder = lineCount-1;
                int quotient = remainder/lineSplitCount;

                // A new part path is recorded only when the quotient changes, so each part appears
                // once in the returned list.
                if(quotient!=partCount){
                    childPath = bigFile.getName()+quotient+subFileSuffix;
                    subFilePaths.add(path+childPath);
                    partCount = quotient;
                }
                UnifyLogUtil.writeTxtToFile(line,path,childPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Removes any partly written parts and returns an empty list, which makes the caller
            // return 0 and keep the big file.
            for (String subFilePath : subFilePaths) {
                XesFileUtils.deleteFile(subFilePath);
            }
            subFilePaths.clear();
        } finally { //关闭文件句柄
            CloseUtils.closeIO(fileInputStream,inputStreamReader,br);
        }
        return subFilePaths;

    }

    /**
     * 获取文件的行数
     */
    public static int getTotalLines(File file) {
        try {
            FileReader in = new FileReader(file);
            LineNumberReader reader = new LineNumberReader(in);
            // Skipping to the end runs the reader over the whole file, so getLineNumber then gives
            // the count of lines.
            reader.skip(Long.MAX_VALUE);
            int lines = reader.getLineNumber();
            reader.close();
            return lines;
        }catch (Exception e){
            // Any read failure yields Integer.MIN_VALUE. This is never greater than 0, so such a
            // file is not deferred; if it is also oversized, it returns MIN_VALUE.
            return Integer.MIN_VALUE;
        }
    }

    private static boolean checkTime(String url){
        // Returns true when this URL has never had a successful upload or when at least
        // max_upload_time ms have passed since the last one.
        return !mapUploadTime.containsKey(url)||System.currentTimeMillis()-mapUploadTime.get(url)>= UnifyLogConstants.max_upload_time;
    }

    public static void forceUpload(){
        // Clearing the map makes checkTime true for every URL, so the next small file is sent at
        // once.
        mapUploadTime.clear();
    }

}
