package cn.com.brivotia.keytool.der.util;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * An object with a DER encoding.
 */
public interface DERObject {

	byte[] getEncoded() throws IOException, GeneralSecurityException;
}
