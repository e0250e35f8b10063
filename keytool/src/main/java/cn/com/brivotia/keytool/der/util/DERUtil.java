package cn.com.brivotia.keytool.der.util;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1UTCTime;
import org.bouncycastle.asn1.x509.Time;

/**
 * DER codings of the toolkit.
 */
public class DERUtil {

	/** DER NULL. */
	public static final byte[] DERNULL = new byte[] { 0x05, 0x00 };

	/**
	 * The date of a UTCTime (YYMMDDhhmmssZ) or GeneralizedTime (YYYYMMDDhhmmssZ) value.
	 */
	public static Date ASN12Date(byte[] value) throws ParseException {
		String text = new String(value);
		return text.length() == 13 ? new ASN1UTCTime(text).getAdjustedDate() : new ASN1GeneralizedTime(text).getDate();
	}

	/**
	 * A date as a whole element: UTCTime up to 2049, GeneralizedTime after.
	 */
	public static byte[] date2ASN1(Date date) {
		try {
			return new Time(date).toASN1Primitive().getEncoded();
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The dotted form of an OBJECT IDENTIFIER value. */
	public static String ASN12OID(byte[] value) {
		return ASN1ObjectIdentifier.getInstance(generateDERCode(6, value)).getId();
	}

	/** The OBJECT IDENTIFIER value of a dotted OID. */
	public static byte[] oid2ASN1(String oid) {
		try {
			return new DERSegment(new ASN1ObjectIdentifier(oid).getEncoded()).getInnerData();
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static byte[] connect(byte[] first, byte[] second) {
		byte[] all = new byte[first.length + second.length];
		System.arraycopy(first, 0, all, 0, first.length);
		System.arraycopy(second, 0, all, first.length, second.length);
		return all;
	}

	/**
	 * The element of a tag (one byte) and a value: the length in short or long form.
	 */
	public static byte[] generateDERCode(int tag, byte[] value) {
		int length = value.length;
		byte[] lengthBytes;
		if (length < 0x80) {
			lengthBytes = new byte[] { (byte) length };
		} else {
			int n = length > 0xffffff ? 4 : length > 0xffff ? 3 : length > 0xff ? 2 : 1;
			lengthBytes = new byte[n + 1];
			lengthBytes[0] = (byte) (0x80 | n);
			for (int i = 0; i < n; i++)
				lengthBytes[n - i] = (byte) (length >>> (8 * i));
		}
		return connect(connect(new byte[] { (byte) tag }, lengthBytes), value);
	}
}
