/*
 * Holds one CRL entry: the revoked serial number, the revocation date and a list of entry
 * extensions.
 */
package cn.com.brivotia.keytool.der.util;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;

/**
 * An entry of a CRL.
 */
public class RevokedCertificate {

	private BigInteger revokedSerialNumber;
	private Date revokedTime;
	/**
	 * Starts empty and is returned itself by getExtensions, so callers add Extension objects to it
	 * directly.
	 */
	private ArrayList extensions = new ArrayList();

	public BigInteger getRevokedSerialNumber() {
		return revokedSerialNumber;
	}

	public void setRevokedSerialNumber(BigInteger revokedSerialNumber) {
		this.revokedSerialNumber = revokedSerialNumber;
	}

	public Date getRevokedTime() {
		return revokedTime;
	}

	public void setRevokedTime(Date revokedTime) {
		this.revokedTime = revokedTime;
	}

	public ArrayList getExtensions() {
		return extensions;
	}
}
