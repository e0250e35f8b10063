/*
 * Stand-in for the SM2 key library svs_jna_v3 (GMUKeySKF). The arguments are taken in the order
 * GMUKeySKF passes them. Errors are negative codes that GMUKeySKF maps: -1004 no matching signing
 * certificate, -2033 wrong PIN.
 */
#include "ukey.h"

#define LIB "svs_jna_v3"

static int put(const char *text, char *out, int len) {
    if ((int) strlen(text) >= len) return -1003;
    strcpy(out, text);
    return 0;
}

int Kii_Dev_Enum(const char *separator, char *devList, int len) {
    X509 *cert = ukey_cert(LIB);
    if (!cert) return -92;
    X509_free(cert);
    return put("STUBKEY", devList, len);
}

int Kii_Dev_GetSerialNumber(const char *dev, char *serial, int len) {
    return put("SN00000001", serial, len);
}

static int cert_text(char *out, int len) {
    int derLen;
    unsigned char *der = ukey_read(LIB, "cert.der", &derLen);
    if (!der) return -1004;
    char *text = ukey_base64(der, derLen);
    int ret = put(text, out, len);
    free(text);
    free(der);
    return ret;
}

int Kii_SelectCertByKeySn(const char *serial, char *cert, int len) {
    return cert_text(cert, len);
}

int Kii_GetCertProperty(const char *certText, const char *flag, char *out, int len) {
    int derLen = (int) strlen(certText) * 3 / 4 + 3;
    unsigned char *der = malloc(derLen);
    derLen = EVP_DecodeBlock(der, (const unsigned char *) certText, (int) strlen(certText));
    const unsigned char *p = der;
    X509 *cert = derLen > 0 ? d2i_X509(NULL, &p, derLen) : NULL;
    free(der);
    if (!cert) return -1001;
    ukey_subject(cert, out, len);
    X509_free(cert);
    return 0;
}

int Kii_SelectCertByDn(const char *part, const char *value, char *cert, int len) {
    X509 *c = ukey_cert(LIB);
    if (!c) return -1004;
    char cn[256] = "";
    X509_NAME_get_text_by_NID(X509_get_subject_name(c), NID_commonName, cn, sizeof cn);
    X509_free(c);
    if (!value || strcmp(cn, value) != 0) return -1004;
    return cert_text(cert, len);
}

char *Kii_Sign(const char *content, int len, int signType, const char *pin) {
    EVP_PKEY *key = ukey_key(LIB);
    if (!key) return strdup("-1004");
    if (!ukey_pin_ok(LIB, pin)) { EVP_PKEY_free(key); return strdup("-2033"); }
    size_t sigLen;
    unsigned char *sig = ukey_sign(key, (const unsigned char *) content, len, &sigLen);
    EVP_PKEY_free(key);
    if (!sig) return strdup("-260018");
    char *text = ukey_base64(sig, (int) sigLen);
    free(sig);
    return text;
}

void Kii_Free(char *p) {
    free(p);
}
