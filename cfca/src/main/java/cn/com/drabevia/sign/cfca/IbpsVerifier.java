/*
 * Verifies signed message bytes with the CFCA library and reports the outcome as a status code and
 * message in a VerifyInfo rather than by throwing. A detached signature is checked as PKCS#7,
 * taking the signer certificate from the message; otherwise it is checked as a SHA1withRSA
 * signature against the given certificate. When a CA chain is supplied, the signer certificate's
 * dates, CA signature and, with a CRL, revocation are checked too. The three-argument constructor
 * validates the CRL first, and verifyCertChain reorders the caller's CA array in place.
 */
package cn.com.drabevia.sign.cfca;

import cn.com.drabevia.server.util.StringTool;

import com.cfca.util.pki.PKIException;
import com.cfca.util.pki.api.CertUtil;
import com.cfca.util.pki.api.SignatureUtil;
import com.cfca.util.pki.cert.X509Cert;
import com.cfca.util.pki.cipher.Session;
import com.cfca.util.pki.crl.X509CRL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IbpsVerifier {
	private static final Log log = LogFactory.getLog(IbpsVerifier.class);
	private Session session;
	private X509Cert[] caCerts;
	private X509CRL crl;
	/**
	 * When false, verifyMsg returns right after the signature check.
	 */
	private boolean isCheckCert;

	public IbpsVerifier(Session session)
		throws Exception
	{
		this.session = session;
		this.isCheckCert = false;
	}

	public IbpsVerifier(X509Cert[] caCerts, X509CRL crl, Session session)
		throws Exception
	{
		this.caCerts = caCerts;
		this.crl = crl;
		this.session = session;
		this.isCheckCert = true;

		// Checking here makes a CRL with a bad chain or signature fail the constructor with a
		// PKIException.
		if (crl != null)
			verifyCrl();
	}

	public void verifyCrl()
		throws Exception
	{
		verifyCertChain(this.caCerts, this.crl.getIssuer(), this.session);

		// Index 0 is the CRL issuer only because verifyCertChain reordered caCerts just before.
		boolean valid = this.crl.verify(this.caCerts[0].getPublicKey(), this.session);

		if (!valid)
			throw new PKIException("850921", "验证CRL签名失败");
	}

	public VerifyInfo verifyMsg(byte[] srcBytes, byte[] signData, X509Cert signCert, boolean detached)
		throws Exception
	{
		VerifyInfo verifyInfo = new VerifyInfo();
		// Codes set below: 0001 bad signature or wrong signer, 0002 expired, 0003 not issued by
		// the CA chain, 0004 revoked. Exceptions from library calls still propagate.
		verifyInfo.setProcsCode("0000");
		verifyInfo.setErrorMsg("");

		X509Cert cert = null;

		SignatureUtil signatureUtil = new SignatureUtil();

		if (detached)
		{
			boolean valid = signatureUtil.p7VerifySignMessageDetached(srcBytes, signData, this.session);
			if (!valid)
			{
				verifyInfo.setProcsCode("0001");
				verifyInfo.setErrorMsg("签名不正确，验签源为：\n" + StringTool.toHexTable(srcBytes) + "\n签名为：" + StringTool.toHexTable(signData));
				return verifyInfo;
			}

			X509Cert[] signerCerts = signatureUtil.getSigerCert();
			// Only the first signer certificate in the PKCS#7 data is used for the checks that
			// follow.
			cert = signerCerts[0];

			// a given signer certificate must be the one whose key signed
			if (signCert != null && !cert.getPublicKey().equals(signCert.getPublicKey()))
			{
				verifyInfo.setProcsCode("0001");
				verifyInfo.setErrorMsg("签名者不是指定的证书，签名者为：" + cert.getSubject());
				return verifyInfo;
			}
		}
		else
		{
			// This branch has no embedded certificate, so signCert must be given and becomes the
			// certificate checked later.
			boolean valid = signatureUtil.p1VerifySignMessage(srcBytes, signData, "SHA1withRSAEncryption", signCert, this.session);

			if (!valid)
			{
				verifyInfo.setProcsCode("0001");
				verifyInfo.setErrorMsg("签名不正确，验签源为：\n" + StringTool.toHexTable(srcBytes) + "\n签名为：" + StringTool.toHexTable(signData));
				return verifyInfo;
			}

			cert = signCert;
		}
		if (log.isDebugEnabled())
			log.debug("签名者=" + cert.getSubject());

		// On this early return sigerCert stays unset, so getSigerCert is non-null only after every
		// certificate check has passed.
		if (!this.isCheckCert)
		{
			return verifyInfo;
		}

		boolean valid = CertUtil.verifyCertDate(cert);

		if (!valid)
		{
			verifyInfo.setProcsCode("0002");
			verifyInfo.setErrorMsg("证书过期，证书有效期截止日期：" + cert.getNotAfter());
			return verifyInfo;
		}

		valid = CertUtil.verifyCertSign(cert, this.caCerts, this.session);

		if (!valid)
		{
			verifyInfo.setProcsCode("0003");
			verifyInfo.setErrorMsg("证书不合法");
			return verifyInfo;
		}

		// Without a CRL, revocation is not checked at all.
		if (this.crl != null)
		{
			valid = !this.crl.isRevoke(cert);

			if (!valid)
			{
				verifyInfo.setProcsCode("0004");
				verifyInfo.setErrorMsg("证书已经吊销");
				return verifyInfo;
			}
		}

		verifyInfo.setSigerCert(cert);

		return verifyInfo;
	}

	public void verifyCertChain(X509Cert[] caCerts, String issuer, Session session)
		throws PKIException
	{
		// A single CA certificate is only matched by subject; its signature is not verified here.
		if (caCerts.length == 1)
		{
			if (!caCerts[0].getSubject().equals(issuer))
			{
				throw new PKIException("850907", "CA证书链不正确");
			}
		}
		else
		{
			X509Cert tempCert = null;

			// order the chain from the given issuer up, so each certificate is followed by its issuer
			for (int i = 0; i < caCerts.length; i++) {
				// Example: given [root, inter] and issuer equal to inter's subject, i=0 finds
				// inter at j=1 and swaps, giving [inter, root]. At i=1 the inner loop has no j, so
				// the order stands.
				String subject = i == 0 ? issuer : caCerts[i - 1].getIssuer();
				for (int j = caCerts.length - 1; j > i; j--) {
					// The second test leaves a certificate that already has the wanted subject in
					// its place.
					if (caCerts[j].getSubject().equals(subject) && !caCerts[i].getSubject().equals(subject))
					{
						tempCert = caCerts[i];
						caCerts[i] = caCerts[j];
						caCerts[j] = tempCert;
					}
				}

			}

			if (!caCerts[0].getSubject().equals(issuer))
			{
				throw new PKIException("850907", "CA证书链不正确");
			}

			for (int i = 0; i < caCerts.length; i++)
			{
				if (i != caCerts.length - 1)
				{
					// Every link must name the next certificate as issuer and carry a signature
					// that the next certificate's key verifies.
					if (!caCerts[i].getIssuer().equals(caCerts[i + 1].getSubject()))
					{
						throw new PKIException("850907", "CA证书链不正确");
					}

					X509Cert issuerCert = caCerts[i + 1];
					boolean valid = caCerts[i].verify(issuerCert.getPublicKey(), session);
					if (!valid)
					{
						throw new PKIException("850908", "验证CA证书链中的证书签名失败");
					}
				}
				else
				{
					// the last certificate must be a self-signed root
					if (!caCerts[i].getSubject().equals(caCerts[i].getIssuer()))
					{
						throw new PKIException("850907", "CA证书链不正确");
					}

					// A root must also verify with its own public key.
					boolean valid = caCerts[i].verify(caCerts[i].getPublicKey(), session);
					if (!valid)
						throw new PKIException("850907", "CA证书链不正确");
				}
			}
		}
	}

	public boolean isCheckCert() {
		return this.isCheckCert;
	}

	public void setCheckCert(boolean isCheckCert) {
		this.isCheckCert = isCheckCert;
	}

	public class VerifyInfo
	{
		private String procsCode;
		private String errorMsg;
		private X509Cert sigerCert;

		public String getProcsCode()
		{
			return this.procsCode;
		}

		public void setProcsCode(String procsCode) {
			this.procsCode = procsCode;
		}

		public String getErrorMsg() {
			return this.errorMsg;
		}

		public void setErrorMsg(String errorMsg) {
			this.errorMsg = errorMsg;
		}

		public X509Cert getSigerCert() {
			return this.sigerCert;
		}

		public void setSigerCert(X509Cert sigerCert) {
			this.sigerCert = sigerCert;
		}
	}
}
