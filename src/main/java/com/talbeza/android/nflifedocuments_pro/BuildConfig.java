package com.talbeza.android.nflifedocuments_pro;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
