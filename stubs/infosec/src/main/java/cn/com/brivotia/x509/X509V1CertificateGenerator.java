package cn.com.brivotia.x509;

/**
 * Stand-in: BouncyCastle's version 1 certificate generator.
 */
public class X509V1CertificateGenerator extends org.bouncycastle.x509.X509V1CertificateGenerator {
}
