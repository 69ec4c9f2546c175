package au.com.lannerix.dice;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
