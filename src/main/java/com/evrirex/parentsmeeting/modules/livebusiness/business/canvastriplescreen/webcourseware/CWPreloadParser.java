/*
 * Parses a courseware preload response into everything needed to open a signalling courseware
 * page. All parsing happens in the constructor, and the getters only read the fields it fills. It
 * reads the CDN hosts from hosts.cdns, takes the id, project path and helper HTML path from the
 * first courseware of the first list entry, and turns every infos entry into a (signalling,
 * pageIndex) pair. Template pages become a JSON array of download descriptors. The first CDN host
 * is the prefix for every URL built here.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.webcourseware;

import android.text.TextUtils;
import android.util.Pair;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CWPreloadParser {
    /**
     * Becomes true as soon as any infos entry has signalling == 1, and is never reset afterwards.
     */
    private boolean isSignal = false;
    /**
     * Kept in the order of hosts.cdns, but only element 0 is ever used to build URLs.
     */
    private final List<String> cdnList = new ArrayList<>();
    private String courseWareId;
    private String projectUrl;
    /** 微课预加载助手JssdkHtml 的地址 */
    private String mHtmlUrl;
    /**
     * Stays null unless at least one template page had a non-empty id, url and md5.
     */
    private String templateJsonStr = null;
    /**
     * Holds one pair per non-null infos object, in array order. The signalling value is stored as
     * text, so a missing field becomes "0" because optInt defaults to 0.
     */
    private final ArrayList<Pair<String, Integer>> mCourseInfo = new ArrayList<>();

    public CWPreloadParser(JSONObject result) {
        if (result != null) {
            JSONObject hosts = result.optJSONObject("hosts");
            if (hosts != null) {
                JSONArray cdns = hosts.optJSONArray("cdns");
                if (cdns != null && cdns.length() > 0) {
                    for (int i = 0; i < cdns.length(); i++) {
                        String cdn = cdns.optString(i);
                        if (cdn != null) {
                            cdnList.add(cdn);
                        }
                    }
                }
            }

            JSONArray lists = result.optJSONArray("lists");
            if (lists != null && lists.length() > 0) {
                // Only lists[0] and its coursewares[0] are read; any later entries are ignored.
                JSONObject list0 = lists.optJSONObject(0);
                if (list0 != null) {
                    /** 微课预加载助手 包含的微课预加载助手相关信息 */
                    JSONArray coursewares = list0.optJSONArray("coursewares");
                    if (coursewares != null && coursewares.length() > 0) {
                        JSONObject courseware = coursewares.optJSONObject(0);
                        if (courseware != null) {
                            courseWareId = courseware.optString("coursewareId");
                            projectUrl = courseware.optString("projectUrl");
                            JSONObject jssdk = courseware.optJSONObject("jssdk");
                            if (jssdk != null) {
                                String htmlUrl = jssdk.optString("htmlUrl");
                                // The URL is built only when a CDN exists and both paths are
                                // non-empty, e.g. "c/" + "h.html" gives "c/h.html". Otherwise
                                // mHtmlUrl stays null until setHtmlUrl is called.
                                if (cdnList.size() > 0 && !TextUtils.isEmpty(htmlUrl) && !TextUtils.isEmpty(projectUrl)) {
                                    mHtmlUrl = cdnList.get(0) + htmlUrl;
                                }
                            }
                        }
                    }
                    /** 解析加载的课件内容*/
                    JSONArray infos = list0.optJSONArray("infos");
                    if (infos != null && infos.length() > 0) {
                        List<Map<String, String>> list = new ArrayList<>();
                        mCourseInfo.clear();
                        for (int i = 0; i < infos.length(); i++) {
                            JSONObject info = infos.optJSONObject(i);
                            if (info != null) {
                                int isTemplate = info.optInt("isTemplate");
                                int signalling = info.optInt("signalling");
                                String signallingStr = String.valueOf(signalling);
                                int pageIndex = info.optInt("pageIndex");
                                mCourseInfo.add(new Pair<>(signallingStr, pageIndex));
                                if (signalling == 1) {
                                    isSignal = true;
                                }
                                // Only pages that are both templates and signalling pages produce
                                // a download descriptor.
                                if (isTemplate == 1 && signalling == 1) { //如果是带模板的页面
                                    String templateId = info.optString("templateId");
                                    String templateUrl = info.optString("templateUrl");
                                    String templateMd5 = info.optString("templateMd5");
                                    if (!TextUtils.isEmpty(templateId) && !TextUtils.isEmpty(templateUrl) && !TextUtils.isEmpty(templateMd5)) {
                                        Map<String, String> map = new HashMap<>();
                                        try {
                                            map.put("id", templateId);
                                            // With an empty cdnList, get(0) throws and the catch
                                            // skips this template.
                                            String path = cdnList.get(0) + templateUrl;
                                            map.put("path", path);
                                            // Removes every ".zip" in the path, e.g. "c/t/a.zip"
                                            // gives "c/t/a".
                                            map.put("url", path.replace(".zip", ""));
                                            map.put("zip_md5", templateMd5);
                                            list.add(map);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                        if (list.size() > 0) {
                            templateJsonStr = JsonUtil.toJson(list);
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the URL built by the constructor, which changes the results of isSignal and
     * getLoadUrl.
     */
    public void setHtmlUrl(String htmlUrl) {
        mHtmlUrl = htmlUrl;
    }

    public String getTemplateJsonStr() {
        return templateJsonStr;
    }

    /** true信令实时课件html有数据 false不需要信令实时课件*/
    public boolean isSignal() {
        // Both conditions are needed: a signalling page must exist, and a helper HTML URL must
        // have been built or set.
        return isSignal && !TextUtils.isEmpty(mHtmlUrl);
    }

    /** 课件id */
    public String getCourseWareId() {
        return courseWareId;
    }

    /** 课件的加载地址 */
    public String getLoadUrl() {
        // Without a CDN host no load URL can be formed, so null is returned.
        if (XesEmptyUtils.isEmpty(cdnList)) {
            return null;
        }
        // Example: mHtmlUrl "H", CDN "C/" and projectUrl "p/x.json" give
        // "H?fileJson=C/p/x.json&env=0&cw_platform=android".
        return mHtmlUrl + "?fileJson=" + cdnList.get(0) + projectUrl + "&env=0&cw_platform=android";
    }

    public String getProjectUrl() {
        return projectUrl;
    }

    /**
     * Returns the internal list itself, so callers see and share the same instance.
     */
    public List<Pair<String, Integer>> getCourseInfo() {
        return mCourseInfo;
    }

}
