/*
 * Fetches this application's token from AppTokenService, decrypts it with a versioned public key,
 * and keeps it fresh on a background thread. initialize uses double-checked locking on a volatile
 * flag so doInitialize completes once. doInitialize builds two Guava caches, public keys by
 * version and decrypted tokens by raw string, then loads the first token and starts the refresher.
 * get returns the current raw token and decrypt looks a raw token up in the token cache; both
 * initialize lazily first.
 */
package com.ctrip.framework.foundation.internals.provider;

import com.ctrip.framework.foundation.internals.exception.FoundationException;
import com.ctrip.framework.foundation.internals.token.AppTokenPublicKey;
import com.ctrip.framework.foundation.internals.token.AppTokenResponse;
import com.ctrip.framework.foundation.internals.token.AppTokenService;
import com.ctrip.framework.foundation.model.AppToken;
import com.ctrip.framework.foundation.spi.Logger;
import com.ctrip.framework.foundation.spi.LoggerManager;
import com.ctrip.framework.foundation.spi.provider.ApplicationTokenProvider;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.io.BaseEncoding;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class DefaultApplicationTokenProvider implements ApplicationTokenProvider {
  private static final Logger LOGGER = LoggerManager.getLogger();
  private static final long APPLICATION_TOKEN_REFRESH_INTERVAL = 1;
  private static final TimeUnit APPLICATION_TOKEN_REFRESH_INTERVAL_TIME_UNIT = TimeUnit.MINUTES;

  private LoadingCache<String, AppTokenPublicKey> m_publicKeyCache;
  private volatile LoadingCache<String, AppToken> m_tokenCache;
  private AppTokenService m_appTokenService;
  /**
   * Set only as the last step of doInitialize, so a failed set-up leaves it false and the next
   * call retries.
   */
  private volatile boolean m_appTokenInitialized = false;
  private ScheduledExecutorService m_executorService;
  private volatile AtomicReference<String> m_appToken = new AtomicReference<>();

  @Override
  public void initialize() {
    if (!m_appTokenInitialized) {
      synchronized (this) {
        if (!m_appTokenInitialized) {
          doInitialize(new AppTokenService());
        }
      }
    }
  }

  void doInitialize(AppTokenService appTokenService) {
    try {
      // The loader reads m_appTokenService at load time; that field is assigned below, before
      // loadAppToken triggers the first lookup.
      m_publicKeyCache = CacheBuilder.newBuilder()
          .expireAfterAccess(getPublicKeyCacheDuration(), getPublicKeyCacheTimeUnit())
          .build(new CacheLoader<String, AppTokenPublicKey>() {
            @Override
            public AppTokenPublicKey load(String version) throws Exception {
              return m_appTokenService.loadPublicKey(version);
            }
          });

      m_tokenCache = CacheBuilder.newBuilder()
          .expireAfterAccess(getTokenCacheDuration(), getTokenCacheTimeUnit())
          .build(new CacheLoader<String, AppToken>() {
            @Override
            public AppToken load(String rawAppToken) throws Exception {
              return doDecrypt(rawAppToken);
            }
          });

      // Must be assigned before loadAppToken, which calls the service directly.
      m_appTokenService = appTokenService;

      // Runs before the refresher starts because the refresh task reads m_appToken and expects it
      // to be set.
      loadAppToken();

      startApplicationTokenRefresh();

      m_appTokenInitialized = true;
    } catch (Throwable ex) {
      // Any failure, including a failed first token fetch, is rethrown as a FoundationException
      // and the flag stays false.
      throw new FoundationException("Initialize DefaultApplicationTokenProvider failed!", ex);
    }
  }


  @Override
  public String get() {
    if (!m_appTokenInitialized) {
      initialize();
    }

    return m_appToken.get();
  }

  @Override
  public AppToken decrypt(String rawAppToken) {
    if (!m_appTokenInitialized) {
      initialize();
    }

    try {
      // getUnchecked decrypts and caches a token on a miss; loader failures surface as unchecked
      // exceptions that are wrapped here with the token in the message.
      return m_tokenCache.getUnchecked(rawAppToken);
    } catch (Throwable ex) {
      throw new FoundationException(String.format("Failed to decrypt token %s", rawAppToken), ex);
    }
  }

  void loadAppToken() {
    AppTokenResponse tokenResponse = m_appTokenService.retrieveToken();
    AppTokenPublicKey publicKey = m_appTokenService.parseRawPublicKey(tokenResponse.getPublicKey());
    // Caching the key first lets doDecrypt find it by version without calling loadPublicKey.
    m_publicKeyCache.put(publicKey.getVersion(), publicKey);
    // Decrypting before m_appToken changes means a token that fails to decrypt throws here and
    // leaves the previous token in place.
    m_tokenCache.put(tokenResponse.getToken(), doDecrypt(tokenResponse.getToken()));
    m_appToken.set(tokenResponse.getToken());
    LOGGER.log("Loaded application token");
  }

  AppToken doDecrypt(String rawAppToken) {
    // the first 16 bytes hold the public key version, the rest is the encrypted token
    byte[] rawToken = BaseEncoding.base64().decode(rawAppToken);
    // A decoded token shorter than 16 bytes makes this constructor throw an
    // IndexOutOfBoundsException.
    String version = new String(rawToken, 0, 16, StandardCharsets.UTF_8);
    byte[] token = Arrays.copyOfRange(rawToken, 16, rawToken.length);
    // On a cache miss this loads the key for that version through the service.
    AppTokenPublicKey publicKey = m_publicKeyCache.getUnchecked(version);
    return publicKey.decrypt(token);
  }

  void startApplicationTokenRefresh() {
    m_executorService = Executors.newScheduledThreadPool(1, new ThreadFactory() {
      @Override
      public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "ApplicationTokenRefreshThread");
        // A daemon thread, so the refresher does not keep the JVM alive.
        thread.setDaemon(true);
        return thread;
      }
    });

    // First run after one interval, then one interval after each run finishes.
    m_executorService.scheduleWithFixedDelay(new Runnable() {
      @Override
      public void run() {
        try {
          // Each run reads the current token's cache entry, which also renews its one-hour access
          // expiry.
          AppToken token = m_tokenCache.getUnchecked(m_appToken.get());
          // With the default threshold of 120000 ms, a token expiring 90 s from now gives 90000 <
          // 120000 and is reloaded; one expiring in 5 minutes is left alone.
          if (token.getExpireTime() - System.currentTimeMillis() < getExpirationThresholdInMilli()) {
            LOGGER.log("Refreshing application token");
            loadAppToken();
          }
        } catch (Throwable ex) {
          // Catching everything keeps the task scheduled, since an exception escaping run would
          // cancel all later runs.
          LOGGER.log(ex);
        }
      }
    }, getApplicationTokenRefreshInterval(), getApplicationTokenRefreshInterval(), getApplicationTokenRefreshIntervalTimeUnit());
  }

  long getApplicationTokenRefreshInterval() {
    return APPLICATION_TOKEN_REFRESH_INTERVAL;
  }

  TimeUnit getApplicationTokenRefreshIntervalTimeUnit() {
    return APPLICATION_TOKEN_REFRESH_INTERVAL_TIME_UNIT;
  }

  long getExpirationThresholdInMilli() {
    // Twice the refresh interval: 1 minute is 60000 ms, shifted left once gives 120000 ms.
    return getApplicationTokenRefreshIntervalTimeUnit().toMillis(getApplicationTokenRefreshInterval()) << 1;
  }

  /**
   * Public keys expire from the cache one day after their last access; these package-private
   * getters can be overridden to change the durations.
   */
  long getPublicKeyCacheDuration() {
    return 1;
  }

  TimeUnit getPublicKeyCacheTimeUnit() {
    return TimeUnit.DAYS;
  }

  /**
   * Decrypted tokens expire one hour after their last access.
   */
  long getTokenCacheDuration() {
    return 1;
  }

  TimeUnit getTokenCacheTimeUnit() {
    return TimeUnit.HOURS;
  }
}
