/*
 * Turns a courseware JSON response into a list of TaskEntity download tasks. The response supplies
 * CDN hosts under "hosts"/"cdns" and course plans under "lists". parseCourseWareAsset queues each
 * courseware's asset file. parseCourseWareAll expects those asset files to already sit at the same
 * local paths: it reads them back to queue the files and zips they list, plus the jssdk, project,
 * font and template tasks. Each task is built by initTaskEntity, which prefixes relative URLs with
 * the first CDN host.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.parser;

import android.text.TextUtils;

import com.evrirex.common.download.TaskEntity;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.DownloadLogReporter;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.utlis.DownloadFiler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseWareParser {

    private static final String PLAN_ID_KEY = "planId";

    private static final String COURSE_WARE_KEY = "coursewares";

    private static final String INFO_KEY = "infos";

    private static final String SIGNALLING_KEY = "signalling";

    private static final String IS_TEMPLATE_KEY = "isTemplate";

    private static final String ASSETS_KEY = "assets";

    private static final String ASSET_KEY = "asset";

    private static final String JS_SDK_KEY = "jssdk";

    private static final String COURSE_WARE_ID_KEY = "coursewareId";

    private static final String PROJECT_URL_KEY = "projectUrl";

    private static final String PROJECT_MD5_KEY = "projectMd5";

    private static final String TEMPLATE_URL_KEY = "templateUrl";

    private static final String TEMPLATE_MD5_KEY = "templateMd5";

    private static final String LISTS_KEY = "lists";

    private static final String CDN_KEY = "cdns";

    private static final String FONT_URL_KEY = "fontUrl";

    private static final String FONT_MD5_KEY = "fontMd5";

    private static final String FONTS_URL_KEY = "fontsUrls";

    private static final String HOSTS_KEY = "hosts";

    private static final String FILE_KEY = "file";

    private static final String ZIP_KEY = "zip";

    private static final String ASSET_MD5_KEY = "assetMd5";

    private static final String ASSET_URL_KEY = "assetUrl";

    private static final String JS_SDK_ZIP_URL_KEY = "jssdkZipUrl";

    private static final String JS_SDK_ZIP_MD5_KEY = "jssdkZipMd5";

    private static final String MD5_KEY = "md5";

    private static final String URL_KEY = "url";

    /**
     * Flag value meaning "set" for the signalling and isTemplate fields; they are compared as
     * strings, so a numeric 1 is read through optString as "1" too.
     */
    private static final String EXIST = "1";
    private static final String HTTP = "http";


    /**
     * Returns true as soon as any info entry of any plan has signalling "1". A missing "lists"
     * key, a non-object plan or a null info entry throws, and the exception is caught and yields
     * false.
     */
    public static boolean parseCourseWareIsSign(JSONObject result) {
        try {
            JSONArray coursewarePlanList = result.getJSONArray(LISTS_KEY);
            if (coursewarePlanList == null || coursewarePlanList.length() < 1) {
                return false;
            }
            // Plans without an "infos" array are skipped rather than treated as a failure.
            for (int i = 0; i < coursewarePlanList.length(); i++) {
                JSONArray infos = coursewarePlanList.getJSONObject(i).optJSONArray(INFO_KEY);
                if (infos != null) {
                    for (int k = 0; k < infos.length(); k++) {
                        JSONObject info = infos.optJSONObject(k);
                        String signalling = info.optString(SIGNALLING_KEY);
                        if (TextUtils.equals(signalling, EXIST)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取资源包列表
     */
    public static ArrayList<TaskEntity> parseCourseWareAsset(JSONObject courseDataJson) {
        // Any exception below ends the parse but still returns the tasks gathered up to that
        // point, so a bad later plan gives a partial list, not an empty one.
        ArrayList<TaskEntity> entities = new ArrayList<>();
        try {
            // getJSONObject and getJSONArray throw when the key is absent, so a response without
            // hosts or cdns yields an empty list.
            JSONObject hosts = courseDataJson.getJSONObject(HOSTS_KEY);
            JSONArray cdns = hosts.getJSONArray(CDN_KEY);
            final int cdnCount = cdns == null ? 0 : cdns.length();
            // The host array keeps the server's order; initTaskEntity only ever uses element 0 as
            // the prefix.
            String[] hostArray = new String[cdnCount];
            for (int i = 0; i < cdnCount; i++) {
                hostArray[i] = cdns.getString(i);
            }

            JSONArray coursewarePlanList = courseDataJson.getJSONArray(LISTS_KEY);
            if (coursewarePlanList == null || coursewarePlanList.length() < 1) {
                return entities;
            }
            for (int i = 0; i < coursewarePlanList.length(); i++) {
                JSONObject coursewarePlan = coursewarePlanList.getJSONObject(i);
                // getInt throws when planId is missing, which stops processing of this plan and
                // every later one.
                int planId = coursewarePlan.getInt(PLAN_ID_KEY);
                JSONArray coursewares = coursewarePlan.optJSONArray(COURSE_WARE_KEY);
                if (coursewares != null && coursewares.length() > 0) {
                    for (int j = 0; j < coursewares.length(); j++) {
                        JSONObject courseware = coursewares.optJSONObject(j);

                        String coursewareId = courseware.optString(COURSE_WARE_ID_KEY);
                        String assetUrl = courseware.optString(ASSET_URL_KEY);
                        String assetMd5 = courseware.optString(ASSET_MD5_KEY);
                        // The local path built here from planId and assetUrl is the same path that
                        // parseCourseWare later checks, so these downloads must finish before
                        // parseCourseWareAll can see the asset contents.
                        if (!TextUtils.isEmpty(assetUrl)) {
                            String assetPath = DownloadFiler.getPath(DownloadFiler.getRootCommonPath(planId), assetUrl);
                            // Asset files are plain files (compress false), copied to a
                            // destination keyed by plan, courseware id and URL.
                            entities.add(initTaskEntity(assetPath, assetUrl, assetMd5, false, hostArray, com.evrirex.common.download.business.DownloadFiler.getCoursewareV2UrlDownloaded(planId, coursewareId, assetUrl)));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entities;
    }

    /**
     * Gathers every task of all plans: for each plan, the courseware tasks from parseCourseWare
     * come first, then template zips from its infos. Failure handling matches
     * parseCourseWareAsset: any exception returns what was collected so far.
     */
    public static ArrayList<TaskEntity> parseCourseWareAll(JSONObject courseDataJson) {
        ArrayList<TaskEntity> entities = new ArrayList<>();
        try {
            JSONObject hosts = courseDataJson.getJSONObject(HOSTS_KEY);
            JSONArray cdns = hosts.getJSONArray(CDN_KEY);

            final int cdnCount = cdns == null ? 0 : cdns.length();
            String[] hostArray = new String[cdnCount];
            for (int i = 0; i < cdnCount; i++) {
                hostArray[i] = cdns.getString(i);
            }

            JSONArray coursewarePlanList = courseDataJson.getJSONArray(LISTS_KEY);
            if (coursewarePlanList == null || coursewarePlanList.length() < 1) {
                return entities;
            }
            for (int i = 0; i < coursewarePlanList.length(); i++) {
                JSONObject coursewarePlan = coursewarePlanList.getJSONObject(i);
                int planId = coursewarePlan.getInt(PLAN_ID_KEY);
                JSONArray coursewares = coursewarePlan.optJSONArray(COURSE_WARE_KEY);
                // Exceptions thrown inside parseCourseWare, including those from reading asset
                // JSON, are not handled there and land in the catch below.
                ArrayList<TaskEntity> commonEntities = parseCourseWare(coursewares, planId, hostArray);
                entities.addAll(commonEntities);
                JSONArray infos = coursewarePlan.optJSONArray(INFO_KEY);
                if (infos != null && infos.length() > 0) {
                    for (int k = 0; k < infos.length(); k++) {
                        JSONObject info = infos.optJSONObject(k);
                        String signalling = info.optString(SIGNALLING_KEY);
                        String isTemplate = info.optString(IS_TEMPLATE_KEY);
                        // A template is queued only when both signalling and isTemplate equal "1";
                        // either one alone is not enough.
                        if (TextUtils.equals(signalling, EXIST) && TextUtils.equals(isTemplate, EXIST)) {
                            String templateMd5 = info.optString(TEMPLATE_MD5_KEY);
                            String templateUrl = info.optString(TEMPLATE_URL_KEY);
                            String coursewareId = info.optString(COURSE_WARE_ID_KEY);
                            if (!TextUtils.isEmpty(templateUrl)) {
                                String targetPath = DownloadFiler.getPath(DownloadFiler.getRootCommonPath(planId), templateUrl);
                                String templateUrlDst = com.evrirex.common.download.business.DownloadFiler.getCoursewareV2Dir(planId, coursewareId, templateUrl);
                                // Templates are queued as compressed archives and copied into a
                                // per-courseware directory rather than a per-URL file.
                                entities.add(initTaskEntity(targetPath, templateUrl, templateMd5, true, hostArray, templateUrlDst));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entities;
    }

    /**
     * 课件的资源、jssdk、工程文件和字体任务
     */
    private static ArrayList<TaskEntity> parseCourseWare(JSONArray coursewares, int planId, String[] hostArray) throws Exception {
        ArrayList<TaskEntity> entities = new ArrayList<>();
        // Per courseware the order of tasks is: entries listed in the local asset JSON, the jssdk
        // zip, the project file, then the fonts.
        if (coursewares != null && coursewares.length() > 0) {
            for (int j = 0; j < coursewares.length(); j++) {
                JSONObject courseware = coursewares.optJSONObject(j);
                String coursewareId = courseware.optString(COURSE_WARE_ID_KEY);

                String assetUrl = courseware.optString("assetUrl");
                // The asset JSON is only read if an earlier download has already written it to
                // disk. Otherwise parseCourseWareAssetJson returns nothing, and this courseware
                // adds only its other tasks.
                if (!TextUtils.isEmpty(assetUrl)) {
                    String assetPath = DownloadFiler.getPath(DownloadFiler.getRootCommonPath(planId), assetUrl);
                    ArrayList<TaskEntity> commonEntities = parseCourseWareAssetJson(planId, assetPath, hostArray, coursewareId);
                    entities.addAll(commonEntities);
                }

                JSONObject jsSdkObject = courseware.optJSONObject(JS_SDK_KEY);
                // An empty jssdk object is treated like a missing one.
                if (jsSdkObject != null && jsSdkObject.length() > 0) {

                    String jsSdkAssetUrl = jsSdkObject.optString(JS_SDK_ZIP_URL_KEY);
                    String jsSdkAssetMd5 = jsSdkObject.optString(JS_SDK_ZIP_MD5_KEY);
                    if (!TextUtils.isEmpty(jsSdkAssetUrl)) {
                        // The jssdk zip goes to a shared jssdk directory, not a plan directory, so
                        // identical URLs from different plans or coursewares map to the same path.
                        String assetPath = DownloadFiler.getPath(DownloadFiler.getJSSdkDir(), jsSdkAssetUrl);
                        String jsSdkDst = com.evrirex.common.download.business.DownloadFiler.getCoursewareV2DirCommon(jsSdkAssetUrl);
                        entities.add(initTaskEntity(assetPath, jsSdkAssetUrl, jsSdkAssetMd5, true, hostArray, jsSdkDst));
                    }
                }
                // The project file is stored under the template variable names but read from
                // projectUrl/projectMd5. It is queued uncompressed.
                String templateUrl = courseware.optString(PROJECT_URL_KEY);
                String templateMd5 = courseware.optString(PROJECT_MD5_KEY);

                if (!TextUtils.isEmpty(templateUrl)) {
                    String targetPath = DownloadFiler.getPath(DownloadFiler.getRootCommonPath(planId), templateUrl);
                    String templateUrlDst = com.evrirex.common.download.business.DownloadFiler.getCoursewareV2UrlDownloaded(planId, coursewareId, templateUrl);
                    entities.add(initTaskEntity(targetPath, templateUrl, templateMd5, false, hostArray, templateUrlDst));
                }

                JSONArray fontsUrls = courseware.optJSONArray(FONTS_URL_KEY);
                if (fontsUrls != null && fontsUrls.length() > 0) {
                    for (int k = 0; k < fontsUrls.length(); k++) {
                        JSONObject object = fontsUrls.optJSONObject(k);
                        String fontUrl = object.optString(FONT_URL_KEY);
                        String fontMd5 = object.optString(FONT_MD5_KEY);
                        if (!TextUtils.isEmpty(fontUrl)) {
                            // Fonts go to the public playback resource directory and a shared font
                            // destination, independent of plan and courseware.
                            String targetPath = DownloadFiler.getFontPath(DownloadFiler.PLAYBACK_RES_PUBLIC_DIR, fontUrl);
                            String fontUrlDst = com.evrirex.common.download.business.DownloadFiler.getCoursewareV2Font(fontUrl);
                            entities.add(initTaskEntity(targetPath, fontUrl, fontMd5, false, hostArray, fontUrlDst));
                        }
                    }
                }
            }
        }
        return entities;
    }

    /**
     * 获取 asset json里面的任务
     */
    private static ArrayList<TaskEntity> parseCourseWareAssetJson(int planId, String path, String[] hostArray, String coursewareId) throws Exception {
        ArrayList<TaskEntity> entities = new ArrayList<>();
        // A missing file is not an error; it simply produces no tasks, as does an empty or
        // unreadable file, since readTextFile then returns an empty string.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            String result = readTextFile(path);
            if (TextUtils.isEmpty(result)) {
                return entities;
            }
            //解析 json
            JSONObject json = new JSONObject(result);
            // The assets array, and the file and zip arrays below, are expected to be present; a
            // missing one makes the loop throw, ending the calling parse.
            JSONArray assets = json.optJSONArray(ASSETS_KEY);

            for (int k = 0; k < assets.length(); k++) {

                JSONObject asset = assets.optJSONObject(k);
                // Each asset entry holds its description as a JSON string, which is parsed a
                // second time into an object.
                String assetJson = asset.optString(ASSET_KEY);
                if (!TextUtils.isEmpty(assetJson)) {
                    JSONObject assetObject = new JSONObject(assetJson);
                    JSONArray files = assetObject.optJSONArray(FILE_KEY);
                    for (int i = 0; i < files.length(); i++) {

                        JSONObject file = files.optJSONObject(i);
                        String fileMd5 = file.optString(MD5_KEY);
                        String fileUrl = file.optString(URL_KEY);
                        if (!TextUtils.isEmpty(fileUrl) && !ignore(fileUrl)) {
                            // Plain files use the query-aware path helper, so URLs that carry
                            // query strings map to a usable local path. Zips below use the
                            // ordinary getPath.
                            String targetPath = DownloadFiler.getPathWithQuerySafe(DownloadFiler.getRootCommonPath(planId), fileUrl);
                            String fileUrlDst = com.evrirex.common.download.business.DownloadFiler.getCoursewareV2DirWithEnd(planId, coursewareId, fileUrl);
                            entities.add(initTaskEntity(targetPath, fileUrl, fileMd5, false, hostArray, fileUrlDst));
                        }
                    }

                    JSONArray zips = assetObject.optJSONArray(ZIP_KEY);
                    for (int i = 0; i < zips.length(); i++) {

                        JSONObject zip = zips.optJSONObject(i);
                        String fileMd5 = zip.optString(MD5_KEY);
                        String fileUrl = zip.optString(URL_KEY);
                        if (!TextUtils.isEmpty(fileUrl) && !ignore(fileUrl)) {
                            String targetPath = DownloadFiler.getPath(DownloadFiler.getRootCommonPath(planId), fileUrl);
                            String zipUrlDst = com.evrirex.common.download.business.DownloadFiler.getCoursewareV2Dir(planId, coursewareId, fileUrl);
                            // Zip entries are queued with compress true and copied to a
                            // per-courseware directory.
                            entities.add(initTaskEntity(targetPath, fileUrl, fileMd5, true, hostArray, zipUrlDst));
                        }
                    }
                }
            }
        }
        return entities;
    }

    private static boolean ignore(String url) {
        // Rejects URLs that cannot be fetched from the CDN: loopback addresses, file: and
        // data:image URIs, the literal text "Open file failed", and links to a document-share
        // host. A null URL is also rejected.
        boolean ignore = url == null || url.contains("127.0.0.1:") || url.startsWith("file:")
                || url.equalsIgnoreCase("Open file failed") || url.startsWith("data:image") || url.contains("doc-share.example");
        if (ignore) {
            // Each rejected URL is both logged locally and reported through DownloadLogReporter.
            XesLog.d("url is ignore " + url);
            DownloadLogReporter.reportLog("CourseWareParser", "", "url is ignore " + url);
        }
        return ignore;
    }

    /**
     * read file content to String
     *
     * @param filePath
     */
    private static String readTextFile(String filePath) {
        InputStream instream = null;
        StringBuilder result = new StringBuilder();
        try {
            File file = new File(filePath);
            instream = new FileInputStream(file);
            InputStreamReader reader = new InputStreamReader(instream, "UTF-8");
            int c = 0;
            while ((c = reader.read()) != -1) {
                result.append((char) c);
            }
            instream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (instream != null) {
                try {
                    instream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result.toString();
    }

    /**
     * hostName is the resource URL, not a host. md5 is set only when non-empty, so entries without
     * a checksum leave the entity's default.
     */
    private static TaskEntity initTaskEntity(String dstPath, String hostName, String md5, boolean compress, String[] hostArray, String urlDst) {
        TaskEntity entity = new TaskEntity();
        if (!TextUtils.isEmpty(md5)) {
            entity.setFileMd5(md5);
        }
        if (hostArray != null && !hostName.contains(HTTP)) { //append host
            hostName = hostArray[0] + hostName;
        }
        entity.setFileUrl(hostName);
        entity.setDstPath(dstPath);
        entity.setFileLen(1L);
        entity.setCompress(compress);
        // The whole CDN list is kept on the entity alongside the chosen URL, and urlDst becomes
        // the copy path used after download.
        entity.setCdns(hostArray);
        entity.setCopyResPath(urlDst);
        return entity;
    }
}
