package com.cm.aiyuyue;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
