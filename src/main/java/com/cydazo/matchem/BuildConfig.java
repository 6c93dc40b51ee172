package com.cydazo.matchem;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
