package com.evrirex.lib.debugtools;

public final class R {
    private R() {
    }

    public static final class layout{
        public static final int dk_login_switch = 2131493580;
        public static final int dk_test_evn_item = 2131493581;

        public static final int dk_test_evn_switch = 2131493582;

        private layout() {
        }
    }

    public static final class id {
        public static final int dk_test_item_ckbox = 2131297578;
        public static final int dk_test_item_tv = 2131297579;
        public static final int dokit_swtich_evn_list = 2131297615;
        public static final int radio_btn_1 = 2131303107;
        public static final int radio_btn_2 = 2131303108;
        public static final int radioGroup1 = 2131303106;
        public static final int tv_close = 2131306234;

        private id() {
        }
    }

    public static final class drawable{



        public static final int debug_tools_phone = 2131234311;
        public static final int login_switch_info_background = 2131237820;

        private drawable() {
        }
    }


    public static final class string {
        public static final int app_name = 2131820675;
        public static final int kit_name_login_switch = 2131822451;
        public static final int kit_name_test_evn = 2131822452;

        private string() {
        }
    }

}
