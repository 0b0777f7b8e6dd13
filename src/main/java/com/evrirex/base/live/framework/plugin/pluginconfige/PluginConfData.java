package com.evrirex.base.live.framework.plugin.pluginconfige;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 插件配置文件里的一个插件：驱动类名、对应的 initModule 模块 id、关心的 irc 和 metadata 消息、
 * 分发优先级及各区域视图的层级
 */
public class PluginConfData implements Serializable {
    /** 插件驱动的完整类名 */
    private String className;
    /** initModule 下发的模块 id；为空时 enter 成功即装载 */
    private String moduleId;
    /** 收哪些 irc 消息 */
    private List<String> ircType;
    /** 不装载插件也不分发的 irc 消息 */
    private List<String> noActiveKey;
    /** 回放时收哪些 metadata 事件 */
    private List<String> metaDataKey;
    /** irc 分发优先级，大的先收到 */
    private int dispatchPriority;
    /** 视图区域对应的层级 */
    private List<ViewLevelBean> viewLevel;

    public String getClassName() {
        return className;
    }

    public String getModuleId() {
        return moduleId;
    }

    public List<String> getIrcType() {
        return ircType;
    }

    public List<String> getNoActiveKey() {
        return noActiveKey;
    }

    public List<String> getMetaDataKey() {
        return metaDataKey;
    }

    public int getDispatchPriority() {
        return dispatchPriority;
    }

    public List<ViewLevelBean> getViewLevel() {
        return viewLevel;
    }

    /**
     * The view key the plugin adds a view under: the key itself when this plugin's config gives it
     * a level, else "" (ILiveRoomProvider.addView looks the level up by this key and adds nothing
     * for a key that has none).
     */
    public String getViewLevel(String key) {
        if (viewLevel != null) {
            for (ViewLevelBean viewLevelBean : viewLevel) {
                if (TextUtils.equals(key, viewLevelBean.getKey())) {
                    return viewLevelBean.getKey();
                }
            }
        }
        return "";
    }

    public static class ViewLevelBean implements Serializable {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
