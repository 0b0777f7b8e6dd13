package com.evrirex.lib.mulresource;

public final class R {
    private R() {
    }

    public final static class drawable {
        public static final int bg_common_evrirex_logo = 2131231815;
        public static final int bg_full_screen_video_loading_logo = 2131231985;
        public static final int bg_public_livecourse_reserved_qrcode = 2131232600;
        public static final int bg_push_default = 2131232603;
        public static final int bg_question_default_image = 2131232608;
        public static final int homework_share_bg = 2131234964;
        public static final int ic_about_evrirex_logo = 2131234983;
        public static final int ic_app_evrirex_desktop = 2131234990;
        public static final int ic_launch = 2131235278;
        public static final int ic_personal_cg_official_default = 2131235486;
        public static final int ic_share_evrirex_logo = 2131235572;
        public static final int ic_xesmall_school_logo = 2131235673;
        public static final int icon_share_logo = 2131236109;
        public static final int live_business_video_many_people_poster_logo = 2131237220;
        public static final int livevideo_zw_dengdaida_bg_normal = 2131237728;
        public static final int lock_app_icon_enmor = 2131237814;
        public static final int moment_detail_examination_diploma_2_bg = 2131238007;
        public static final int moment_detail_examination_diploma_bg = 2131238008;
        public static final int moment_detail_examination_diploma_seal = 2131238009;
        public static final int notice_app_icon_enmor = 2131238221;
        public static final int orator_ic_land_logo = 2131238279;
        public static final int pic_share_logo = 2131238503;
        public static final int xes_share_mini_default = 2131240087;

        private drawable() {
        }
    }
}
