/*
 * Holds the fixed text of a console key tool: menu questions with their option arrays, prompts,
 * progress and error messages, and two Base64 certificate strings. Nothing here runs, and every
 * member is a static final constant set once when the class loads. Several messages contain
 * angle-bracket tokens such as <alias>, <num>, <alg> and < file>. These are not spelled alike,
 * since one has a space after '<', so any code that fills them in has to match each exact token.
 * Option arrays keep a fixed order, so inserting or reordering an entry shifts the position of
 * every later option.
 */
package cn.com.brivotia.keytool;

/**
 * Console text for the key tool. Only VERSION is public; the other constants have no modifier, so
 * only classes in cn.com.brivotia.keytool can read them.
 */
public class Resources {
	public static final String VERSION = "InfosecSM2PFXTool v1.0.0.2";
	
	/**
	 * Base64 text of a certificate on one line, with no PEM header, footer or line breaks. It is
	 * package-private, so only classes in cn.com.brivotia.keytool can reach it.
	 */
	static final String CERTIFICATE_SM2 = "MIIBnTCCAUGgAwIBAgIFMAAAIHIwDAYIKoEcz1UBg3UFADArMQswCQYDVQQGEwJDTjEcMBoGA1UEChMTQ0ZDQSBTTTIgVEVTVCBPQ0EyMTAeFw0xMjA3MzEwODQ0MDVaFw0xMzA3MzEwODQ0MDVaMGwxCzAJBgNVBAYTAkNOMRwwGgYDVQQKExNDRkNBIFNNMiBURVNUIE9DQTIxMQ0wCwYDVQQLEwRDTUJDMTAwLgYDVQQDFCcwNDFAWnRlc3RTTTI3MzEwMUB0ZXN0U00yNzMxMDFAMDAwMDAwMDEwWTATBgcqhkjOPQIBBggqgRzPVQGCLQNCAATi9poAhbUVn38yX3ygkQWCppIasFe2CBw5G3xdhdwZ9dngYDJ4Qa4p7+p980YOtz8RMLDE75uD3E9z57prOqEWow8wDTALBgNVHQ8EBAMCBsAwDAYIKoEcz1UBg3UFAANIADBFAiA/RszY52vRpDT229+XmxWRACywsWJJqV1mQM40jSp50wIhAOu2STLGUwnDv2oXpm73n1IOzVOmTwCkhy0bcMMGRGsf";
	
	/**
	 * A second Base64 certificate string, in the same single-line form as CERTIFICATE_SM2.
	 */
	static final String CERTIFICATE_RSA = "MIIDAzCCAeugAwIBAgIES5IBODANBgkqhkiG9w0BAQUFADA2MQswCQYDVQQGEwJjbjESMBAGA1UEChMJc3luMDgwOTI0MRMwEQYDVQQDEwpyb290MDgwOTI0MB4XDTA4MTEwNzA4NDMyMVoXDTE3MTEwNzA4NDMyMVowMTEOMAwGA1UEAwwFNXllYXIxEjAQBgNVBAoMCXN5bjA4MDkyNDELMAkGA1UEBhMCY24wgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAPFcLIYgYbuz18NEMcn7hopBOcUWQt0mmfjyWWJPCr5C5UltMfyXO2yPJb1EnAbfCDe72vQpl++DpvJwMlPCwnkoQGYs/SEtZYyYiiIhGOh5YRTCN0HJJlkwBkp2HE6EXTcdbUCA+ppwDsqsv+VUr63fKF45U+qOtempmT/u/uX1AgMBAAGjgaEwgZ4wEQYJYIZIAYb4QgEBBAQDAgWgMAkGA1UdEwQCMAAwUgYDVR0fBEswSTBHoEWgQ6RBMD8xDjAMBgNVBAMMBWNybDE2MQwwCgYDVQQLDANjcmwxEjAQBgNVBAoMCXN5bjA4MDkyNDELMAkGA1UEBhMCY24wCwYDVR0PBAQDAgbAMB0GA1UdJQQWMBQGCCsGAQUFBwMCBggrBgEFBQcDBDANBgkqhkiG9w0BAQUFAAOCAQEAnSkwt7bs/8GvdmGSmX8N6D+t8fO33OJVDtynhZr03kySffhwCLd221lDf4lauLyeut8wigqWmPEBGtQ8xRn+RqlTnDpRFBlAqD6TbeKjdrZ5ZvTH2fEXes7duZTAHu7I7yPqoc9wMK2il3sai30NntusE1aUDy92V4qM1BQSB1PDYGMJ8Hz1N2OU7uMKSP0KiOs6jwzbKxp3jjqPgFfR8W05UVnzISp6XbqRFCArf0a8ErvQGy41eom0bN/2itQBqe4GyvhFnFkzQ9L8Lru+atzzfFTKCO90WwOFZICvJMAZakrqgQrvMdCLUcB7glVN4TfyLYoOt1s0bGNLSk6F+w==";

 
		/**
		 * Holds only the start of the selection prompt. It stops after '(1' and has no range end
		 * or closing bracket of its own.
		 */
		static final String MENU_SELECT = "Please select(1";
		static final String MENU_MAIN_QUESTION = "What do you want?";
		/**
		 * Six options with Exit last. MENU_SELECT starts its range at 1, one more than the first
		 * array index, so a shown number n lines up with index n-1.
		 */
		static final String[] MENU_MAIN = {"View PFX Content", "Generate KeyPair", "Generate Certificate Request", "Import Certificate", "Export Certificate", "Exit"};
		static final String MENU_KEY_TYPE_QUESTION = "Select the algorithm please.";
		/**
		 * Two algorithm choices, and their order here fixes where each appears in the listing.
		 */
		static final String[] MENU_KEY_TYPES = {"RSA", "SM2"};
		static final String MENU_SM2_UID_QUESTION = "Select the UID for generate SM2 Certificate Request please.";
		/**
		 * Three UID choices: the literal word NULL, a fixed sixteen-digit string, and Other.
		 * TIP_INPUT_UID is the prompt text for typing a UID.
		 */
		static final String[] MENU_SM2_UID = {"NULL", "1234567812345678", "Other"};
		static final String MENU_ENCODE_QUESTION = "Select the encode please:";
		static final String[] MENU_ENCODE = {"DER", "BASE64"};
		
