/*
 * Holds what parsePfx takes out of a loaded PKCS#12 store: the key alias, private key, certificate
 * and chain.
 */
package cn.com.brivotia.keytool;

import java.security.Key;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

class PfxFile {
	private String keyAlias;
	private Key prik;
	private X509Certificate cert;
	private X509Certificate[] certChain;
	public String getKeyAlias() {
		return keyAlias;
	}
	public PrivateKey getPrik() {
		// The cast happens on read, so a non-private Key set earlier fails here with
		// ClassCastException.
		return (PrivateKey)prik;
	}
	public X509Certificate getCert() {
		return cert;
	}
	public X509Certificate[] getCertChain() {
		return certChain;
	}
	public void setKeyAlias(String keyAlias) {
		this.keyAlias = keyAlias;
	}
	public void setPrik(Key prik) {
		this.prik = prik;
	}
	public void setCert(Certificate cert) {
		this.cert = (X509Certificate)cert;
	}
	public void setCertChain(Certificate[] certChain) {
		// The chain is copied into a new array, and any non-X.509 entry throws ClassCastException.
		this.certChain = new X509Certificate[certChain.length];
		for(int i = 0; i < certChain.length; i++){
			this.certChain[i] = (X509Certificate)certChain[i];
		}
	}
}
