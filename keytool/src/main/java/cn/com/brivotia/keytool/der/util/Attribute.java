/*
 * Builds or carries the DER form of an OID paired with one value, laid out as SEQUENCE { OBJECT
 * IDENTIFIER, SET { value } }.
 */
package cn.com.brivotia.keytool.der.util;

/**
 * 表示对象标识符和该标识符对应的值(SET OF)的组合，而不是属性类信息，该类只能表示只有一个值的属性。
 */
public class Attribute {
	private String oid;
	private byte[] oidbs;
	private byte[] encoded;
	private byte[] value;

	public String getOid() {
		return oid;
	}

	public byte[] getOidbs() {
		return oidbs;
	}

	/**
	 * Built bytes are cached, so setters called afterwards have no effect on the result unless
	 * setEncoded replaces them.
	 */
	public byte[] getEncoded() {
		if (encoded != null) {
			return encoded;
		} else {
			// The text OID is converted only when raw OID bytes were not set; a missing value
			// becomes DER NULL.
			if (oidbs == null) {
				oidbs = DERUtil.oid2ASN1(oid);
			}
			if (value == null) {
				value = DERUtil.DERNULL;
			}
			// Tag 6 is OBJECT IDENTIFIER, 49 (0x31) SET, and 48 (0x30) SEQUENCE.
			encoded = DERUtil.connect(DERUtil.generateDERCode(6, oidbs), DERUtil.generateDERCode(49, value));
			encoded = DERUtil.generateDERCode(48, encoded);
			return encoded;
		}
	}

	public byte[] getValue() {
		return value;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public void setOidbs(byte[] oidbs) {
		this.oidbs = oidbs;
	}

	public void setEncoded(byte[] encoded) {
		this.encoded = encoded;
	}

	/**
	 * 会被自动包装为SET类型
	 * @param value
	 */
	public void setValue(byte[] value) {
		this.value = value;
	}

}
