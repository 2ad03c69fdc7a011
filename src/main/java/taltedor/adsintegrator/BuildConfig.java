package taltedor.adsintegrator;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "taltedor.adsintegrator";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "droidSilent";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "2.0.0-droid";
  public static final String FLAVOR_logging = "silent";
  public static final String FLAVOR_platform = "droid";
}