		static final String TIP_EXIT = "Bye.";
		static final String TIP_CONTINUE = "Press \"Enter\" to continue.";
		/**
		 * Uses the token '< file>' with a space after '<'. The other file messages use the same
		 * spelling, which differs from tokens without a space such as <alias>.
		 */
		static final String TIP_PFX_FILE = "Tap the PFX file path:[< file>] ";
		static final String TIP_PFX_PASSWORD = "Tap the PFX password : ";
		static final String TIP_REPEAT_PASSWORD = "Repeat the password : ";
		static final String TIP_FILE_NOT_EXISTS = "Sorry, file \"< file>\" not exists, tap it again please.";
		/**
		 * Asks for y or n before overwriting, and carries the same '< file>' token as
		 * TIP_PFX_FILE.
		 */
		static final String TIP_FILE_ALREADY_EXISTS = "File \"< file>\" already exists, do you want to cover it?<y/n>:";
		static final String TIP_PFX_PASSWORD_NULL = "Sorry, password can not be empty, tap it again please.";
		static final String TIP_PASSWORD_NOT_MATCH = "Sorry, the passwords you inputed do not match, try again please.";
		static final String TIP_GET_USER_INPUT_FAILED = "Sorry, there are something wrong while reading your inputs, try again or cry for support please.";
		static final String TIP_PARSE_PFX_FILE_FAILED = "Sorry, i can not parse this pfx file, check the file and password over please.";
		static final String TIP_NO_KEY_ENTRY_IN_PFX = "Sorry, no private key detected in the pfx, check it over please.";
		/**
		 * <alias> is the token in this message and the next two.
		 */
		static final String TIP_ALIAS_DETECTED = "alias \"<alias>\" detected...";
		static final String TIP_ALIAS_CERT_ENTRY = "alias \"<alias>\" is a certificate entry.";
		static final String TIP_ALIAS_KEY_ENTRY = "alias \"<alias>\" is a key entry.";
		static final String TIP_NO_CERT_IN_PFX = "Sorry, no certificate found in the pfx, check it over please.";
		static final String TIP_NO_CERT_CHAIN_IN_PFX = "Sorry, no certificate chain found in the pfx, check it over please.";
		/**
		 * The 1024/2048 choice exists here only as text, and this string does not limit what can
		 * be typed.
		 */
		static final String TIP_KEY_LENGTH = "Tap the length of the key(1024/2048): ";
		static final String TIP_NOT_A_NUMBER = "You must input a number, tap again please.";
		/**
		 * Holds two tokens, <num> for the entered length and <min> for the smallest allowed one.
		 * For example, 512 against a minimum of 1024 reads: Chose "512" as a key length is too
		 * short dude, choose "1024" at least.
		 */
		static final String TIP_KEY_LENGTH_SHORT = "Chose \"<num>\" as a key length is too short dude, choose \"<min>\" at least.";
		static final String TIP_GENERATE_PFX_FILE = "Generate pfx file...";
		static final String TIP_GENERATE_PFX_FAILED = "Generate pfx file failed, please send the error message above to supporter for help or try again.";
		static final String TIP_GENERATE_PFX_OK = "Generate pfx file finished.";
		/**
		 * <alg> names the algorithm, the same token used in TIP_PRIVATE_KEY_TYPE and
		 * TIP_UNKNOWN_PRIVATEKEY_TYPE.
		 */
		static final String TIP_GENERATE_KEYPAIR = "Generate \"<alg>\" key pair...";
		static final String TIP_GENERATE_KEYPAIR_OK = "Generate key pair finished.";
		static final String TIP_GENERATE_KEYPAIR_FAILED = "Generate keypair failed, please send the error message above to supporter for help or try again.";
		static final String TIP_LOADING_PFX_FILE = "Loading PFX file...";
		static final String TIP_PFX_FILE_LOADED = "PFX file loaded.";
		static final String TIP_PARSING_PFX_FILE = "Parsing PFX file...";
		static final String TIP_PFX_FILE_PARSED = "File parsed.";
		/**
		 * The top and bottom rules are identical strings, so a block framed by them looks even.
		 * Change both together to keep that.
		 */
		static final String TIP_TOP_LINE = "================================================";
		static final String TIP_BOTTOM_LINE = "================================================";
		static final String TIP_PRIVATE_KEY_TYPE = "KEYTYPE: \"<alg>\" PrivateKey.";
		
