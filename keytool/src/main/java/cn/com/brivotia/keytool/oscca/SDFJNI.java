package cn.com.brivotia.keytool.oscca;

import cn.com.brivotia.keytool.crypto.exception.CryptoException;
import cn.com.brivotia.keytool.oscca.sm2.SM2;

/**
 * The SDF crypto card. Only SM2's hard mode uses it; in soft mode (the one the tool sets) there is
 * nothing to open, and a hard mode without a card is refused.
 */
public class SDFJNI {

	public static void init() throws CryptoException {
		if (SM2.isSM2SignModeHard()) {
			throw new CryptoException("SDF crypto card not available");
		}
	}
}
