package net.ixtarix.android.fakeatextfree;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
