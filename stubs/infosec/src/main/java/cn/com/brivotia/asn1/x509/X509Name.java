package cn.com.brivotia.asn1.x509;

/**
 * Stand-in: a distinguished name, BouncyCastle's X509Name.
 */
public class X509Name extends org.bouncycastle.asn1.x509.X509Name {

	public X509Name(String dn) {
		super(dn);
	}
}
