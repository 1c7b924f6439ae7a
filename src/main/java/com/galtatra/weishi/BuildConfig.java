package com.galtatra.weishi;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
