package cn.com.brivotia.keytool.der.util;

/**
 * An X.509 extension: SEQUENCE { OID, critical BOOLEAN when true, OCTET STRING value }.
 */
public class Extension {

	private final String oid;
	private final boolean critical;
	private final byte[] value;

	/**
	 * @param value the DER of the extension's value, wrapped in the OCTET STRING
	 */
	public Extension(String oid, boolean critical, byte[] value) {
		this.oid = oid;
		this.critical = critical;
		this.value = value;
	}

	public byte[] getEncoded() {
		byte[] all = DERUtil.generateDERCode(6, DERUtil.oid2ASN1(oid));
		if (critical)
			all = DERUtil.connect(all, new byte[] { 0x01, 0x01, (byte) 0xff });
		return DERUtil.generateDERCode(48, DERUtil.connect(all, DERUtil.generateDERCode(4, value)));
	}
}
