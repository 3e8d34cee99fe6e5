package com.evbebex.kerix;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
