/*
 * Stand-in for the SKF key library WDPABSKF (WoQiUKeySKF). The arguments are taken in the order
 * WoQiUKeySKF passes them; sizes are asked with a NULL buffer first. Codes as WoQiUKeySKF maps
 * them: 0x0A000023 device removed, 0x0A000024 wrong PIN. With no key there is no device name and no
 * DN: their size is 0.
 */
#include "ukey.h"

#define LIB "WDPABSKF"
#define SAR_OK 0
#define SAR_DEVICE_REMOVED 0x0A000023L
#define SAR_PIN_INCORRECT 0x0A000024L
#define SAR_FAIL 0x0A000001L

static long list(const char *name, char *out, int *len) {
    int size = (int) strlen(name) + 2;
    if (out) { memset(out, 0, *len); strncpy(out, name, *len); }
    *len = size;
    return SAR_OK;
}

static int present(void) {
    X509 *cert = ukey_cert(LIB);
    if (!cert) return 0;
    X509_free(cert);
    return 1;
}

long SKF_EnumDev(int present_only, char *names, int *len) {
    return present() ? list("STUBKEY", names, len) : (*len = 0, SAR_DEVICE_REMOVED);
}

long GetCertDN(const char *app, char *dn, int *len) {
    X509 *cert = ukey_cert(LIB);
    if (!cert) { *len = 0; return SAR_DEVICE_REMOVED; }
    char subject[512];
    ukey_subject(cert, subject, sizeof subject);
    X509_free(cert);
    return list(subject, dn, len);
}

long SKF_ConnectDev(const char *name, void **dev) {
    *dev = (void *) 1;
    return present() ? SAR_OK : SAR_DEVICE_REMOVED;
}

long SKF_EnumApplication(void *dev, char *apps, int *len) {
    return list("STUBAPP", apps, len);
}

long SKF_OpenApplication(void *dev, const char *name, void **app) {
    *app = (void *) 2;
    return present() ? SAR_OK : SAR_DEVICE_REMOVED;
}

long SKF_VerifyPIN(void *app, int type, const char *pin, int *retry) {
    if (!present()) return SAR_DEVICE_REMOVED;
    *retry = 5;
    return ukey_pin_ok(LIB, pin) ? SAR_OK : SAR_PIN_INCORRECT;
}

long SignByCertDN(const char *dn, int hashType, int keyType, const unsigned char *data, int dataLen, int format,
        char *sign, int *signLen) {
    EVP_PKEY *key = ukey_key(LIB);
    if (!key) return SAR_DEVICE_REMOVED;
    size_t len;
    unsigned char *sig = ukey_sign(key, data, dataLen, &len);
    EVP_PKEY_free(key);
    if (!sig) return SAR_FAIL;
    char *text = ukey_base64(sig, (int) len);
    free(sig);
    long ret = list(text, sign, signLen);
    if (sign) *signLen = (int) strlen(text);
    free(text);
    return ret;
}

long SKF_CloseContainer(void *container) { return SAR_OK; }
long SKF_CloseApplication(void *app) { return SAR_OK; }
long SKF_DisConnectDev(void *dev) { return SAR_OK; }
