package com.prilano.compass2;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
