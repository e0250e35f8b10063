/*
 * Stand-in USB keys: what the vendor libraries of usbkey call, on one soft key read from
 * $UKEY_HOME/<library>/ (key.pem: the private key, cert.der: its certificate, pin: the PIN;
 * for SZPAPluto, which asks the user for the PIN itself, typed: what the user types).
 * A missing key.pem is an absent key. Signing through OpenSSL's libcrypto.
 */
#include <openssl/evp.h>
#include <openssl/pem.h>
#include <openssl/x509.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* The bytes of $UKEY_HOME/<lib>/<name> (NUL-terminated, length in *len), or NULL. A text file,
 * read with no len, loses its trailing line breaks. */
static unsigned char *ukey_read(const char *lib, const char *name, int *len) {
    char path[1024];
    const char *home = getenv("UKEY_HOME");
    snprintf(path, sizeof path, "%s/%s/%s", home ? home : "ukey", lib, name);
    FILE *f = fopen(path, "rb");
    if (!f) return NULL;
    fseek(f, 0, SEEK_END);
    long size = ftell(f);
    rewind(f);
    unsigned char *data = malloc(size + 1);
    if (fread(data, 1, size, f) != (size_t) size) size = 0;
    fclose(f);
    data[size] = 0;
    while (!len && size > 0 && (data[size - 1] == '\n' || data[size - 1] == '\r')) data[--size] = 0;
    if (len) *len = (int) size;
    return data;
}

static EVP_PKEY *ukey_key(const char *lib) {
    int len;
    unsigned char *pem = ukey_read(lib, "key.pem", &len);
    if (!pem) return NULL;
    BIO *bio = BIO_new_mem_buf(pem, len);
    EVP_PKEY *key = PEM_read_bio_PrivateKey(bio, NULL, NULL, NULL);
    BIO_free(bio);
    free(pem);
    return key;
}

static X509 *ukey_cert(const char *lib) {
    int len;
    unsigned char *der = ukey_read(lib, "cert.der", &len);
    if (!der) return NULL;
    const unsigned char *p = der;
    X509 *cert = d2i_X509(NULL, &p, len);
    free(der);
    return cert;
}

/* 1 when the PIN matches the key's. */
static int ukey_pin_ok(const char *lib, const char *pin) {
    unsigned char *stored = ukey_read(lib, "pin", NULL);
    int ok = stored && pin && strcmp((char *) stored, pin) == 0;
    free(stored);
    return ok;
}

/* The signature of data: SHA1withRSA for an RSA key, SM3withSM2 (ID 1234567812345678) for SM2. */
static unsigned char *ukey_sign(EVP_PKEY *key, const unsigned char *data, int len, size_t *siglen) {
    EVP_MD_CTX *md = EVP_MD_CTX_new();
    const EVP_MD *digest = EVP_sha1();
    if (EVP_PKEY_is_a(key, "SM2")) {
        EVP_PKEY_CTX *pctx = EVP_PKEY_CTX_new(key, NULL);
        EVP_PKEY_CTX_set1_id(pctx, "1234567812345678", 16);
        EVP_MD_CTX_set_pkey_ctx(md, pctx);
        digest = EVP_sm3();
    }
    unsigned char *sig = NULL;
    if (EVP_DigestSignInit(md, NULL, digest, NULL, key) == 1 && EVP_DigestSign(md, NULL, siglen, data, len) == 1) {
        sig = malloc(*siglen);
        if (EVP_DigestSign(md, sig, siglen, data, len) != 1) {
            free(sig);
            sig = NULL;
        }
    }
    EVP_MD_CTX_free(md);
    return sig;
}

/* Base64 text of bytes, malloc'ed. */
static char *ukey_base64(const unsigned char *data, int len) {
    char *text = malloc(4 * ((len + 2) / 3) + 1);
    EVP_EncodeBlock((unsigned char *) text, data, len);
    return text;
}

/* The subject of a certificate as "CN=..,O=..,C=.." (RFC 2253 order reversed to the cert's). */
static void ukey_subject(X509 *cert, char *out, int len) {
    BIO *bio = BIO_new(BIO_s_mem());
    X509_NAME_print_ex(bio, X509_get_subject_name(cert), 0, XN_FLAG_RFC2253 & ~ASN1_STRFLGS_ESC_MSB);
    int n = BIO_read(bio, out, len - 1);
    out[n > 0 ? n : 0] = 0;
    BIO_free(bio);
}
