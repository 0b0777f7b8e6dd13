/*
 * Describes one bottom tab item for display. It holds the title text, sizes, and checked and
 * unchecked colours and icons. Icons can come from an asset directory or a resource id, and an
 * operation icon can come from a URL. It also has switches for an SVG animation, and a key, type,
 * scheme, style and an untyped tracking object. Every member is a plain field with a getter and
 * setter, and none of them are checked against each other or against the constants.
 */
package com.evrirex.common.entity;

public class BottomItemEntity {
	/**
	 * Values meant for the style field: icon with title, or icon only. setStyle accepts any int,
	 * so these two values are not enforced.
	 */
	public static final int STYLE_ICON_TITLE = 0;
	public static final int STYLE_ICON = 1;
	/**
	 * Values meant for the type field: a local item or an operation item. setType stores any int
	 * it is given.
	 */
	public static final int TYPE_LOCAL = 0;
	public static final int TYPE_OPERATION = 1;
	private String title;
	private int iconSize;
	private int titleSize;
	private String checkedIconAssertDir;// 底部Tab选中时显示的图标的安装目录
	/**
	 * Asset directory for the icon shown when the tab is not selected, paired with
	 * checkedIconAssertDir above.
	 */
	private String uncheckedIconAssertDir;
	/**
	 * Both icon resource ids start at -1 rather than 0 and stay at -1 until their setters are
	 * called.
	 */
	private int checkedIconResId = -1;
	private int uncheckedIconResId = -1;
	private int checkedTitleColor;// 底部Tab选中时显示的文字颜色
	private int uncheckedTitleColor;// 底部Tab未选中时显示的文字颜色

	private String infinityIconAssertDir;// SVG动画的本地安装目录
	private boolean showInfinityIcon;// 是否需要展示SVG动画
	
	/**
	 * Remote icon location stored as a plain string. Nothing here relates it to the asset
	 * directories or the resource ids.
	 */
	private String operationIconUrl;
	
	private boolean hideInfinityIconWhenChecked;// 选中时是否需要隐藏SVG动画
    /**
     * Starts at -1 until setKey is called.
     */
    private int key = -1;
    private int type;
    /**
     * Free-form string stored and returned unchanged, with no parsing here.
     */
    private String scheme;
    /**
     * Kept as Object, so callers must cast the value returned by getBuryInfo to whatever type they
     * stored.
     */
    private Object buryInfo;
    private int style;

	public int getIconSize() {
		return iconSize;
	}

	public void setIconSize(int iconSize) {
		this.iconSize = iconSize;
	}

	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCheckedIconAssertDir() {
		return checkedIconAssertDir;
	}

	public void setCheckedIconAssertDir(String checkedIconAssertDir) {
		this.checkedIconAssertDir = checkedIconAssertDir;
	}

	public String getUncheckedIconAssertDir() {
		return uncheckedIconAssertDir;
	}

	public void setUncheckedIconAssertDir(String uncheckedIconAssertDir) {
		this.uncheckedIconAssertDir = uncheckedIconAssertDir;
	}

	public int getCheckedIconResId() {
		return checkedIconResId;
	}

	public void setCheckedIconResId(int checkedIconResId) {
		this.checkedIconResId = checkedIconResId;
	}

	public int getUncheckedIconResId() {
		return uncheckedIconResId;
	}

	public void setUncheckedIconResId(int uncheckedIconResId) {
		this.uncheckedIconResId = uncheckedIconResId;
	}

	public int getCheckedTitleColor() {
		return checkedTitleColor;
	}

	public void setCheckedTitleColor(int checkedTitleColor) {
		this.checkedTitleColor = checkedTitleColor;
	}

	public int getUncheckedTitleColor() {
		return uncheckedTitleColor;
	}

	public void setUncheckedTitleColor(int uncheckedTitleColor) {
		this.uncheckedTitleColor = uncheckedTitleColor;
	}

	public String getInfinityIconAssertDir() {
		return infinityIconAssertDir;
	}

	public void setInfinityIconAssertDir(String infinityIconAssertDir) {
		this.infinityIconAssertDir = infinityIconAssertDir;
	}

	public boolean isShowInfinityIcon() {
		return showInfinityIcon;
	}

	public void setShowInfinityIcon(boolean showInfinityIcon) {
		this.showInfinityIcon = showInfinityIcon;
	}

	public boolean isHideInfinityIconWhenChecked() {
		return hideInfinityIconWhenChecked;
	}

	public void setHideInfinityIconWhenChecked(boolean hideInfinityIconWhenChecked) {
		this.hideInfinityIconWhenChecked = hideInfinityIconWhenChecked;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getOperationIconUrl() {
		return operationIconUrl;
	}

	public void setOperationIconUrl(String operationIconUrl) {
		this.operationIconUrl = operationIconUrl;
	}

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public Object getBuryInfo() {
        return buryInfo;
    }

    public void setBuryInfo(Object buryInfo) {
        this.buryInfo = buryInfo;
    }
}
