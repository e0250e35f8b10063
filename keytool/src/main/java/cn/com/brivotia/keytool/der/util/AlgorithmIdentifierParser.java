/*
 * Splits a DER AlgorithmIdentifier SEQUENCE: the first inner element's content becomes the OID
 * string and the next element the parameter.
 */
package cn.com.brivotia.keytool.der.util;

public class AlgorithmIdentifierParser {
	
	public static AlgorithmIdentifier parse(byte[] bs){
		AlgorithmIdentifier ai = new AlgorithmIdentifier(bs);
		DERSegment ds = new DERSegment(bs);
		ds = ds.getInnerDERSegment();
		byte[] oidbs = ds.nextDERSegment().getInnerData();
		ai.setOid(DERUtil.ASN12OID(oidbs));
		ai.setParam(ds.nextDERSegment());
		return ai;
	}

}
