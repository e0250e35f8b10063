/*
 * String constants naming the supported signing methods, covering RSA devices, soft keys, and SM2
 * file and SKF-key variants.
 */
package cn.com.drabevia.sign.usbkey;

public interface IUKeyType {
	public final static String JD_NODRIVER = "RSA_JD_NoDrv";
	public final static String USB_COMM = "RSA_USB_Comm";
	public final static String SOFT = "RSA_SOFT";
	public final static String SM2_FILE = "SM2_SOFT";
	public final static String SM2_SKFKEY = "SM2_SKFKEY";
	public final static String SM2_SKFKEY_WQ = "SM2_SKFKEY_WQ";
	public final static String SM2_FILE_MAUTH = "SM2_MAUTH";
}
