/*
 * Holds a parsed algorithm identifier: its OID as text, its parameter segment, and the DER bytes
 * it was built from.
 */
package cn.com.brivotia.keytool.der.util;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class AlgorithmIdentifier implements DERObject{
	
	private String oid;
	private DERSegment param;
	private byte[] encoded;
	
	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public DERSegment getParam() {
		return param;
	}

	public void setParam(DERSegment param) {
		this.param = param;
	}

	AlgorithmIdentifier(byte[] aid){
		this.encoded = aid;
	}

	/**
	 * Returns the constructor's bytes unchanged; setOid and setParam do not update them.
	 */
	public byte[] getEncoded() throws IOException, GeneralSecurityException {
		return encoded;
	}

}
