package cn.com.drabevia.sign;

/**
 * Base of the signers: the hash algorithm, hash-then-sign on top of sign and verify, and the
 * reading of DN parts.
 */
public abstract class AbstractSign implements ISign {

	/** The digest of hashAndSign and hashAndVerify. */
	protected String hashAlg = "SHA1";

	public String name() {
		return getClass().getSimpleName();
	}

	public String getHashAlg() {
		return hashAlg;
	}

	public void setHashAlg(String hashAlg) {
		this.hashAlg = hashAlg;
	}

	/**
	 * Signs with a text encoding and a format version; signers without them just sign.
	 */
	public byte[] sign(byte[] hash, String encoding, String version) throws Exception {
		return sign(hash);
	}

	public byte[] hashAndSign(byte[] data) throws Exception {
		return sign(SignUtil.digest(data, hashAlg));
	}

	public byte[] hashAndSign(String data) throws Exception {
		return hashAndSign(data.getBytes());
	}

	public boolean hashAndVerify(byte[] data, byte[] signature) throws Exception {
		return verify(SignUtil.digest(data, hashAlg), signature);
	}

	public boolean hashAndVerify(String data, byte[] signature) throws Exception {
		return hashAndVerify(data.getBytes(), signature);
	}

	/**
	 * The value of the first DN part that contains part, e.g. "CN=" of "CN=a,O=b" gives "a".
	 */
	public static String getPartInfoFromDN(String dn, String part) {
		String partInfo = null;
		int pLength = part.length();
		String[] aList = dn.split(",");
		for (int i = 0; i < aList.length; i++) {
			String sd = aList[i].trim();
			if (sd.toLowerCase().indexOf(part.toLowerCase()) > -1) {
				partInfo = sd.substring(pLength);
				break;
			}
		}
		return partInfo;
	}
}
