package com.cfca.util.pki.cipher;

/**
 * Stand-in: the crypto session; the checks here run in software and need nothing from it.
 */
public class Session {
}
