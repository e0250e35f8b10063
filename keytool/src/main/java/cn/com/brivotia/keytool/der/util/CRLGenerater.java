/*
 * Turns CRLParameters into DER CRL bytes. Callers must use a fixed order: generateTBSCRL encodes
 * every field and caches the TBS and the signature algorithm; setSignature wraps the raw signature
 * value; generateCRL then joins these three into the final SEQUENCE. The inherited helpers encode
 * the algorithm identifier, the distinguished name and the extensions, and DERUtil supplies
 * tagging, concatenation and date encoding.
 */
package cn.com.brivotia.keytool.der.util;

import java.io.IOException;
import java.util.ArrayList;

public class CRLGenerater extends DERObjectGenerater {
	private byte[] version;
	private byte[] signatureAlg;
	private byte[] issuer;
	private byte[] thisUpdate;
	private byte[] nextUpdate;
	private byte[] revokedCertificates;
	private byte[] crlExtensions;
	private CRLParameters para;
	private byte[] tbs;
	private byte[] signature;
	
	public CRLGenerater(CRLParameters para){
		this.para = para;
	}
	/**
	 * 由TBS、签名算法和签名值生成完整的CRL
	 * @return
	 */
	public byte[] generateCRL(){
		// Uses tbs and signatureAlg cached by generateTBSCRL and signature from setSignature. The
		// same algorithm identifier bytes appear both inside the TBS and after it.
		byte[] cert = tbs;
		cert = DERUtil.connect(cert, signatureAlg);
		cert = DERUtil.connect(cert, signature);
		return DERUtil.generateDERCode(48, cert);
	}
	public byte[] generateTBSCRL() throws IOException {
		tbs = new byte[0];
		
		//version
		version = DERUtil.generateDERCode(2, new byte[]{(byte)0x01});
		tbs = DERUtil.connect(tbs, version);
		
		//signature alg
		signatureAlg = this.generateAlgorithmIdentifier(para.getSignatureAlgOid());
		tbs = DERUtil.connect(tbs, signatureAlg);
		
		//issuer
		issuer = this.generateDN(para.getIssuer());
		tbs = DERUtil.connect(tbs, issuer);
		
		//this update
		thisUpdate = DERUtil.date2ASN1(para.getThisUpdate());
		tbs = DERUtil.connect(tbs, thisUpdate);
		//next update
		nextUpdate = DERUtil.date2ASN1(para.getNextUpdate());
		tbs = DERUtil.connect(tbs, nextUpdate);
		
		//revoked certificates
		revokedCertificates = generateRevokedCertificates();
		tbs = DERUtil.connect(tbs, revokedCertificates);
		
		// Extensions are left out entirely when the list is null or empty; they go inside [0] EXPLICIT.
		if(para.getCrlExtensions() != null && para.getCrlExtensions().size() > 0){
			crlExtensions = this.generateExtensions(para.getCrlExtensions());
			tbs = DERUtil.connect(tbs, DERUtil.generateDERCode(160, crlExtensions));
		}
		
		// Tag 48 (0x30) wraps all fields in the TBS SEQUENCE.
		tbs = DERUtil.generateDERCode(48, tbs);
		return tbs;
	}
	private byte[] generateRevokedCertificates(){
		byte[] bs = new byte[0];
		// The list is untyped; an element that is not a RevokedCertificate makes the cast below
		// throw ClassCastException.
		ArrayList certs = this.para.getRevokedCertificates();
		if(certs != null && certs.size() > 0){
			int size = certs.size();
			for(int i = 0; i < size; i++){
				byte[] rcbs = new byte[0];
				RevokedCertificate rc = (RevokedCertificate)certs.get(i);
				// toByteArray gives minimal two's-complement bytes, so serial 255 becomes 00 FF
				// and stays a positive INTEGER.
				byte[] sn = DERUtil.generateDERCode(2, rc.getRevokedSerialNumber().toByteArray());
				rcbs = DERUtil.connect(rcbs, sn);
				byte[] gentime = DERUtil.date2ASN1(rc.getRevokedTime());
				rcbs = DERUtil.connect(rcbs, gentime);
				// Entry extensions are appended without the explicit [0] tag used for CRL-level
				// extensions.
				if(rc.getExtensions() != null && rc.getExtensions().size() > 0){
					byte[] exts = this.generateExtensions(rc.getExtensions());
					rcbs = DERUtil.connect(rcbs, exts);
				}
				rcbs = DERUtil.generateDERCode(48, rcbs);
				bs = DERUtil.connect(bs, rcbs);
			}
		}
		return DERUtil.generateDERCode(48, bs);
	}
	public byte[] getSignature() {
		return signature;
	}
	/**
	 * 根据签名值生成signature
	 * @param signature
	 */
	public void setSignature(byte[] signature) {
		// Prepends one zero byte, the BIT STRING count of unused bits, before tagging with 3. For
		// example, a 256-byte signature becomes 257 content bytes starting with 00.
		byte[] tmp = new byte[signature.length + 1];
		System.arraycopy(signature, 0, tmp, 1, signature.length);
		signature = tmp;
		this.signature = DERUtil.generateDERCode(3, signature);
	}
	public byte[] getVersion() {
		return version;
	}
	public void setVersion(byte[] version) {
		this.version = version;
	}
	public byte[] getSignatureAlg() {
		return signatureAlg;
	}
	public void setSignatureAlg(byte[] signatureAlg) {
		this.signatureAlg = signatureAlg;
	}
	public byte[] getIssuer() {
		return issuer;
	}
	public void setIssuer(byte[] issuer) {
		this.issuer = issuer;
	}
	public byte[] getThisUpdate() {
		return thisUpdate;
	}
	public void setThisUpdate(byte[] thisUpdate) {
		this.thisUpdate = thisUpdate;
	}
	public byte[] getNextUpdate() {
		return nextUpdate;
	}
	public void setNextUpdate(byte[] nextUpdate) {
		this.nextUpdate = nextUpdate;
	}
	public byte[] getRevokedCertificates() {
		return revokedCertificates;
	}
	public void setRevokedCertificates(byte[] revokedCertificates) {
		this.revokedCertificates = revokedCertificates;
	}
	public byte[] getCrlExtensions() {
		return crlExtensions;
	}
	public void setCrlExtensions(byte[] crlExtensions) {
		this.crlExtensions = crlExtensions;
	}
	public CRLParameters getPara() {
		return para;
	}
	public void setPara(CRLParameters para) {
		this.para = para;
	}
	public byte[] getTbs() {
		return tbs;
	}
	public void setTbs(byte[] tbs) {
		this.tbs = tbs;
	}

}
