/* Stand-in for the G&D RSA key library SZPAPluto (UKeyJieD). Codes as UKeyJieD maps them. */
#include "ukey.h"

#define LIB "SZPAPluto"

int GetUserCert(unsigned char *cert, int *certLen) {
    int len;
    unsigned char *der = ukey_read(LIB, "cert.der", &len);
    if (!der) return 20;
    if (len > *certLen) { free(der); return 80; }
    memcpy(cert, der, len);
    *certLen = len;
    free(der);
    return 0;
}

int ENMakeSign(const unsigned char *src, int srcLen, unsigned char *signData, int *signLen) {
    if (!src || srcLen <= 0) return 10;
    EVP_PKEY *key = ukey_key(LIB);
    if (!key) return 20;
    unsigned char *typed = ukey_read(LIB, "typed", NULL);
    int ok = ukey_pin_ok(LIB, (char *) typed);
    free(typed);
    if (!ok) { EVP_PKEY_free(key); return 55; }
    size_t len;
    unsigned char *sig = ukey_sign(key, src, srcLen, &len);
    EVP_PKEY_free(key);
    if (!sig) return 70;
    memcpy(signData, sig, len);
    *signLen = (int) len;
    free(sig);
    return 0;
}
