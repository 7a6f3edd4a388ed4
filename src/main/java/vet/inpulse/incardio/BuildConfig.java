package vet.inpulse.incardio;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "vet.inpulse.incardio";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 123;
  public static final String VERSION_NAME = "2.16.1";
  public static final String CORE_MONITOR_VERSION = "14.0.0";
  public static final String INCARDIO_CORE_VERSION = "14.0.0";
  public static final boolean USE_STETHO = Boolean.parseBoolean("false");
}
