package cc.dot.rtclive;

/**
 * R是资源ID常量类，提供应用名称资源。
 */
public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131820675;

        private string() {
        }
    }
}
