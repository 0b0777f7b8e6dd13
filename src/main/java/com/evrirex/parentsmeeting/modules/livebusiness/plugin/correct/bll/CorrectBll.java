/*
 * Parses a module JSON string into an ordered list of streak rules. For a current count of correct
 * answers, it answers which rule applies and therefore which title, icon name and local icon path
 * to show. The static field holds one process-wide instance: getCorrectBll builds it from the
 * first JSON it receives and keeps returning it until clearInstance resets it. Rules are parsed
 * once, in the constructor. The style, icon-height and interrupt-text getters re-read the stored
 * JSON on every call and fall back to field defaults. Every lookup goes through getCorrectRule,
 * which expects rules in ascending count order.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.correct.bll;

import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.correct.CorrectConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取直播间配置信息处理
 */
public class CorrectBll {
    /**
     * Set by getCorrectBll and reset to null by clearInstance.
     */
    public static CorrectBll instance;
    /**
     * Kept so that each settings getter can re-parse it on demand.
     */
    private String mInitModuleJsonStr;
    /**
     * Filled in the order the JSON array lists the rules; getCorrectRule relies on that order
     * being ascending by count.
     */
    private List<CorrectConfig> correctConfigs = new ArrayList<>();  //题目规则配置列表
    /**
     * Returned by getContinueSupport unless the JSON supplies a positive value, which then
     * overwrites it.
     */
    private int continueSupport = 1;  //是否显示连对标题
    /**
     * Overwritten by getIconHeightInfo whenever the JSON has a positive iconHeight.
     */
    private int iconHeightInfo = 18;  //默认连对icon高度
    private String interruptConf;  //默认连对中断语
    /**
     * Overwritten by getRankIconHeightInfo whenever the JSON has a positive iconHeight.
     */
    private int rankIconHeight = 20;  //默认排名展示icon高度

    private void addLog(String msg) {
    }

    /**
     * Rules are parsed immediately; a null or empty string leaves the list empty.
     */
    public CorrectBll(String moduleInfoJson) {
        this.mInitModuleJsonStr = moduleInfoJson;
        parserCorrectConfig(mInitModuleJsonStr);
    }

    /**
     * If no instance exists yet, one is built from an empty string. It parses no rules, so every
     * lookup then returns null-based defaults or "".
     */
    public static final CorrectBll getInstance() {
        if (instance == null) {
            getCorrectBll("");
        }
        return instance;
    }

    /**
     * Uses double-checked locking. Once an instance exists, the argument is ignored, even if it
     * holds different JSON.
     */
    public static final CorrectBll getCorrectBll(String moduleInfoJson) {
        if (instance == null) {
            synchronized (CorrectBll.class) {
                if (instance == null) {
                    instance = new CorrectBll(moduleInfoJson);
                }
            }
        }
        return instance;
    }


