/*
 * Declares JNA mappings of Windows Crypt32 certificate and signing structures. JNA lays each one
 * out in memory in the order its getFieldOrder lists. Nested Structure fields sit inline, while
 * ByReference fields are pointers, as in the C definitions.
 */
package cn.com.drabevia.sign.usbkey.winapi;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.PointerByReference;

import java.util.Arrays;
import java.util.List;

/**
 * The Crypt32 structures that Crypt32Sign passes, in their Win32 layouts.
 */
public interface WinCryptSign {

	/** CRYPT_INTEGER_BLOB / CERT_NAME_BLOB. */
	public static class DATA_BLOB extends Structure {
		public int cbData;
		public Pointer pbData;

		/**
		 * The list must name every public field in C declaration order; a missing or reordered
		 * name breaks the layout JNA computes.
		 */
		protected List<String> getFieldOrder() {
			return Arrays.asList("cbData", "pbData");
		}
	}

	public static class CRYPT_BIT_BLOB extends Structure {
		public int cbData;
		public Pointer pbData;
		/**
		 * Counts the unused bits in the last byte of pbData.
		 */
		public int cUnusedBits;

		protected List<String> getFieldOrder() {
			return Arrays.asList("cbData", "pbData", "cUnusedBits");
		}
	}

	public static class CRYPT_ALGORITHM_IDENTIFIER extends Structure {
		public String pszObjId;
		/**
		 * A DATA_BLOB embedded by value, as in the C struct, not a pointer to one.
		 */
		public DATA_BLOB parameters;

		protected List<String> getFieldOrder() {
			return Arrays.asList("pszObjId", "parameters");
		}
	}

	public static class FILETIME extends Structure {
		/**
		 * The two halves of a 64-bit FILETIME value, low 32 bits first.
		 */
		public int dwLowDateTime;
		public int dwHighDateTime;

		protected List<String> getFieldOrder() {
			return Arrays.asList("dwLowDateTime", "dwHighDateTime");
		}
	}

	public static class CERT_PUBLIC_KEY_INFO extends Structure {
		public CRYPT_ALGORITHM_IDENTIFIER algorithm;
		public CRYPT_BIT_BLOB publicKey;

		protected List<String> getFieldOrder() {
			return Arrays.asList("algorithm", "publicKey");
		}
	}

	public static class CERT_INFO extends Structure {
		public int dwVersion;
		public DATA_BLOB serialNumber;
		public CRYPT_ALGORITHM_IDENTIFIER signatureAlgorithm;
		public DATA_BLOB issuer;
		public FILETIME notBefore;
		public FILETIME notAfter;
		public DATA_BLOB subject;
		public CERT_PUBLIC_KEY_INFO subjectPublicKeyInfo;
		public CRYPT_BIT_BLOB issuerUniqueId;
		public CRYPT_BIT_BLOB subjectUniqueId;
		public int cExtension;
		public Pointer rgExtension;

		/**
		 * Used where C holds a pointer to CERT_INFO, so JNA reads the pointed-to memory into this
		 * type.
		 */
		public static class ByReference extends CERT_INFO implements Structure.ByReference {
		}

		protected List<String> getFieldOrder() {
			return Arrays.asList("dwVersion", "serialNumber", "signatureAlgorithm", "issuer", "notBefore", "notAfter",
					"subject", "subjectPublicKeyInfo", "issuerUniqueId", "subjectUniqueId", "cExtension", "rgExtension");
		}
	}

	public static class CERT_CONTEXT extends Structure {
		public int dwCertEncodingType;
		public Pointer pbCertEncoded;
		public int cbCertEncoded;
		/**
		 * A pointer field, declared ByReference so JNA follows it and fills the CERT_INFO.
		 */
		public CERT_INFO.ByReference pCertInfo;
		public Pointer hCertStore;

		public static class ByReference extends CERT_CONTEXT implements Structure.ByReference {
		}

		protected List<String> getFieldOrder() {
			return Arrays.asList("dwCertEncodingType", "pbCertEncoded", "cbCertEncoded", "pCertInfo", "hCertStore");
		}
	}

	/** CRYPT_SIGN_MESSAGE_PARA. */
	public static class SIGN_PARAM extends Structure {
		/**
		 * In CRYPT_SIGN_MESSAGE_PARA, cbSize is the byte size of the whole structure.
		 */
		public int cbSize;
		public int dwMsgEncodingType;
		/**
		 * Points at a CERT_CONTEXT, as the C structure holds a PCCERT_CONTEXT there.
		 */
		public CERT_CONTEXT.ByReference pSigningCert;
		public CRYPT_ALGORITHM_IDENTIFIER hashAlgorithm;
		public Pointer pvHashAuxInfo;
		/**
		 * cMsgCert counts the certificate pointers at rgpMsgCert; cMsgCrl, cAuthAttr and
		 * cUnauthAttr count their arrays the same way.
		 */
		public int cMsgCert;
		public PointerByReference rgpMsgCert;
		public int cMsgCrl;
		public Pointer rgpMsgCrl;
		public int cAuthAttr;
		public Pointer rgAuthAttr;
		public int cUnauthAttr;
		public Pointer rgUnauthAttr;
		public int dwFlags;
		public int dwInnerContentType;

		protected List<String> getFieldOrder() {
			return Arrays.asList("cbSize", "dwMsgEncodingType", "pSigningCert", "hashAlgorithm", "pvHashAuxInfo",
					"cMsgCert", "rgpMsgCert", "cMsgCrl", "rgpMsgCrl", "cAuthAttr", "rgAuthAttr", "cUnauthAttr",
					"rgUnauthAttr", "dwFlags", "dwInnerContentType");
		}
	}
}
