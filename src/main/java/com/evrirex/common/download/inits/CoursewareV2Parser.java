/*
 * Parses the courseware v2 preload JSON (hosts.cdns plus lists of plans with coursewares and
 * infos) into TaskEntity lists in two stages. parseCourseWareAsset yields only each courseware's
 * asset manifest. Once those are on disk, parseCourseWareAll yields jssdk zips, project files,
 * fonts, signalling templates and the files listed inside each saved manifest. Both stages build
 * the manifest path with the same DownloadFiler call, so stage two reads exactly the file stage
 * one wrote. Missing arrays count as empty.
 */
package com.evrirex.common.download.inits;

import android.text.TextUtils;

import com.evrirex.common.download.TaskEntity;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.download.task.CourseV2Task;
import com.evrirex.lib.framework.utils.CloseUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 信令课件（课件 v2）的预加载信息拆成批量下载任务（DownloadHelper.downloadBatchNow 类型 1）：
 * 先下 asset 清单，清单到了再下其余的（jssdk、工程、字体、信令模板和清单里的文件）
 */
public class CoursewareV2Parser {

    /**
     * 整个文本文件，读不到时为 null
     */
    public static String readTextFile(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line gets a trailing newline, so line breaks come back as \n and the text
                // ends with one.
                sb.append(line).append('\n');
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, such as a missing file, returns null instead of throwing, so callers
            // must handle null.
            return null;
        } finally {
            CloseUtils.closeIO(reader);
        }
    }

    /**
     * 有一页是信令课件（signalling 为 1）
     */
    public static boolean parseCourseWareIsSign(JSONObject data) {
        JSONArray lists = data.optJSONArray("lists");
        int listsLength = lists != null ? lists.length() : 0;
        for (int i = 0; i < listsLength; i++) {
            JSONArray infos = lists.optJSONObject(i).optJSONArray("infos");
            int infosLength = infos != null ? infos.length() : 0;
            for (int j = 0; j < infosLength; j++) {
                // The comparison is on strings, and optString converts numbers, so both 1 and "1"
                // in the JSON match.
                if ("1".equals(infos.optJSONObject(j).optString("signalling"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 各课件的 asset 清单
     */
    public static ArrayList<TaskEntity> parseCourseWareAsset(JSONObject data) {
        ArrayList<TaskEntity> tasks = new ArrayList<>();
        String[] cdns = getCdns(data);
        JSONArray lists = data.optJSONArray("lists");
        int listsLength = lists != null ? lists.length() : 0;
        for (int i = 0; i < listsLength; i++) {
            JSONObject plan = lists.optJSONObject(i);
            int planId = plan.optInt("planId");
            JSONArray coursewares = plan.optJSONArray("coursewares");
            int count = coursewares != null ? coursewares.length() : 0;
            for (int k = 0; k < count; k++) {
                JSONObject courseware = coursewares.optJSONObject(k);
                String assetUrl = courseware.optString("assetUrl");
                // optString gives an empty string for a missing key, so coursewares without an
                // asset manifest are skipped.
                if (!TextUtils.isEmpty(assetUrl)) {
                    // The manifest is stored per plan and courseware id, uncompressed, because
                    // parseCourseWareAll later reads it from this path.
                    tasks.add(entity(assetUrl, courseware.optString("assetMd5"), DownloadFiler.getCoursewareV2UrlDownloaded(planId,
                            courseware.optString("coursewareId"), assetUrl), cdns, false));
                }
            }
        }
        return tasks;
    }

    /**
     * asset 清单之外的全部资源，以及已下好的清单里列出的文件
     */
    public static ArrayList<TaskEntity> parseCourseWareAll(JSONObject data) {
        ArrayList<TaskEntity> tasks = new ArrayList<>();
        String[] cdns = getCdns(data);
        JSONArray lists = data.optJSONArray("lists");
        int listsLength = lists != null ? lists.length() : 0;
        for (int i = 0; i < listsLength; i++) {
            JSONObject plan = lists.optJSONObject(i);
            int planId = plan.optInt("planId");
            JSONArray coursewares = plan.optJSONArray("coursewares");
            int count = coursewares != null ? coursewares.length() : 0;
            for (int k = 0; k < count; k++) {
                JSONObject courseware = coursewares.optJSONObject(k);
                String coursewareId = courseware.optString("coursewareId");
                JSONObject jssdk = courseware.optJSONObject("jssdk");
                String jssdkZipUrl = jssdk != null ? jssdk.optString("jssdkZipUrl") : "";
                if (!TextUtils.isEmpty(jssdkZipUrl)) {
                    // jssdk zips are compressed and stored in a common directory keyed only by
                    // URL, so coursewares sharing a jssdk map to one destination.
                    tasks.add(entity(jssdkZipUrl, jssdk.optString("jssdkZipMd5"), DownloadFiler.getCoursewareV2DirCommon(jssdkZipUrl), cdns, true));
                }
                String projectUrl = courseware.optString("projectUrl");
                if (!TextUtils.isEmpty(projectUrl)) {
                    tasks.add(entity(projectUrl, courseware.optString("projectMd5"),
                            DownloadFiler.getCoursewareV2UrlDownloaded(planId, coursewareId, projectUrl), cdns, false));
                }
                JSONArray fontsUrls = courseware.optJSONArray("fontsUrls");
                int fonts = fontsUrls != null ? fontsUrls.length() : 0;
                for (int l = 0; l < fonts; l++) {
                    JSONObject font = fontsUrls.optJSONObject(l);
                    String fontUrl = font.optString("fontUrl");
                    if (!TextUtils.isEmpty(fontUrl)) {
                        tasks.add(entity(fontUrl, font.optString("fontMd5"), DownloadFiler.getCoursewareV2Font(fontUrl), cdns, false));
                    }
                }
                String assetUrl = courseware.optString("assetUrl");
                if (!TextUtils.isEmpty(assetUrl)) {
                    try {
                        // Reads the manifest from the path stage one saved it to. If it is absent
                        // or fails to parse, the error is printed and only that manifest's files
                        // are skipped; the other resources are still added.
                        for (CourseV2Task task : CourseParser.parseCourseWareAssetJson(planId, coursewareId,
                                DownloadFiler.getCoursewareV2UrlDownloaded(planId, coursewareId, assetUrl))) {
                            // Manifest files carry no CDN list and keep the save path and compress
                            // flag that CourseV2Task supplies.
                            tasks.add(entity(task.getFileUrl(), task.getFileMd5(), task.getSaveFile().getPath(), null, task.isCompress()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            JSONArray infos = plan.optJSONArray("infos");
            int infosLength = infos != null ? infos.length() : 0;
            for (int k = 0; k < infosLength; k++) {
                JSONObject info = infos.optJSONObject(k);
                String templateUrl = info.optString("templateUrl");
                // A template needs signalling and isTemplate both equal to 1 and a URL; it is a
                // zip stored under the plan and the info's own coursewareId.
                if ("1".equals(info.optString("signalling")) && "1".equals(info.optString("isTemplate")) && !TextUtils.isEmpty(templateUrl)) {
                    tasks.add(entity(templateUrl, info.optString("templateMd5"),
                            DownloadFiler.getCoursewareV2Dir(planId, info.optString("coursewareId"), templateUrl), cdns, true));
                }
            }
        }
        return tasks;
    }

    private static String[] getCdns(JSONObject data) {
        JSONObject hosts = data.optJSONObject("hosts");
        JSONArray cdns = hosts != null ? hosts.optJSONArray("cdns") : null;
        // Missing hosts or cdns give an empty array, never null.
        String[] cdnArray = new String[cdns != null ? cdns.length() : 0];
        for (int i = 0; i < cdnArray.length; i++) {
            cdnArray[i] = cdns.optString(i);
        }
        return cdnArray;
    }

    private static TaskEntity entity(String url, String md5, String dstPath, String[] cdns, boolean compress) {
        // An empty md5 becomes null, and the length is always 0.
        TaskEntity entity = new TaskEntity(url, TextUtils.isEmpty(md5) ? null : md5, 0, dstPath);
        // An empty CDN array is not stored, so the entity's cdns stays null, the same as for
        // manifest files that pass null.
        if (cdns != null && cdns.length > 0) {
            entity.setCdns(cdns);
        }
        entity.setCompress(compress);
        return entity;
    }
}
