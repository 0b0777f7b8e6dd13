/*
 * A plain data holder for one study task. It keeps identity and status strings, display texts and
 * icons, start and end times, progress counts, an Action, a list of SubCatalogEntity entries and
 * an optional MsgWindow. There is no logic beyond getters and setters. A few getters turn null
 * into an empty string, so callers can compare or show those values without a null check; the rest
 * return whatever was set, including null. MsgWindow and WindowButton are nested static types that
 * describe a pop-up with a title, a description and buttons, and each button carries its own
 * Action.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.util.List;

public class StudyTask {
    private String code;
    private String mid;
    private String name;
    private String status;
    private String statusName;
    private String rstatus;
    private String colour;
    /**
     * The task's own Action, kept apart from the Action held by each WindowButton.
     */
    private Action action;
    private String startTime;
    private String endTime;
    private String appIcon;
    private String taskIcon;
    private String dataInfo;
    private String buttonText;
    private String buttonIcon;
    private String toastMsg;
    private String tips;
    private String support;
    private String noteType;
    /**
     * Null until set; the getter hands back the same list reference that was stored.
     */
    private List<SubCatalogEntity> subCatalog;
    private String msg;
    /**
     * Null unless set; nothing in this class builds a MsgWindow itself.
     */
    private MsgWindow msgWindow;
    private String planDescription;
    /**
     * Both progress counts are kept as strings exactly as set; nothing here parses or checks them,
     * so they may be null or non-numeric.
     */
    private String totalNum;
    private String finishNum;
    /**
     * A primitive int, so it reads 0 when never set.
     */
    private int pattern;

    public MsgWindow getMsgWindow() {
        return msgWindow;
    }

    public void setMsgWindow(MsgWindow msgWindow) {
        this.msgWindow = msgWindow;
    }

    public String getCode() {
        // Replaces a null code with "" and stores it, so the field itself is no longer null after
        // the first call; getStatus and getRstatus do the same.
        if (code == null) {
            code = "";
        }
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        if (status == null) {
            status = "";
        }
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRstatus() {
        if (rstatus == null) {
            rstatus = "";
        }
        return rstatus;
    }

    public void setRstatus(String rstatus) {
        this.rstatus = rstatus;
    }

    public String getStatusName() {
        // Unlike getCode, this returns "" for null without writing it back, so the field stays
        // null until a value is set.
        return statusName == null ? "" : statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getTaskIcon() {
        return taskIcon;
    }

    public void setTaskIcon(String taskIcon) {
        this.taskIcon = taskIcon;
    }

    public String getDataInfo() {
        return dataInfo;
    }

    public void setDataInfo(String dataInfo) {
        this.dataInfo = dataInfo;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getToastMsg() {
        return toastMsg;
    }

    public void setToastMsg(String toastMsg) {
        this.toastMsg = toastMsg;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getSupport() {
        return support;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    public String getNoteType() {
        return noteType;
    }

    public void setNoteType(String noteType) {
        this.noteType = noteType;
    }

    public String getButtonIcon() {
        return buttonIcon;
    }

    public void setButtonIcon(String buttonIcon) {
        this.buttonIcon = buttonIcon;
    }

    public List<SubCatalogEntity> getSubCatalog() {
        return subCatalog;
    }

    public void setSubCatalog(List<SubCatalogEntity> subCatalog) {
        this.subCatalog = subCatalog;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPlanDescription() {
        return planDescription == null ? "" : planDescription;
    }

    public void setPlanDescription(String planDescription) {
        // Null is stored as "", so the field is never null after this setter runs; the getter
        // still guards the case where no setter was ever called.
        this.planDescription = planDescription == null ? "" : planDescription;
    }

    public int getPattern() {
        return pattern;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getFinishNum() {
        return finishNum;
    }

    public void setFinishNum(String finishNum) {
        this.finishNum = finishNum;
    }

    /**
     * Defaults to false; its accessors are the boolean pair isInVisit and setInVisit rather than a
     * get/set pair.
     */
    private boolean isInVisit;
    private String show;

    public boolean isInVisit() {
        return isInVisit;
    }

    public void setInVisit(boolean inVisit) {
        isInVisit = inVisit;
    }

    /**
     * Describes a pop-up. usageScenario is an int whose values are not interpreted here, and
     * windowButton keeps the buttons in the stored order.
     */
    public static class MsgWindow {
        private int usageScenario;
        private String windowTitle;
        private String windowDesc;
        private List<WindowButton> windowButton;

        public int getUsageScenario() {
            return usageScenario;
        }

        public void setUsageScenario(int usageScenario) {
            this.usageScenario = usageScenario;
        }

        public String getWindowTitle() {
            return windowTitle;
        }

        public void setWindowTitle(String windowTitle) {
            this.windowTitle = windowTitle;
        }

        public String getWindowDesc() {
            return windowDesc;
        }

        public void setWindowDesc(String windowDesc) {
            this.windowDesc = windowDesc;
        }

        public List<WindowButton> getWindowButton() {
            return windowButton;
        }

        public void setWindowButton(List<WindowButton> windowButton) {
            this.windowButton = windowButton;
        }
    }

    /**
     * One button of a MsgWindow; style is an int passed through unchanged, and desc holds its
     * text.
     */
    public static class WindowButton {
        private Action action;
        private int style;
        private String desc;

        public Action getAction() {
            return action;
        }

        public void setAction(Action action) {
            this.action = action;
        }

        public int getStyle() {
            return style;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }
}
