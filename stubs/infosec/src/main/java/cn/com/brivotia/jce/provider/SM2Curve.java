package cn.com.brivotia.jce.provider;

import java.security.spec.ECParameterSpec;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.jcajce.provider.asymmetric.util.EC5Util;

/**
 * The SM2 curve (sm2p256v1) as the JCESM2 key types give it.
 */
class SM2Curve {

	static final ECParameterSpec SPEC = EC5Util.convertToSpec(GMNamedCurves.getByName("sm2p256v1"));

	static final AlgorithmIdentifier ALGORITHM = new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey,
			GMObjectIdentifiers.sm2p256v1);
}
