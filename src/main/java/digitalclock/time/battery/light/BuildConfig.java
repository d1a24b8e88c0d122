package digitalclock.time.battery.light;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
