/*
 * Holds algorithm object identifiers as string constants and converts between an identifier and a
 * short algorithm name through two static HashMaps. The static initializer fills both maps once,
 * when the class loads. After that, getAlgrithmNameByOid and getAlgrithmOidByName are plain
 * lookups that return null for anything not registered. Two parallel identifier families, one
 * under 1.2.156.197.1 and one under 1.2.156.10197.1, resolve to the same names, but names resolve
 * only to the second family. As a result, a name-to-identifier round trip can return a different
 * string than the identifier that was looked up.
 */
package cn.com.brivotia.keytool.crypto.util;

import java.util.HashMap;

public class OID {

	/**
	 * Constants in this group have no suffix and sit under the 1.2.156.197.1 arc. Each has a twin
	 * with the same trailing numbers and an _N suffix under 1.2.156.10197.1.
	 */
	public static final String OID_SM6 = "1.2.156.197.1.101"; // 算法类型
	public static final String OID_SM1 = "1.2.156.197.1.102";
	public static final String OID_SSF33 = "1.2.156.197.1.103";
	public static final String OID_SM4 = "1.2.156.197.1.104";
	public static final String OID_SM7 = "1.2.156.197.1.105";
	public static final String OID_SM8 = "1.2.156.197.1.106";
	public static final String OID_SM5 = "1.2.156.197.1.201";
	public static final String OID_SM2 = "1.2.156.197.1.301";
	/**
	 * A trailing .1, .2 or .3 marks a sub-variant of the parent identifier, and the maps name
	 * these variants with a "-1", "-2" or "-3" suffix, for example "SM2-1".
	 */
	public static final String OID_SM2_1 = "1.2.156.197.1.301.1";
	public static final String OID_SM2_2 = "1.2.156.197.1.301.2";
	public static final String OID_SM2_3 = "1.2.156.197.1.301.3";
	public static final String OID_SM9 = "1.2.156.197.1.302";
	public static final String OID_SM9_1 = "1.2.156.197.1.302.1";
	public static final String OID_SM9_2 = "1.2.156.197.1.302.2";
	public static final String OID_SM9_3 = "1.2.156.197.1.302.3";
	public static final String OID_RSA = "1.2.156.197.1.310";
	public static final String OID_SM3 = "1.2.156.197.1.401";
	/**
	 * The WithoutKey and WithKey variants are registered as "-1" and "-2". For example,
	 * OID_SM3_WithKey maps to "SM3-2", not to a name containing "WithKey".
	 */
	public static final String OID_SM3_WithoutKey = "1.2.156.197.1.401.1";
	public static final String OID_SM3_WithKey = "1.2.156.197.1.401.2";
	public static final String OID_SHA1 = "1.2.156.197.1.410";
	public static final String OID_SHA1_WithoutKey = "1.2.156.197.1.410.1";
	public static final String OID_SHA1_WithKey = "1.2.156.197.1.410.2";
	public static final String OID_SHA256 = "1.2.156.197.1.411";
	public static final String OID_SHA256_WithoutKey = "1.2.156.197.1.411.1";
	public static final String OID_SHA256_WithKey = "1.2.156.197.1.411.2";

	/**
	 * These identifiers cover combined digest-and-key algorithms, and their names join the two
	 * parts with "with", such as "SM3withSM2".
	 */
	public static final String OID_SM3withSM2 = "1.2.156.197.1.501";
	public static final String OID_SHA1withSM2 = "1.2.156.197.1.502";
	public static final String OID_SHA256withSM2 = "1.2.156.197.1.503";
	public static final String OID_SM3withRSA = "1.2.156.197.1.504";
	public static final String OID_SHA1withRSA = "1.2.156.197.1.505";
	public static final String OID_SHA256withRSA = "1.2.156.197.1.506";

