package com.main.ptz;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
