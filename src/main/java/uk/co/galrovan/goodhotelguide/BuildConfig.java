package uk.co.galrovan.goodhotelguide;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