    /**
     * 解析连对
     *
     * *   "continueRule":
     *         '[
     *        {"count":"3","title":"睿智哦","icon":"2_002.png" },
     *        {"count":"7","title":"蛋炒饭","icon":"2_003.png"  },
     *        {"count":"15","title":"你没脾气了」","icon":"2_004.png" },
     *        ...
     *       ]'
     *
     *
     * @param moduleInfoJson
     */
    public void parserCorrectConfig(String moduleInfoJson) {
        if (moduleInfoJson == null || moduleInfoJson.isEmpty()) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(moduleInfoJson);
            // A missing key gives "", so each iconUrl becomes just the icon name.
            String baseUrl = jsonObject.optString("continueIconBaseUrl");
            String ruleTemplate = jsonObject.optString("continueRule");
            // continueRule holds the array as text, not as a nested array. If it is missing or
            // malformed, the JSONArray constructor throws, the error is caught below, and no rules
            // are added.
            JSONArray jsonArray = new JSONArray(ruleTemplate);
            for (int i = 0; i < jsonArray.length(); i++) {
                CorrectConfig correctConfig = new CorrectConfig();
                JSONObject json = jsonArray.optJSONObject(i);
                // optInt converts the quoted "3" to 3; a missing count becomes 0.
                correctConfig.setCount(json.optInt("count"));
                correctConfig.setIconName(json.optString("icon"));
                correctConfig.setIconUrl(baseUrl + json.optString("icon"));
                correctConfig.setTitle(json.optString("title"));
                correctConfig.setMd5(json.optString("md5"));
                // Every rule starts shown.
                correctConfig.setShow(true);
                addCorrectConfigs(correctConfig);
            }
        } catch (JSONException e) {
            // Rules added before the failure stay in the list.
            e.printStackTrace();
        }
    }

    /**
     * 添加题目规则
     */
    public void addCorrectConfigs(CorrectConfig correctConfig) {
        correctConfigs.add(correctConfig);
    }

    public List<CorrectConfig> getCorrectConfigs() {
        return correctConfigs;
    }

    /**
     * 根据当前连对标签值获取相应配置
     *
     * @param rightLabel 当前连对标签值
     * @return correctConfig
     */
    private CorrectConfig getCorrectRule(int rightLabel) {
        // Assumes rules are sorted by ascending count. With counts 3, 7 and 15: 2 gives null, 3
        // gives the 3 rule, 9 gives the 7 rule, whose title is not shown, and 20 gives the 15
        // rule. An empty list gives null.
        CorrectConfig correctConfig = null;
        // These bounds checks read the first and last entries as the smallest and largest counts.
        if (correctConfigs.size() > 0) {
            if (rightLabel < correctConfigs.get(0).getCount()) {
                //如果当前连对小于第一个配置则无碰碰车
                return correctConfig;
            }else if(rightLabel >= correctConfigs.get(correctConfigs.size() - 1).getCount()){
                // Any streak at or beyond the last count keeps returning the last rule. For
                // example, with a last count of 15, both 15 and 40 map to it.
                return correctConfigs.get(correctConfigs.size() - 1);
            }
        }
        // With duplicate counts, the first match in list order wins.
        for (CorrectConfig config : correctConfigs) {
            if (rightLabel == config.getCount()) {
                //如果匹配上直接返回
                return config;
            }
        }
        // The loop stops one short of the end, so i + 1 stays in range. It returns the lower rule
        // of the gap that holds the streak.
        for (int i = 0; i < correctConfigs.size() - 1; i++) {
            if (rightLabel > correctConfigs.get(i).getCount() && rightLabel < correctConfigs.get(i + 1).getCount()) {
                //如果不在范围内返回之前展示过的碰碰车
                //如CorrectConfigs无配置count==15,此时rightLabel == 9；返回count==7的correctConfig，getRightLabelMsg 按区间不展示其标题
                correctConfig = correctConfigs.get(i);
                return correctConfig;
            }
        }

        return correctConfig;
    }

    /**
     * 获取当前连对对应规则
     *
     * @param rightLabel 当前连对
     * @return
     */
    public String getRightLabelMsg(int rightLabel) {
        // The title is shown only on an exact count match, or at or past the last rule. With
        // counts 3, 7 and 15, a streak of 7 gives the 7 title. A streak of 9 resolves to the 7
        // rule but is "between", so it gives "". A streak of 20 gives the 15 title.
        CorrectConfig correntConfig = getCorrectRule(rightLabel);
        addLog("getRightLabelMsg,rightLabel=="+rightLabel+",correntConfig=="+(correntConfig == null?"null":correntConfig.toString()));
        String correctMsg = "";
        //当前为需要展示的配置时
        boolean between = correntConfig != null && rightLabel > correntConfig.getCount()
                && correntConfig != correctConfigs.get(correctConfigs.size() - 1);
        // The parser always sets show to true, and optString never returns null, so parsed rules
        // pass these last two checks.
        if (correntConfig != null && !between && correntConfig.isShow() && correntConfig.getTitle()!=null) {
            correctMsg =
                    correntConfig.getTitle();
        }
        return correctMsg;
    }

    /**
     * 获取图标完整路径
     *
     * @param rightLabel 当前连对
     * @return
     */
    public String getPsRightLabel(int rightLabel) {
        // Unlike the title, a streak inside a gap still yields the lower rule's icon. "" is
        // returned when no rule applies or its downloaded file does not exist yet.
        CorrectConfig correntConfig = getCorrectRule(rightLabel);
        String correctFile = "";
        addLog("getPsRightLabel,rightLabel=="+rightLabel+",correntConfig=="+(correntConfig == null?"null":correntConfig.toString()));
        if (correntConfig != null) {
            if(!new File(DownloadFiler.getCorrectDownloaded(correntConfig.getMd5())).exists()){
                addLog("correctFile not exist");
                return "";
            }
            correctFile =
                    DownloadFiler.getCorrectDownloaded(correntConfig.getMd5());
            addLog("correctFile=="+correctFile);
        }
        return correctFile;
    }

    /**
     * 获取图标名称
     *
     * @param rightLabel 当前连对
     * @return
     */
    public String getPsRightIconName(int rightLabel) {
        // No file check is made here, so the name is returned even when the icon was never
        // downloaded.
        CorrectConfig correntConfig = getCorrectRule(rightLabel);
        addLog("getPsRightIconName,rightLabel=="+rightLabel+",correntConfig=="+(correntConfig == null?"null":correntConfig.toString()));
        String iconName = "";
        if (correntConfig != null) {
            iconName = correntConfig.getIconName();
        }
        return iconName;
    }

    /**
     * 获取连对样式
     *   0-无连对；2-文字；1-图文；默认为图文模式
     *
     * @return
     */
    public int getContinueSupport() {
        // A null JSON string gives 0. A positive continueSupport value replaces the field and is
        // returned. A missing, empty or non-positive value returns the current field, which is 1
        // by default. A non-numeric value makes Integer.parseInt throw NumberFormatException.
        if (mInitModuleJsonStr == null) {
            return 0;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(mInitModuleJsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String supportStr = "";

        if (jsonObject != null) {
            supportStr = jsonObject.optString("continueSupport");
        }
        if (supportStr != null && !supportStr.isEmpty() && Integer.parseInt(supportStr) > 0) {
            continueSupport = Integer.parseInt(supportStr);
        }
        return continueSupport;
    }

    /**
     * 连对标签高度
     *
     * @return
     */
    public int getIconHeightInfo() {
        // A null JSON string gives 0. Otherwise a positive iconHeight is stored and returned;
        // without one, the default 18 is returned.
        if (mInitModuleJsonStr == null) {
            return 0;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(mInitModuleJsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String heightStr = "";

        if (jsonObject != null) {
            heightStr = jsonObject.optString("iconHeight");
        }
        if (heightStr != null && !heightStr.isEmpty() && Integer.parseInt(heightStr) > 0) {
            iconHeightInfo = Integer.parseInt(heightStr);
        }
        return iconHeightInfo;
    }

    /**
     * 连对中断文案
     *
     * @return
     */
    public String getInterruptConf() {
        if (mInitModuleJsonStr == null) {
            return "";
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(mInitModuleJsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This local variable shadows the field of the same name, so the field is left untouched.
        String interruptConf = "";

        if (jsonObject != null) {
            interruptConf = jsonObject.optString("interruptConf");
        }
        // A missing or empty value falls back to the built-in interrupt message.
        if (interruptConf.isEmpty()) {
            interruptConf = "连对终止，重新来过吧~";
        }
        return interruptConf;
    }

    /**
     * Reads the same iconHeight key as getIconHeightInfo, so when the key is set both return the
     * same number. They differ only in their defaults, 20 here versus 18 there.
     */
    public int getRankIconHeightInfo() {
        if (mInitModuleJsonStr == null) {
            return 0;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(mInitModuleJsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String heightStr = "";

        if (jsonObject != null) {
            heightStr = jsonObject.optString("iconHeight");
        }
        if (heightStr != null && !heightStr.isEmpty() && Integer.parseInt(heightStr) > 0) {
            rankIconHeight = Integer.parseInt(heightStr);
        }
        return rankIconHeight;
    }

    /**
     * Only the static reference is dropped; any instance a caller still holds stays usable with
     * its old rules.
     */
    public static void clearInstance() {
        instance = null;
    }
}
