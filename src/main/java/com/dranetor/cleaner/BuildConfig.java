package com.dranetor.cleaner;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
