/*
 * Keys for Intent extras. PermissionActivity.getDatas reads DATA_PERMISSION_TYPE, DATA_TITLE,
 * DATA_MSG and DATA_PERMISSIONS from its launching Intent under these names.
 */
package com.evrirex.common.permission;

public interface ConstantValue {

    /**
     * 标题
     */
    String DATA_TITLE = "data_title";

    /**
     * 信息
     */
    String DATA_MSG = "data_msg";

    String DATA_ANIM_STYLE = "data_anim_style";

    String DATA_STYLE_ID = "data_style_id";

    String DATA_PERMISSIONS = "data_permissions";

    String DATA_CALLBACK = "data_callback";

    String DATA_PERMISSION_TYPE = "data_permission_type";

    String DATA_FILTER_COLOR = "data_color_filter";
}
