package cn.com.drabevia.sign;

import cn.com.drabevia.sign.usbkey.GMUKeySKF;
import cn.com.drabevia.sign.usbkey.IUKeyType;
import cn.com.drabevia.sign.usbkey.UKeyComm;
import cn.com.drabevia.sign.usbkey.UKeyJieD;
import cn.com.drabevia.sign.usbkey.WoQiUKeySKF;
import cn.com.drabevia.sign.usbkey.winapi.Crypt32SignUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.XMLConfiguration;

/**
 * Creates the signer of a sign mode (IUKeyType). Params: pfxPath and pfxPwd for the pfx modes;
 * certDn, pfxPwd (the PIN) and bankCert (Base64) for the USB keys; hashAlg for any. The sign
 * configuration file (configuration/cfgsign.xml) holds the program's own mode and params.
 */
public class SignFactory implements ISignFactory {

	private static final String[] PARAMS = { "pfxPath", "pfxPwd", "certDn", "bankCert", "hashAlg" };

	private final String cfgFile;

	public SignFactory() {
		this("configuration/cfgsign.xml");
	}

	public SignFactory(String cfgFile) {
		this.cfgFile = cfgFile;
	}

	public ISign createSignTool(String type, Map params) throws Exception {
		String dn = (String) params.get("certDn");
		String pin = (String) params.get("pfxPwd");
		AbstractSign sign;
		if (IUKeyType.SOFT.equals(type) || IUKeyType.SM2_FILE.equals(type)) {
			sign = new SoftSign((String) params.get("pfxPath"), pin);
		} else if (IUKeyType.JD_NODRIVER.equals(type)) {
			sign = new UKeyJieD();
		} else if (IUKeyType.USB_COMM.equals(type)) {
			UKeyComm comm = new UKeyComm();
			comm.setSubject(dn);
			sign = comm;
		} else if (IUKeyType.SM2_SKFKEY.equals(type)) {
			GMUKeySKF gm = new GMUKeySKF();
			gm.setSubject(dn);
			gm.setPin(pin);
			gm.setBankCertBase64((String) params.get("bankCert"));
			sign = gm;
		} else if (IUKeyType.SM2_SKFKEY_WQ.equals(type)) {
			WoQiUKeySKF wq = new WoQiUKeySKF();
			wq.setSubject(dn);
			wq.setPin(pin);
			wq.setBankCertBase64((String) params.get("bankCert"));
			sign = wq;
		} else {
			throw new IllegalArgumentException("不支持的签名方式:" + type);
		}
		if (params.get("hashAlg") != null)
			sign.setHashAlg((String) params.get("hashAlg"));
		return sign;
	}

	/**
	 * The signer of the configuration file: signMode and the params as elements.
	 */
	public ISign createSignTool() throws Exception {
		XMLConfiguration cfg = new XMLConfiguration(cfgFile);
		Map params = new HashMap();
		for (int i = 0; i < PARAMS.length; i++) {
			if (cfg.getString(PARAMS[i]) != null)
				params.put(PARAMS[i], cfg.getString(PARAMS[i]));
		}
		return createSignTool(cfg.getString("signMode"), params);
	}

	/**
	 * The configured signer, for its verify.
	 */
	public ISign createVerifySignTool() {
		try {
			return createSignTool();
		} catch (Exception e) {
			throw new IllegalStateException("创建验签工具失败:" + e.getMessage(), e);
		}
	}

	/**
	 * The subject DNs of the certificates a USB sign mode offers.
	 */
	public List findCerts(String certName) throws Exception {
		if (IUKeyType.JD_NODRIVER.equals(certName))
			return Collections.singletonList(new UKeyJieD().getSubjectDN());
		if (IUKeyType.USB_COMM.equals(certName))
			return Crypt32SignUtil.rtrvCertSubjects();
		if (IUKeyType.SM2_SKFKEY.equals(certName))
			return GMUKeySKF.getCertDNList();
		if (IUKeyType.SM2_SKFKEY_WQ.equals(certName))
			return WoQiUKeySKF.getCertDNList();
		throw new IllegalArgumentException("此签名方式不支持获取证书DN列表:" + certName);
	}
}
