package com.PriteVo.photofullscreen;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
