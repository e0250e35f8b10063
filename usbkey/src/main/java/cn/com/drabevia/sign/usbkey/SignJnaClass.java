package cn.com.drabevia.sign.usbkey;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * JNA binds each method to the svs_jna_v3 export of the same name, so names, parameter order and
 * types must match the native functions exactly.
 */
public abstract interface SignJnaClass extends Library {
	/**
	 * Values for the signType argument of Kii_Sign.
	 */
	public static final int P7_SIGN_ATTACH = 1; // 带原文签名
	public static final int P7_SIGN_DETACH = 2; // 不带原文签名

	public static final String JNA_LIBRARY_NAME = "svs_jna_v3";
	/**
	 * The library loads when this interface is first initialized; if it cannot be found, that
	 * initialization fails and every later use of INSTANCE fails too.
	 */
	public static final SignJnaClass INSTANCE = Native.loadLibrary(JNA_LIBRARY_NAME,
			SignJnaClass.class);

	/**
	 * 获取版本信息
	 * 
	 * @param version
	 * @param versionLen
	 * @return 0表成功，其他表失败
	 */
	public abstract int sigls_getVersion(byte[] version, int versionLen);

	/**
	 * 枚举U盘，判断是否有效为UKEY硬件设备
	 * 
	 * @param UKeyDev 输出参数
	 * @param devCnt 输出参数
	 * @return 0表成功，其他表失败
	 */
	public abstract int Kii_Dev_Enum(String UKeyDev, byte[] devCnt, int devCntLen);

	
	/**
	 * 设备序列号
	 * 
	 * @param UKeyDev
	 * @param outStr
	 * @param outStrLen
	 */
	public abstract int Kii_Dev_GetSerialNumber(String UKeyDev, byte[] outStr, int outStrLen);

    /**
     * 获取设备的userdata
     * 
     * @param UKeyDev
     * @param outData
     * @param dataLen
     */
    public abstract int Kii_Dev_GetUserData(String UKeyDev, byte[] outData, int dataLen);
	
	/**
	 * 修改PIN
	 * 
	 * @param UKeyDev
	 * @param oldPIN
	 * @param newPIN
	 */
	public abstract int Kii_Dev_ChangePin_ex(String UKeyDev, String oldPIN, String newPIN);

	/**
	 * 获取证书
	 * 
	 * @param szSerialNumber
	 * @param cert 证书
	 * @param pnCertLen 证书长度
	 * @return 0表成功，其他表失败
	 */
	public abstract int Kii_SelectCertByKeySn(String szSerialNumber, byte[] cert, int pnCertLen);
	
	/**
	 * Like the other calls, this fills a caller-supplied buffer whose size is passed as the final
	 * length argument.
	 */
	public abstract int Kii_SelectCertByDn(String userPin, String pcCertDN, byte[] cert, int pnCertLen);

	/**
	 * 签名请求
	 * 
	 * @param userPin
	 * @param signType
	 * @param len
	 * @param content 原文
	 */
	public abstract Pointer Kii_Sign(String userPin, int signType, int len, String content);

	/**
	 * 获取证书属性
	 * 
	 * @param flag
	 * @param userPin
	 * @param outData
	 * @param dataLen
	 */
    public abstract int Kii_GetCertProperty(String flag, String userPin, byte[] outData, int dataLen);

	/**
	 * 释放内存
	 * 
	 * @param content
	 */
	public abstract void Kii_Free(Pointer content);
	
	
	/**
	 * 开启日志
	 * 
	 * @return 0表成功，其他表失败
	 */
	
	public abstract int Kii_SetLog(String logPath);
	
	/**
	 * 关闭日志
	 * 
	 * @return 0表成功，其他表失败
	 */
	
	public abstract int Kii_CloseLog();
}