		static final String TIP_INPUT_SUBJECT = "Tap the SubjectDN please: ";
		/**
		 * <dn> carries the subject text as the user typed it.
		 */
		static final String TIP_INPUT_SUBJECT_WRONG = "The subject \"<dn>\" is not a X509Name, tap it again please.";
		static final String TIP_GENERATE_P10 = "Generating certificate request...";
		static final String TIP_GENERATE_P10_OK = "Certificate request generated as below:";
		static final String TIP_GENERATE_P10_FAILED = "Generate certificate request request, please send the error message above to supporter for help or try again.";
		static final String TIP_INPUT_UID = "Tap the UID please: ";

		static final String TIP_UNKNOWN_PRIVATEKEY_TYPE = "Unsopport key type: \"<alg>\"";
		static final String TIP_EXPORT_PRIVATE_KEY = "Do you want export private key?<y/n>:";
		/**
		 * This message and the next three end with an opening double quote, so the file name and a
		 * closing quote come after them on the printed line.
		 */
		static final String TIP_SAVE_CERTIFICATE = "Save certificate to \"";
		static final String TIP_SAVE_CERTIFICATE_FAILED = "Save certificate failed as \"";
		static final String TIP_SAVE_PRIVATEKEY = "Save private key to \"";
		static final String TIP_SAVE_PRIVATEKEY_FAILED = "Save private key failed as \"";
		static final String TIP_INPUT_CERTIFICATE = "Tap the certificate or PKCS#7 file path: ";
		static final String TIP_CERTIFICATE_FILE_WRONG = "Bad certificate file, try again or send the certificate file to supporter for help.";
		static final String TIP_NOT_A_CERTIFICATE_FILE = "This is not a certificate nor PKCS#7 file, try again or send the certificate file to supporter for help.";
		static final String TIP_READ_FILE = "Reading file \"< file>\"...";
		/**
		 * <num> is the size in bytes of the file just read.
		 */
		static final String TIP_FILE_READED = "File readed, file size: <num>bytes.";
		static final String TIP_READ_FILE_FAILED = "Read file failed, try again or send the error message to supporter for help.";
		static final String TIP_FILTER_FILE_CONTENT = "Filter and decode file content.";
		static final String TIP_GET_CERT_CHAIN = "Get certificate chain...";
		static final String TIP_GET_CERT_CHAIN_OK = "Get certificate chain ok.";
		static final String TIP_CHECK_PUBLIC_KEY = "Checking public key...";
		static final String TIP_CHECK_PUBLIC_KEY_OK = "Public key checked.";
		/**
		 * Two tokens: <alg> for the private key's algorithm and <keytype> for the certificate's
		 * public key type. With SM2 and RSA filled in, it reads: must int the same
		 * algorithm:"SM2", but not a "RSA".
		 */
		static final String TIP_PUBLIC_KEY_TYPE_WRONG = "Public key and private key must int the same algorithm:\"<alg>\", but not a \"<keytype>\".";
		static final String TIP_PUBLIC_KEY_NOT_A_PAIR = "Import failed, the public key is not a pair with the private key.";
		static final String TIP_IMPORT_CERTIFICATE = "Import the certificate...";
		static final String TIP_IMPORT_CERTIFICATE_FAILED = "Import the certificate failed, try again or send the error message to supporter for help.";
		static final String TIP_IMPORT_CERTIFICATE_OK = "Import the certificate ok.";
}
