/*
 * Mutable holder for the server's HTTPS settings: a keystore path, type and password, a
 * client-authentication flag, a same flag, and a parallel path, type and password for a trust
 * store. Values are stored as given, null included, without checks.
 */
package cn.com.pingan.b2bic.config;

/**
 * The HTTPS settings of the web server: its keystore, and for client authentication the trust
 * store (the keystore itself when same).
 */
public class HttpsServiceConfig {

	private String storePath;
	/**
	 * Both store types start as the standard Java "JKS" type until a setter replaces them.
	 */
	private String storeType = "JKS";
	private String storePwd;
	private boolean clientAuth;
	/**
	 * This starts true, and the trust fields keep their own values whatever it holds, since no
	 * setter copies or clears them.
	 */
	private boolean same = true;
	private String trustPath;
	private String trustType = "JKS";
	private String trustPwd;

	public String getStorePath() {
		return storePath;
	}

	public void setStorePath(String storePath) {
		this.storePath = storePath;
	}

	public String getStoreType() {
		return storeType;
	}

	public void setStoreType(String storeType) {
		this.storeType = storeType;
	}

	public String getStorePwd() {
		return storePwd;
	}

	public void setStorePwd(String storePwd) {
		this.storePwd = storePwd;
	}

	public boolean isClientAuth() {
		return clientAuth;
	}

	public void setClientAuth(boolean clientAuth) {
		this.clientAuth = clientAuth;
	}

	public boolean isSame() {
		return same;
	}

	public void setSame(boolean same) {
		this.same = same;
	}

	public String getTrustPath() {
		return trustPath;
	}

	public void setTrustPath(String trustPath) {
		this.trustPath = trustPath;
	}

	public String getTrustType() {
		return trustType;
	}

	public void setTrustType(String trustType) {
		this.trustType = trustType;
	}

	public String getTrustPwd() {
		return trustPwd;
	}

	public void setTrustPwd(String trustPwd) {
		this.trustPwd = trustPwd;
	}
}
