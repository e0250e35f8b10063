/*
 * Reads a DER CRL into CRLParameters: the signature content, thisUpdate, an optional nextUpdate
 * and the revoked serial numbers. It first walks the outer SEQUENCE to take the TBS, skip the
 * algorithm and take the signature. It then walks the TBS in field order, skipping version,
 * algorithm and issuer before choosing the remaining fields by tag.
 */
package cn.com.brivotia.keytool.der.util;

import java.math.BigInteger;
import java.util.Date;

public class CRLParser {
	public static CRLParameters parse(byte[] crlEntry){
		CRLParameters crl = new CRLParameters();
		DERSegment ds = new DERSegment(crlEntry);
		ds = ds.getInnerDERSegment();
		DERSegment tbs = ds.nextDERSegment();
		//sig alg
		ds.nextDERSegment();
		DERSegment sig = ds.nextDERSegment();
		crl.setSignature(sig.getInnerData());
		
		ds = tbs.getInnerDERSegment();
		//version
		ds.nextDERSegment();
		//sig alg
		ds.nextDERSegment();
		//issuer
		ds.nextDERSegment();
		//this update
		DERSegment thisUpdateDS = ds.nextDERSegment();
		
		// A thisUpdate that fails to parse is printed to standard output and left unset, and
		// parsing continues.
		try{
			Date d = DERUtil.ASN12Date(thisUpdateDS.getInnerData());
			crl.setThisUpdate(d);
		}catch(Exception e){
			e.printStackTrace(System.out);
		}
		
		// 0x30 is the revoked list; 0x17 (UTCTime) and 0x18 (GeneralizedTime) both set nextUpdate;
		// any other tag, such as [0] extensions, is skipped.
		while(ds.hasMoreDERSegment()){
			DERSegment tmp = ds.nextDERSegment();
			switch(tmp.getType()){
				case 0x30:
					//revoked cerificates;
					parseRevokedCertificates(tmp, crl);
					break;
				case 0x17:
					//next update
					try{
						crl.setNextUpdate(DERUtil.ASN12Date(tmp.getInnerData()));
					}catch(Exception e){
						e.printStackTrace();						
					}
					break;
				case 0x18:
					//next update
					try{
						crl.setNextUpdate(DERUtil.ASN12Date(tmp.getInnerData()));
					}catch(Exception e){
						e.printStackTrace();						
					}
					break;
			}
		}
		
		return crl;
	}
	
	private static void parseRevokedCertificates(DERSegment ds, CRLParameters crl) {
		ds = ds.getInnerDERSegment();
		while(ds.hasMoreDERSegment()){
			DERSegment rc = ds.nextDERSegment();
			RevokedCertificate rCert = new RevokedCertificate();
			// Only the first element of each entry, the serial number, is read; revocation time
			// and entry extensions are dropped.
			rc = rc.getInnerDERSegment();
			rc = rc.nextDERSegment();
			// Content is read as two's complement, so bytes 00 FF give 255.
			rCert.setRevokedSerialNumber(new BigInteger(rc.getInnerData()));
			crl.revokedCertificates.add(rCert);
		}		
	}
}
