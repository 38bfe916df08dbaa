package ralleren.regencycab;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ralleren.driver.barwood";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "barwoodSdk15";
  public static final String FLAVOR_releaseName = "barwood";
  public static final String FLAVOR_sdk = "sdk15";
  public static final int VERSION_CODE = 159;
  public static final String VERSION_NAME = "7.12";
  public static final Boolean IS_DCTC_FLAVOR = false;
  public static final Boolean IS_SIP_SUPPORTED = true;
  public static final Integer SERVER_PORT = 2015;
  public static final Boolean Allow_USB_Support = false;
  public static final Boolean isSquareEnabled = true;
  public static final String SDHS_API_URL = "http://api.fleet-dispatch.example/api";
  public static final String SERVER_URL = "dispatch.fleet-dispatch.example";
}
