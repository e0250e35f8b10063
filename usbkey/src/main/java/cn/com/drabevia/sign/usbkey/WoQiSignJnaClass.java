/*
 * Maps the "WDPABSKF" native library through JNA, loading it once into INSTANCE when the interface
 * is first used. The parameters chain handles: SKF_ConnectDev returns a device handle that
 * SKF_EnumApplication, SKF_OpenApplication and SKF_DigestInit take, an application handle then
 * feeds container enumeration, opening and PIN checks, and a container handle feeds certificate
 * export and signing. Lengths and handles come back through IntByReference and PointerByReference,
 * and the close calls take the handles from the matching open calls.
 */
package cn.com.drabevia.sign.usbkey;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public abstract interface WoQiSignJnaClass extends Library {
	public static final String dllName = "WDPABSKF";
	/**
	 * If the library cannot be found, the first access to INSTANCE fails with
	 * UnsatisfiedLinkError.
	 */
	public static final WoQiSignJnaClass INSTANCE = Native.loadLibrary(dllName, WoQiSignJnaClass.class);

	public abstract void printf(String msg, Object... args);

	/**
	 * The name list goes into caller-supplied native memory, and len is passed by reference so the
	 * library can write a length back.
	 */
	public abstract long SKF_EnumDev(boolean plug, Pointer devNameList, IntByReference len);

	public abstract long SKF_ConnectDev(Pointer devName, PointerByReference handle);

	public abstract long SKF_GetDevInfo(Pointer devHandle, PointerByReference devInfo);

	public abstract long SKF_EnumApplication(Pointer devHandle, Pointer appList, IntByReference len);

	public abstract long SKF_OpenApplication(Pointer devHandle, Pointer appName, PointerByReference appHandle);

	public abstract long SKF_EnumContainer(Pointer appHandle, Pointer containerList, IntByReference listLen);

	public abstract long SKF_OpenContainer(Pointer appHandle, Pointer containerName, PointerByReference containerHandle);

	public abstract long SKF_ExportCertificate(Pointer containerHandle, boolean signCert, byte[] certData,
			IntByReference certDataLen);

	public abstract long SKF_GetContainerType(Pointer containerHandle, IntByReference containerType);

	public abstract long SKF_RSASignData(Pointer containerHandle, byte[] input, int inputLen, byte[] signature,
			IntByReference signatureLen);

	/**
	 * JNA converts userID to a NUL-terminated C string, and its length is passed separately in
	 * userIDLen.
	 */
	public abstract long SKF_DigestInit(Pointer devHandle, int algID, Pointer publicKey, String userID, int userIDLen,
			PointerByReference hash);

	public abstract long SKF_Digest(Pointer hashHandle, byte[] input, int inputLen, byte[] digest,
			IntByReference digestLen);

	/**
	 * The signature goes to a raw Pointer, so the caller supplies native memory large enough for
	 * the library's output.
	 */
	public abstract long SKF_ECCSignData(Pointer containerHandle, byte[] digest, int digestLen, Pointer signature);

	public abstract long SKF_VerifyPIN(Pointer appHandle, int pinType, Pointer pin, IntByReference retryCount);

	public abstract long GetCertDN(String appName, Pointer DN, IntByReference DNLen);

	public abstract long SignByCertDN(Pointer certDN, int keyType, int hashType, byte[] digest, int digestLen,
			int signFormat, Pointer sign, IntByReference signLen);

	public abstract long SKF_CloseContainer(Pointer containerHandle);

	public abstract long SKF_CloseApplication(Pointer appHandle);

	public abstract long SKF_DisConnectDev(Pointer devHandle);
}
