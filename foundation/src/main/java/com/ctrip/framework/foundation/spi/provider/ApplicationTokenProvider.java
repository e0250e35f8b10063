package com.ctrip.framework.foundation.spi.provider;

import com.ctrip.framework.foundation.model.AppToken;

/**
 * Resolve application token which would be used to prove the identity of the app
 *
 */
public interface ApplicationTokenProvider {
  /**
   * Initialize the token provider
   *
   */
  void initialize();

  /**
   * Get the current application token used for proving identity
   *
   * @return the application token
   */
  String get();

  /**
   * Decrypt the received app token string
   * @param token the app token string
   * @return decrypted app token
   */
  AppToken decrypt(String token);
}
