package com.norsanor.smartbulb;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