	/**
	 * These are the _N counterparts. nameOid points every algorithm name at one of these, never at
	 * the unsuffixed constants above.
	 */
	public static final String OID_SM6_N = "1.2.156.10197.1.101"; // 算法类型
	public static final String OID_SM1_N = "1.2.156.10197.1.102";
	public static final String OID_SSF33_N = "1.2.156.10197.1.103";
	public static final String OID_SM4_N = "1.2.156.10197.1.104";
	public static final String OID_SM7_N = "1.2.156.10197.1.105";
	public static final String OID_SM8_N = "1.2.156.10197.1.106";
	public static final String OID_SM5_N = "1.2.156.10197.1.201";
	public static final String OID_SM2_N = "1.2.156.10197.1.301";
	public static final String OID_SM2_1_N = "1.2.156.10197.1.301.1";
	public static final String OID_SM2_2_N = "1.2.156.10197.1.301.2";
	public static final String OID_SM2_3_N = "1.2.156.10197.1.301.3";
	public static final String OID_SM9_N = "1.2.156.10197.1.302";
	public static final String OID_SM9_1_N = "1.2.156.10197.1.302.1";
	public static final String OID_SM9_2_N = "1.2.156.10197.1.302.2";
	public static final String OID_SM9_3_N = "1.2.156.10197.1.302.3";
	public static final String OID_RSA_N = "1.2.156.10197.1.310";
	public static final String OID_SM3_N = "1.2.156.10197.1.401";
	public static final String OID_SM3_WithoutKey_N = "1.2.156.10197.1.401.1";
	public static final String OID_SM3_WithKey_N = "1.2.156.10197.1.401.2";
	public static final String OID_SHA1_N = "1.2.156.10197.1.410";
	public static final String OID_SHA1_WithoutKey_N = "1.2.156.10197.1.410.1";
	public static final String OID_SHA1_WithKey_N = "1.2.156.10197.1.410.2";
	public static final String OID_SHA256_N = "1.2.156.10197.1.411";
	public static final String OID_SHA256_WithoutKey_N = "1.2.156.10197.1.411.1";
	public static final String OID_SHA256_WithKey_N = "1.2.156.10197.1.411.2";

	public static final String OID_SM3withSM2_N = "1.2.156.10197.1.501";
	public static final String OID_SHA1withSM2_N = "1.2.156.10197.1.502";
	public static final String OID_SHA256withSM2_N = "1.2.156.10197.1.503";
	public static final String OID_SM3withRSA_N = "1.2.156.10197.1.504";
	public static final String OID_SHA1withRSA_N = "1.2.156.10197.1.505";
	public static final String OID_SHA256withRSA_N = "1.2.156.10197.1.506";

	/**
	 * The PKCS7, PKCS9, ID_RSA and ID_DSA constants are not put into either map. Passing one of
	 * them to getAlgrithmNameByOid therefore returns null.
	 */
	public static final String OID_PKCS7_DATA = "1.2.156.10197.6.1.4.2.1";
	public static final String OID_PKCS7_SIGNDATA = "1.2.156.10197.6.1.4.2.2";
	public static final String OID_PKCS7_ENVELOPEDDATA = "1.2.156.10197.6.1.4.2.3";
	public static final String ID_RSA = "1.2.840.113549.1.1.1";
	public static final String ID_DSA = "1.2.840.10040.4.1";
	public static final String PKCS9_SYNTAX_PKCS9STRING = "1.2.840.113549.1.9.26.1";
	public static final String PKCS9_SYNTAX_SIGNINGTIME = "1.2.840.113549.1.9.26.2";
	public static final String PKCS9_OBJECT_CLASSES_PKCSENTITY = "1.2.840.113549.1.9.24.1";
	public static final String PKCS9_OBJECT_CLASSES_NATURALPERSON = "1.2.840.113549.1.9.24.2";
	public static final String PKCS9_ATTRIBUTE_TYPE_PKCS7PDU = "1.2.840.113549.1.9.25.5";
	public static final String PKCS9_ATTRIBUTE_TYPE_USERPKCS12 = "2.16.840.1.113730.3.1.216";
	public static final String PKCS9_ATTRIBUTE_TYPE_PKCS15TOKEN = "1.2.840.113549.1.9.25.1";
	public static final String PKCS9_ATTRIBUTE_TYPE_ENCRYPTEDPRIVATEKEYINFO = "1.2.840.113549.1.9.25.2";
	public static final String PKCS9_ATTRIBUTE_TYPE_EMAILADDRESS = "1.2.840.113549.1.9.1";
	public static final String PKCS9_ATTRIBUTE_TYPE_UNSTRUCTUREDNAME = "1.2.840.113549.1.9.2";
	public static final String PKCS9_ATTRIBUTE_TYPE_UNSTRUCTUREDADDRESS = "1.2.840.113549.1.9.8";
	public static final String PKCS9_ATTRIBUTE_TYPE_DATEOFBIRTH = "1.3.6.1.5.5.7.9.1";
	public static final String PKCS9_ATTRIBUTE_TYPE_PLACEOFBIRTH = "1.3.6.1.5.5.7.9.2";
	public static final String PKCS9_ATTRIBUTE_TYPE_GENDER = "1.3.6.1.5.5.7.9.3";
	public static final String PKCS9_ATTRIBUTE_TYPE_COUNTRYOFCITIZENSHIP = "1.3.6.1.5.5.7.9.4";
	public static final String PKCS9_ATTRIBUTE_TYPE_COUNTRYOFRESIDENCE = "1.3.6.1.5.5.7.9.5";
	public static final String PKCS9_ATTRIBUTE_TYPE_PSEUDONYM = "2.5.4.65";
	public static final String PKCS9_ATTRIBUTE_TYPE_CONTENTTYPE = "1.2.840.113549.1.9.3";
	public static final String PKCS9_ATTRIBUTE_TYPE_MESSAGEDIGEST = "1.2.840.113549.1.9.4";
	public static final String PKCS9_ATTRIBUTE_TYPE_SIGNINGTIME = "1.2.840.113549.1.9.5";
	public static final String PKCS9_ATTRIBUTE_TYPE_COUNTERSIGNATURE = "1.2.840.113549.1.9.6";
	public static final String PKCS9_ATTRIBUTE_TYPE_CHALLENGEPASSWORD = "1.2.840.113549.1.9.7";
	public static final String PKCS9_ATTRIBUTE_TYPE_TEMPPUBLICKEY = "1.2.840.113549.1.9.63";
	public static final String PKCS9_MATCHING_RULES_PKCS9CASEIGNOREMATCH = "1.2.840.113549.1.9.27.1";
	public static final String PKCS9_MATCHING_RULES_SIGNINGTIMEMATCH = "1.2.840.113549.1.9.27.3";
	/**
	 * Keys are identifier strings and values are names. Several keys can share one name: "SHA1" is
	 * reached from OID_SHA1, OID_SHA1_N and "1.3.14.3.2.26".
	 */
	private static HashMap oidName = new HashMap();
	/**
	 * Keys are names and values are _N identifiers, so each name yields exactly one identifier.
	 * The map is written only in the static block below.
	 */
	private static HashMap nameOid = new HashMap();

