package cn.com.brivotia.keytool.der.util;

import java.io.IOException;
import java.util.ArrayList;

import org.bouncycastle.asn1.x500.X500Name;

/**
 * Codings shared by the certificate and CRL generators.
 */
public abstract class DERObjectGenerater {

	/** AlgorithmIdentifier with NULL parameters. */
	protected byte[] generateAlgorithmIdentifier(String oid) {
		byte[] oidbs = DERUtil.generateDERCode(6, DERUtil.oid2ASN1(oid));
		return DERUtil.generateDERCode(48, DERUtil.connect(oidbs, DERUtil.DERNULL));
	}

	/** A distinguished name such as "C=cn,O=org,CN=name", in the order given. */
	protected byte[] generateDN(String dn) throws IOException {
		return new X500Name(dn).getEncoded();
	}

	/** SEQUENCE OF the Extension elements of the list. */
	protected byte[] generateExtensions(ArrayList extensions) {
		byte[] all = new byte[0];
		for (int i = 0; i < extensions.size(); i++)
			all = DERUtil.connect(all, ((Extension) extensions.get(i)).getEncoded());
		return DERUtil.generateDERCode(48, all);
	}
}
