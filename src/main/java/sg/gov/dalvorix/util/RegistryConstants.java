/*
 * Holds only static final constants: the dash-prefixed flag strings that pick a mode of operation,
 * the parameter flags those modes read, the plain operation type values, and integer codes for
 * modes and crypto initialization. It declares no method and no mutable field, so it keeps no
 * state and needs no order of calls.
 */
package sg.gov.dalvorix.util;

/**
 * Constant fields.
 */
public class RegistryConstants {
	// ------------ MODES OF OPERATION --------------------------
	/*
	 * Modes of operation
	 */
	// The value is used like this
	// RegistryServer -registerapp <other options>
	/*
	 * Program usage string
	 */
	public static final String REGISTER_APP_STR = "-registerapp";
	public static final String MANAGE_VALUE_STR = "-managevalue";
	public static final String SAVEFILE_APP_KEY_STR = "-savefileappkey";
	public static final String STORE_APP_KEY_STR = "-storeappkeys";
	public static final String HELP_STR = "-help";

	/**
	 * Mode codes 0x01 to 0x04 are distinct, and HELP alone takes 0x00, so a zero code differs from
	 * every other mode.
	 */
	public static final int REGISTER_APP = 0x01;
	public static final int MANAGE_VALUE = 0x02;
	public static final int SAVEFILE_APP_KEY = 0x03;
	public static final int STORE_APP_KEY = 0x04;

	public static final int HELP = 0x00;
	// ------------ MODES OF OPERATION --------------------------

	// ------------ PARAMETER KEY VALUES-------------------------
	// Application related parameters
	public static final String APP_NAME = "-appname";
	public static final String APP_CODE = "-appcode";
	public static final String STORE_PASSWORD = "-storepassword";

	// Parameters for managing key values
	public static final String KEY_CODE = "-keycode";
	public static final String LEVEL1_CODE = "-level1code";
	public static final String LEVEL2_CODE = "-level2code";

	public static final String OPERATION_TYPE = "-optype";
	/**
	 * These values have no leading dash, unlike every flag string in this class.
	 */
	public static final String OPERATION_TYPE_INSERT = "insert";
	public static final String OPERATION_TYPE_UPDATE = "update";
	public static final String OPERATION_TYPE_DELETE = "delete";
	public static final String OPERATION_TYPE_SELECT = "select";
	public static final String OPERATION_TYPE_SELECTALL = "selectall";
	public static final String OPERATION_TYPE_UPDATEALL = "updateall";

	public static final String ENCRYPT_FLAG = "-encrypt";

	public static final String KEY_VALUE = "-keyvalue";

	// Parameters for saving keys.
	public static final String SAVE_FILE_NAME = "-savefilename";
	public static final String CRYPTO_SECRET_KEY = "-secretkey";
	public static final String CRYPTO_PUB_KEY = "-publickey";
	public static final String CRYPTO_PVT_KEY = "-privatekey";

	public static final String CRYPTO_STORE_NAME = "-store";
	public static final String CRYPTO_STORE_TYPE = "-storetype";
	// ------------ PARAMETER KEY VALUES-------------------------

	/**
	 * Crypto initialization flags.
	 */
	public static final int CRYPTO_INIT_KEYSTORE = 0x01;
	/**
	 * These codes reuse 1 to 3, the same numbers as the first three mode codes, so a value from
	 * one group must not be compared against the other.
	 */
	public static final int CRYPTO_INIT_REPOSITORY = 0x02;
	public static final int CRYPTO_INIT_FILE = 0x03;

	/**
	 * These are single-letter strings; any other letter, or a lowercase one, matches neither
	 * constant.
	 */
	public static final String ENCRYPT_TRUE = "Y";
	public static final String ENCRYPT_FALSE = "N";
}