	static {
		// The unsuffixed family is registered first. It uses the same names as the _N family, and
		// because the keys differ, neither family overwrites the other.
		oidName.put(OID_SM6, "SM6");
		oidName.put(OID_SM1, "SM1");
		oidName.put(OID_SSF33, "SSF33");
		oidName.put(OID_SM4, "SM4");
		oidName.put(OID_SM7, "SM7");
		oidName.put(OID_SM8, "SM8");
		oidName.put(OID_SM5, "SM5");
		oidName.put(OID_SM2, "SM2");
		oidName.put(OID_SM2_1, "SM2-1");
		oidName.put(OID_SM2_2, "SM2-2");
		oidName.put(OID_SM2_3, "SM2-3");
		oidName.put(OID_SM9, "SM9");
		oidName.put(OID_SM9_1, "SM9-1");
		oidName.put(OID_SM9_2, "SM9-2");
		oidName.put(OID_SM9_3, "SM9-3");
		oidName.put(OID_RSA, "RSA");
		oidName.put(OID_SM3, "SM3");
		oidName.put(OID_SM3_WithoutKey, "SM3-1");
		oidName.put(OID_SM3_WithKey, "SM3-2");
		oidName.put(OID_SHA1, "SHA1");
		oidName.put(OID_SHA1_WithoutKey, "SHA1-1");
		oidName.put(OID_SHA1_WithKey, "SHA1-2");
		oidName.put(OID_SHA256, "SHA256");
		oidName.put(OID_SHA256_WithoutKey, "SHA256-1");
		oidName.put(OID_SHA256_WithKey, "SHA256-2");
		oidName.put(OID_SM3withSM2, "SM3withSM2");
		oidName.put(OID_SHA1withSM2, "SHA1withSM2");
		oidName.put(OID_SHA256withSM2, "SHA256withSM2");
		oidName.put(OID_SM3withRSA, "SM3withRSA");
		oidName.put(OID_SHA1withRSA, "SHA1withRSA");
		oidName.put(OID_SHA256withRSA, "SHA256withRSA");
		// 标准算法
		oidName.put("1.3.14.3.2.26", "SHA1");
		// This entry, the SHA256 entry below and the "1.3.14.3.2.26" entry above are the only
		// identifiers outside the 1.2.156 arcs. They have no reverse entry of their own: "SHA224"
		// is absent from nameOid, and "SHA1" and "SHA256" resolve to the _N identifiers instead.
		oidName.put("2.16.840.1.101.3.4.2.4", "SHA224");
		oidName.put("2.16.840.1.101.3.4.2.1", "SHA256");

		// These entries repeat every name used above against the _N identifiers, so both families
		// decode to identical names.
		oidName.put(OID_SM6_N, "SM6");
		oidName.put(OID_SM1_N, "SM1");
		oidName.put(OID_SSF33_N, "SSF33");
		oidName.put(OID_SM4_N, "SM4");
		oidName.put(OID_SM7_N, "SM7");
		oidName.put(OID_SM8_N, "SM8");
		oidName.put(OID_SM5_N, "SM5");
		oidName.put(OID_SM2_N, "SM2");
		oidName.put(OID_SM2_1_N, "SM2-1");
		oidName.put(OID_SM2_2_N, "SM2-2");
		oidName.put(OID_SM2_3_N, "SM2-3");
		oidName.put(OID_SM9_N, "SM9");
		oidName.put(OID_SM9_1_N, "SM9-1");
		oidName.put(OID_SM9_2_N, "SM9-2");
		oidName.put(OID_SM9_3_N, "SM9-3");
		oidName.put(OID_RSA_N, "RSA");
		oidName.put(OID_SM3_N, "SM3");
		oidName.put(OID_SM3_WithoutKey_N, "SM3-1");
		oidName.put(OID_SM3_WithKey_N, "SM3-2");
		oidName.put(OID_SHA1_N, "SHA1");
		oidName.put(OID_SHA1_WithoutKey_N, "SHA1-1");
		oidName.put(OID_SHA1_WithKey_N, "SHA1-2");
		oidName.put(OID_SHA256_N, "SHA256");
		oidName.put(OID_SHA256_WithoutKey_N, "SHA256-1");
		oidName.put(OID_SHA256_WithKey_N, "SHA256-2");
		oidName.put(OID_SM3withSM2_N, "SM3withSM2");
		oidName.put(OID_SHA1withSM2_N, "SHA1withSM2");
		oidName.put(OID_SHA256withSM2_N, "SHA256withSM2");
		oidName.put(OID_SM3withRSA_N, "SM3withRSA");
		oidName.put(OID_SHA1withRSA_N, "SHA1withRSA");
		oidName.put(OID_SHA256withRSA_N, "SHA256withRSA");
		
		// Every name registered for the two families appears here once. If a name were put twice,
		// the later put would replace the earlier identifier.
		nameOid.put("SM6", OID_SM6_N);
		nameOid.put("SM1", OID_SM1_N);
		nameOid.put("SSF33", OID_SSF33_N);
		nameOid.put("SM4", OID_SM4_N);
		nameOid.put("SM7", OID_SM7_N);
		nameOid.put("SM8", OID_SM8_N);
		nameOid.put("SM5", OID_SM5_N);
		nameOid.put("SM2", OID_SM2_N);
		nameOid.put("SM2-1", OID_SM2_1_N);
		nameOid.put("SM2-2", OID_SM2_2_N);
		nameOid.put("SM2-3", OID_SM2_3_N);
		nameOid.put("SM9", OID_SM9_N);
		nameOid.put("SM9-1", OID_SM9_1_N);
		nameOid.put("SM9-2", OID_SM9_2_N);
		nameOid.put("SM9-3", OID_SM9_3_N);
		nameOid.put("RSA", OID_RSA_N);
		nameOid.put("SM3", OID_SM3_N);
		nameOid.put("SM3-1", OID_SM3_WithoutKey_N);
		nameOid.put("SM3-2", OID_SM3_WithKey_N);
		// "SHA1" resolves to OID_SHA1_N. For example, getAlgrithmNameByOid("1.3.14.3.2.26") gives
		// "SHA1", and getAlgrithmOidByName("SHA1") then gives "1.2.156.10197.1.410".
		nameOid.put("SHA1", OID_SHA1_N);
		nameOid.put("SHA1-1", OID_SHA1_WithoutKey_N);
		nameOid.put("SHA1-2", OID_SHA1_WithKey_N);
		nameOid.put("SHA256", OID_SHA256_N);
		nameOid.put("SHA256-1", OID_SHA256_WithoutKey_N);
		nameOid.put("SHA256-2", OID_SHA256_WithKey_N);
		nameOid.put("SM3withSM2", OID_SM3withSM2_N);
		nameOid.put("SHA1withSM2", OID_SHA1withSM2_N);
		nameOid.put("SHA256withSM2", OID_SHA256withSM2_N);
		nameOid.put("SM3withRSA", OID_SM3withRSA_N);
		nameOid.put("SHA1withRSA", OID_SHA1withRSA_N);
		nameOid.put("SHA256withRSA", OID_SHA256withRSA_N);
	}

	/**
	 * This is a direct HashMap lookup, with no trimming or normalisation. "1.2.156.197.1.401"
	 * gives "SM3", while an unknown identifier or null gives null, since no null key is stored.
	 */
	public static String getAlgrithmNameByOid(String oid) {
		return (String) oidName.get(oid);
	}
	
	/**
	 * Matching is case-sensitive and exact, so "sm3" or "SM3 " returns null. "SM3" returns
	 * OID_SM3_N, even if the caller started from OID_SM3.
	 */
	public static String getAlgrithmOidByName(String name) {
		return (String) nameOid.get(name);
	}

	public static void main(String[] args) {
		System.out.println("1.2.3.4".matches("\\d+(\\.\\d+){4,5}\\.\\d+"));
	}
}
