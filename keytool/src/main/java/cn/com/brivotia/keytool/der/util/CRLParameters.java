/*
 * Mutable holder of one CRL's fields, filled by a parser or read by a generator. Both lists are
 * raw ArrayLists that start empty, so their getters return a list until setRevokedCertificates
 * replaces it. The extensions have no setter, so callers add entries to the list the getter
 * returns.
 */
package cn.com.brivotia.keytool.der.util;

import java.util.ArrayList;
import java.util.Date;

/**
 * The fields of a CRL, as CRLParser reads them and CRLGenerater writes them.
 */
public class CRLParameters {

	/**
	 * Package-private, so classes of this package may reach the list directly as well as through
	 * the accessors.
	 */
	ArrayList revokedCertificates = new ArrayList();
	private ArrayList crlExtensions = new ArrayList();
	private String issuer;
	private String signatureAlgOid;
	private Date thisUpdate;
	private Date nextUpdate;
	private byte[] signature;

	public ArrayList getRevokedCertificates() {
		return revokedCertificates;
	}

	public void setRevokedCertificates(ArrayList revokedCertificates) {
		this.revokedCertificates = revokedCertificates;
	}

	public ArrayList getCrlExtensions() {
		return crlExtensions;
	}

	public String getIssuer() {
		return issuer;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public String getSignatureAlgOid() {
		return signatureAlgOid;
	}

	public void setSignatureAlgOid(String signatureAlgOid) {
		this.signatureAlgOid = signatureAlgOid;
	}

	public Date getThisUpdate() {
		return thisUpdate;
	}

	public void setThisUpdate(Date thisUpdate) {
		this.thisUpdate = thisUpdate;
	}

	public Date getNextUpdate() {
		return nextUpdate;
	}

	public void setNextUpdate(Date nextUpdate) {
		this.nextUpdate = nextUpdate;
	}

	/** The signature value, with the BIT STRING's unused-bits octet first. */
	public void setSignature(byte[] signature) {
		// The array is kept as given, not copied.
		this.signature = signature;
	}
}
