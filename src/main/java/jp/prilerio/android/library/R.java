package jp.prilerio.android.library;

public final class R {
    public static final class attr {
    }
    public static final class string {
        public static final int app_name=0x7f020001;
        public static final int hello=0x7f020000;
    }
}
