package constants;

/**
 * Values handed to the account, login and cloud calls. The client credentials, tokens and
 * addresses of the cloud service are not part of this source: they are stand-in values for the
 * in-memory account service (this machine), and the default credentials are empty (no account).
 */
public final class AccountConstants {
    /** Preference keys of the saved user name and phone. */
    public static final String KEY_USERNAME = "username";
    public static final String KEY_PHONE = "phone";

    /** Credentials a signed-out client is reset to: none. */
    public static final String DEFAULT_USERNAME = "";
    public static final String DEFAULT_PASSWORD = "";
    public static final String DEFAULT_ACCOUNT = "";

    /** Client id and secret of the app at the cloud service (stand-in values). */
    public static final String CLIENT_ID = "local-client";
    public static final String CLIENT_SECRET = "local-secret";

    /** Server of the account service and of the D-cloud platform: this machine. */
    public static final String SERVER_ADDRESS = "localhost";
    public static final String DCLOUD_ADDRESS = "localhost";
    public static final String DCLOUD_TOKEN = "";

    /** Login parameters (stand-in values). */
    public static final String KEY = "login";
    public static final String VALUE = "";
    public static final String LOGIN_KEY = "login";
    public static final String LOGIN_VALUE = "";
    public static final String LOGIN_ID = "";
    public static final String LOGIN_TOKEN = "";

    /** Unique id of this client device (stand-in value). */
    public static final String DEVICE_UID = "local-device";

    private AccountConstants() {
    }
}
