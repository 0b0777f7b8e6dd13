/*
 * Wraps the picture-book feature's server calls in one shared object built on BaseHttpBusiness.
 * Most methods copy a caller's map into POST body fields and choose a "study" or "find" endpoint
 * from a boolean flag. A recording upload runs in two stages: couldUpload renames the local `.m`
 * file to `.mp3` and sends it to cloud storage. On success, postServerSingle posts the returned
 * URL to the server, and the file is renamed back to `.m` whichever way the upload ends. Both
 * stages report only through the single ResponseListener set by setResponseListener. Static
 * helpers build the local paths for recordings, quiz audio and downloaded zip packages.
 */
package com.evrirex.parentsmeeting.modules.englishbook.apis;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.http.DownloadCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.englishbook.config.EnglishBookConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class EnglishBookApiAlls {
    /**
     * The only instance, created lazily by getInstance and kept for the life of the process.
     */
    private static EnglishBookApiAlls mInstance;

    /**
     * Holds the on-disk path of the recording in the latest upload, so a new couldUpload call
     * overwrites it.
     */
    private String filePath;
    /**
     * Tags passed to ResponseListener: index 0 marks the cloud-upload stage and index 1 marks the
     * server-post stage, so a listener can tell which step answered.
     */
    private final String[] ResultTag = {"UPLOAD_ALI", "POST_SERVER"};
    private Context mContext;

    //网络请求
    private BaseHttpBusiness mHttpManager;

    /**
     * Private so that getInstance is the only way to create the object.
     */
    private EnglishBookApiAlls(Context context) {
        mContext = context;
        mHttpManager = new BaseHttpBusiness(context);
    }

    /**
     * Synchronized so that concurrent first calls build just one instance. The application context
     * is stored, and the context given on later calls is ignored.
     */
    public static synchronized EnglishBookApiAlls getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new EnglishBookApiAlls(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * 获取绘本状态
     *
     * @param params
     * @param isStudy
     * @param httpCallBack
     */
    public void getBookStatus(Map<String, Object> params, boolean isStudy, HttpCallBack httpCallBack) {
        // Each value goes through String.valueOf, so a null map value is sent as the text "null"
        // and numbers are sent as decimal text.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        for (String key : params.keySet()) {
            httpRequestParams.addBodyParam(key, String.valueOf(params.get(key)));
        }
        // The same parameters go to one of two endpoints depending on whether the caller is in
        // study mode or find mode.
        if (isStudy) {
            mHttpManager.sendPost(EnglishBookConfig.URL_GETBOOKSTATUS_STUDY, httpRequestParams, httpCallBack);
        } else {
            mHttpManager.sendPost(EnglishBookConfig.URL_GETBOOKSTATUS_FIND, httpRequestParams, httpCallBack);
        }

    }

    /**
     * 绘本列表
     *
     * @param enstuId
     * @param catId
     * @param page
     * @param gradeId
     * @param httpCallBack
     */
    public void getEnglishBookList(final String enstuId, final int catId, final int page, String gradeId, HttpCallBack httpCallBack) {
        // Numeric catId and page are sent as decimal strings, for example page 2 becomes "2".
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("enstuId", enstuId);
        params.addBodyParam("page", String.valueOf(page));
        params.addBodyParam("catId", String.valueOf(catId));
        params.addBodyParam("gradeId", gradeId);

        mHttpManager.sendPost(EnglishBookConfig.URL_GETPICBOOKSLIST, params, httpCallBack);
    }

    /**
     * 录音上传到阿里云
     *
     * @param params
     */
    public void couldUpload(final Map<String, Object> params, String filePath, final boolean isFromStudy) {
        // The field holds the path of the file as it is currently named on disk. The upload
        // callbacks use their own copy of the path to undo the rename.
        this.filePath = filePath;
        // The bookId entry is cast to String, so a non-String value there throws
        // ClassCastException before any upload starts.
        CloudUploadEntity uploadEntity = new CloudUploadEntity();
        uploadEntity.setFileId(((String) params.get("bookId")));
        // For example "/dir/r1.m" is renamed on disk and becomes "/dir/r1.mp3", which is the path
        // handed to the uploader.
        if (this.filePath.endsWith(".m")) { //上传前把 .m 改回 .mp3
            this.filePath = deCodeFileName(this.filePath);
        }
        uploadEntity.setFilePath(this.filePath);
        final String uploadPath = this.filePath;
        uploadEntity.setType(2);
        uploadEntity.setCloudPath(CloudDir.PICTURE_BOOK);
        // The upload runs asynchronously; this method returns at once and results arrive only
        // through the listener below.
        new XesCloudUploadBusiness(mContext).asyncUpload(uploadEntity, new XesStsUploadListener() {
            // Progress updates are ignored.
            @Override
            public void onProgress(XesCloudResult result, int progress) {
            }

            @Override
            public void onSuccess(XesCloudResult success) {
                // Renames the uploaded file back, so "/dir/r1.mp3" returns to "/dir/r1.m" before
                // the server call starts.
                EnglishBookApiAlls.this.filePath = enCodeFileName(uploadPath);
                // Copies the caller's map so that adding "url" does not change the map the caller
                // still holds.
                Map<String, Object> mapPrams = new HashMap<>(params);
                mapPrams.put("url", success.getHttpPath());
                // Chains the second stage; the cloud success itself is never reported to the
                // listener.
                postServerSingle(mapPrams, isFromStudy);

            }

            @Override
            public void onError(XesCloudResult error) {
                // The file is restored to its `.m` name on failure as well, so the disk state
                // matches both outcomes.
                EnglishBookApiAlls.this.filePath = enCodeFileName(uploadPath);
                // With no listener set, the failure is dropped; the object passed is the cloud
                // XesCloudResult.
                if (responseListener != null)
                    responseListener.failure(ResultTag[0], error);
            }
        });

    }

    /**
     * 录音上传到后台  获取评测结果
     *
     * @param params
     */
    private void postServerSingle(Map<String, Object> params, boolean isStudy) {
        // Sends the upload's parameters plus the cloud URL, and turns each of the three HTTP
        // outcomes into a listener call tagged "POST_SERVER".
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        for (String key : params.keySet()) {
            httpRequestParams.addBodyParam(key, String.valueOf(params.get(key)));
        }
        // The study flag from couldUpload is carried through to pick the matching evaluation
        // endpoint.
        String url = isStudy ? EnglishBookConfig.URL_UPLOAD_AUDIO_FILE_SINGLE_STUDY :
                EnglishBookConfig.URL_UPLOAD_AUDIO_FILE_SINGLE_FIND;
        mHttpManager.sendPost(url, httpRequestParams, new HttpCallBack() {

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                Loger.d("___test  error:  " + responseEntity.getErrorMsg());
                // A server-side error reaches error() with the whole ResponseEntity.
                if (responseListener != null)
                    responseListener.error(ResultTag[1], responseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // The base handler runs first, and then the listener's failure() receives only the
                // message string.
                super.onPmFailure(error, msg);
                Loger.d("___test  error:  " + msg);
                if (responseListener != null)
                    responseListener.failure(ResultTag[1], msg);
            }

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                Loger.d("___test  success:  " + 111);
                // On success the whole ResponseEntity is passed on for the listener to parse.
                if (responseListener != null)
                    responseListener.success(ResultTag[1], responseEntity);
            }
        });
    }

    /**
     * 提交评测
     *
     * @param params
     * @param isStudy
     * @param httpCallBack
     */
    public void picSpeechEvaluation(Map<String, Object> params, boolean isStudy, HttpCallBack httpCallBack) {
        // Builds the body the same way as getBookStatus and posts it to the study or find
        // evaluation endpoint.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        for (String key : params.keySet()) {
            httpRequestParams.addBodyParam(key, String.valueOf(params.get(key)));
        }
        if (isStudy) {
            mHttpManager.sendPost(EnglishBookConfig.URL_PICSPEECHEVALUATION_STUDY, httpRequestParams, httpCallBack);
        } else {
            mHttpManager.sendPost(EnglishBookConfig.URL_PICSPEECHEVALUATION_FIND, httpRequestParams, httpCallBack);
        }
    }

    /**
     * 获取规则信息
     *
     * @param httpCallBack
     */
    public void getShowRuleInfo(HttpCallBack httpCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        // Sends a single fixed value of "1" and no caller data.
        params.addBodyParam(" toastId", "1");
        mHttpManager.sendPost(EnglishBookConfig.URL_GETSHOWRULEINFO, params, httpCallBack);
    }

    /**
     * 获取学生信息
     *
     * @param params
     * @param httpCallBack
     */
    public void getStuReadInfo(Map<String, Object> params, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        mHttpManager.sendPost(EnglishBookConfig.URL_GETSTUREADINFO, httpRequestParams, httpCallBack);
    }

    /**
     * 获得书的详情
     *
     * @param bookId
     * @param isStudy
     * @param httpCallBack
     */
    public void getEnglishBook(String bookId, boolean isStudy, HttpCallBack httpCallBack) {
        // The book is identified only by bookId, and the flag picks the study or find detail
        // endpoint.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("bookId", bookId);
        if (isStudy) {
            mHttpManager.sendPost(EnglishBookConfig.URL_ENGLISH_BOOK_STUDY, httpRequestParams, httpCallBack);
        } else {
            mHttpManager.sendPost(EnglishBookConfig.URL_ENGLISH_BOOK_FIND, httpRequestParams, httpCallBack);
        }
    }

    /**
     * 解码文件名称
     * filepath: 需要解码的文件的全路径
     */
    private String deCodeFileName(String filepath) {
        // When the path has no "/", lastIndexOf gives -1, the +1 makes it 0, the whole string is
        // treated as the name and the prefix is empty.
        int currentbegin = filepath.lastIndexOf("/") + 1;
        String filePathNoEncode = filepath.substring(currentbegin, filepath.length());
        // Every ".m" in the bare name is replaced: "r1.m" becomes "r1.mp3".
        filePathNoEncode = filePathNoEncode.replace(".m", ".mp3");
        // The full old path and the new bare name go to XesFileUtils.reName before the rebuilt
        // path is returned.
        XesFileUtils.reName(filepath, filePathNoEncode);

        return filepath.substring(0, currentbegin) + filePathNoEncode;
    }

    /**
     * 加密文件名称
     * filepath: 需要加密的文件的全路径
     */
    private String enCodeFileName(String filepath) {
        // Reverses deCodeFileName by splitting at the last "/" the same way.
        int currentbegin = filepath.lastIndexOf("/") + 1;
        String filePathEncode = filepath.substring(currentbegin, filepath.length());
        // "r1.mp3" becomes "r1.m".
        filePathEncode = filePathEncode.replace(".mp3", ".m");
        XesFileUtils.reName(filepath, filePathEncode);
        return filepath.substring(0, currentbegin) + filePathEncode;
    }

    /**
     * 绘本 推荐目录
     *
     * @param httpCallBack
     */
    public void getRecommendLog(HttpCallBack httpCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        // Sends the currently selected grade as the only parameter, using GET rather than POST.
        params.addBodyParam("gradeId", XesGradeUtils.getSelectGradeId());
        mHttpManager.sendGet(EnglishBookConfig.URL_GETRECOMMEND_CATSLIST, params, httpCallBack);
    }

    /**
     * 获取A-Z目录列表
     *
     * @param httpCallBack
     */
    public void getAzCatalog(HttpCallBack httpCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        // GET with no parameters; the endpoint alone selects the catalog.
        mHttpManager.sendGet(EnglishBookConfig.URL_GETAZ_CATSLIST, params, httpCallBack);
    }

    /**
     * 获取牛津目录列表
     *
     * @param httpCallBack
     */
    public void getNiuJinCatalog(HttpCallBack httpCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        // Same shape as getAzCatalog, against the Oxford catalog endpoint.
        mHttpManager.sendGet(EnglishBookConfig.URL_GETNIUJIN_CATSLIST, params, httpCallBack);
    }

    /**
     * 获取RE目录列表
     *
     * @param httpCallBack
     */
    public void getReCatalog(HttpCallBack httpCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        // Same shape as getAzCatalog, against the RE catalog endpoint.
        mHttpManager.sendGet(EnglishBookConfig.URL_RE_CATSLIST, params, httpCallBack);
    }

    /**
     * 获取成绩
     *
     * @param params
     * @param isStudy
     * @param httpCallBack
     */
    public void getBookResults(Map<String, Object> params, boolean isStudy, HttpCallBack httpCallBack) {
        // Map-to-body pattern, with the flag choosing the study or find results endpoint.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        for (String key : params.keySet()) {
            httpRequestParams.addBodyParam(key, String.valueOf(params.get(key)));
        }
        if (isStudy) {
            mHttpManager.sendPost(EnglishBookConfig.URL_GETBOOKRESULTS_STUDY, httpRequestParams, httpCallBack);
        } else {
            mHttpManager.sendPost(EnglishBookConfig.URL_GETBOOKRESULTS_FIND, httpRequestParams, httpCallBack);
        }

    }

    /**
     * 后台返回的试题提交状态
     *
     * @param params
     * @param isStudy
     * @param httpCallBack
     */
    public void getSubmitStatus(Map<String, Object> params, boolean isStudy, HttpCallBack httpCallBack) {
        // Reads submission status with the same map-to-body and endpoint choice as the other
        // study/find calls.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        for (String key : params.keySet()) {
            httpRequestParams.addBodyParam(key, String.valueOf(params.get(key)));
        }
        if (isStudy) {
            mHttpManager.sendPost(EnglishBookConfig.URL_GET_SUBMITSTATE_STUDY, httpRequestParams, httpCallBack);
        } else {
            mHttpManager.sendPost(EnglishBookConfig.URL_GET_SUBMITSTATE_FIND, httpRequestParams, httpCallBack);
        }

    }

    /**
     * 提交试题状态
     *
     * @param params
     * @param isStudy
     * @param httpCallBack
     */
    public void postSubmitStatus(Map<String, Object> params, boolean isStudy, HttpCallBack httpCallBack) {
        // Writes submission status; this is the posting counterpart of getSubmitStatus, with the
        // same body building.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        for (String key : params.keySet()) {
            httpRequestParams.addBodyParam(key, String.valueOf(params.get(key)));
        }
        if (isStudy) {
            mHttpManager.sendPost(EnglishBookConfig.URL_POST_SUBMITSTATE_STUDY, httpRequestParams, httpCallBack);
        } else {
            mHttpManager.sendPost(EnglishBookConfig.URL_POST_SUBMITSTATE_FIND, httpRequestParams, httpCallBack);
        }

    }

    /***
     * 提交试题的答案
     *
     * @param params
     * @param isStudy
     * @param httpCallBack
     */
    public void postSubmitAnswer(Map<String, Object> params, boolean isStudy, HttpCallBack httpCallBack) {
        // Answers are sent as flat body fields, so any nested value arrives as its toString text.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        for (String key : params.keySet()) {
            httpRequestParams.addBodyParam(key, String.valueOf(params.get(key)));
        }
        if (isStudy) {
            mHttpManager.sendPost(EnglishBookConfig.URL_POST_TESTANSWER_STUDY, httpRequestParams, httpCallBack);
        } else {
            mHttpManager.sendPost(EnglishBookConfig.URL_POST_TESTANSWER_FIND, httpRequestParams, httpCallBack);
        }
    }

    /**
     * 获取试题的所有答案记录
     *
     * @param params
     * @param httpCallBack
     */
    public void getAnswerHistory(Map<String, String> params, HttpCallBack httpCallBack) {
        // Takes a String map but still uses String.valueOf, so a null value is sent as "null";
        // there is a single endpoint with no study/find choice.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        for (String key : params.keySet()) {
            httpRequestParams.addBodyParam(key, String.valueOf(params.get(key)));
        }
        mHttpManager.sendPost(EnglishBookConfig.URL_GET_ANSWER_HISTORY, httpRequestParams, httpCallBack);
    }

    /**
     * 下载文件
     *
     * @param url
     * @param source
     */
    public void download(String url, String source, DownloadCallBack callBack) {
        // Passes the download straight to the HTTP helper; progress and completion go to the given
        // DownloadCallBack.
        mHttpManager.download(url, source, callBack);
    }

    /**
     * 获取每一页的录音保存地址
     *
     * @param desPath
     * @param index
     * @return
     */
    public String getAudioPathFinal(String desPath, int index) {
        // Page indexes start at 0 but file names start at 1: index 0 gives "r1.m" inside desPath
        // plus MP3_PATH_DIR.
        int temp = index + 1;
        // desPath and the directory constant are joined by plain string concatenation, so any
        // separator between them has to come from one of the two strings.
        File dirf = new File(desPath + EnglishBookConfig.MP3_PATH_DIR);
        // The `.m` extension is the form couldUpload expects and renames to `.mp3` before upload.
        File file = new File(dirf, "r" + temp + ".m");
        return file.getPath();
    }

    /**
     * 获取试题的路径
     *
     * @param desPath
     * @param questionIndex
     * @param subIndex
     * @return
     */
    public static String getQuizAudioPath(String desPath, int questionIndex, int subIndex) {
        File file;
        // A subIndex of -1 means a question with no sub-part: question 3 gives "q3.m", while
        // question 3 with sub-part 2 gives "q3_2.m".
        if (subIndex == -1) {
            File dirf = new File(desPath + EnglishBookConfig.QUIZ_PATH_DIR);
            file = new File(dirf, "q" + questionIndex + ".m");
        } else {
            File dirf = new File(desPath + EnglishBookConfig.QUIZ_PATH_DIR);
            file = new File(dirf, "q" + questionIndex + "_" + subIndex + ".m");
        }
        return file.getPath();
    }

    /**
     * 获取zip包的文件夹路径
     *
     * @param filename
     * @return
     */
    public static File getZipDir(String filename) {
        File file = null;
        // All packages share one directory under the SD card, which the helper is asked to create
        // if absent.
        File dir = XesFileUtils.createOrExistsSDCardDirForFile(EnglishBookConfig.ENGLISHBOOK_DIR_NEW);
        // A null or empty name falls back to a fixed folder name, so every such call maps to the
        // same folder.
        if (TextUtils.isEmpty(filename)) {
            file = new File(dir, "emptyfilename");
        } else {
            // Only the first split piece is used: ".../book7.zip" yields the folder "book7".
            String[] finalNames = subStrMethod(filename);
            file = new File(dir, finalNames[0]);
        }
        return file;
    }

    /**
     * 获取存放zip包的路径
     *
     * @param defaultName
     * @param filename
     * @return
     */
    public static File getDownFile(String defaultName, String filename) {
        // The name is the text after the last "/", for example ".../book7.zip" gives "book7.zip".
        String name = filename.substring(filename.lastIndexOf("/") + 1, filename.length());
        File file;
        File dir = XesFileUtils.createOrExistsSDCardDirForFile(EnglishBookConfig.ENGLISHBOOK_DIR_NEW);
        // The length test applies to the whole filename argument, not the extracted name: "ab"
        // falls back to defaultName.
        if (filename.length() > 2) {
            file = new File(dir, name);
        } else {
            file = new File(dir, defaultName);
        }
        return file;
    }

    /**
     * 文件截取
     *
     * @param filename
     * @return
     */
    private static String[] subStrMethod(String filename) {
        // Keeps the text after the last "/" and then splits it with the pattern ".zip". split
        // treats its argument as a regular expression, in which "." matches any character.
        int lastIndex = filename.lastIndexOf("/");
        String finalNameTemps = filename.substring(lastIndex + 1);
        String[] finalNames = finalNameTemps.split(".zip");
        return finalNames;
    }

    /**
     * 数据返回回调接口
     */
    private ResponseListener responseListener;

    public void setResponseListener(ResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    /**
     * The tag is one of the ResultTag values. The obj is an XesCloudResult for a cloud failure, a
     * String message for a server failure, and a ResponseEntity for a server error or success.
     */
    public interface ResponseListener {
        void success(String tag, Object obj);

        void error(String tag, Object obj);

        void failure(String tag, Object obj);
    }
}
