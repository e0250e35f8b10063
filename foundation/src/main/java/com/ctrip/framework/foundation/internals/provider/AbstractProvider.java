package com.ctrip.framework.foundation.internals.provider;

import com.ctrip.framework.foundation.spi.provider.Provider;

/**
 * Base of the foundation's providers.
 */
public abstract class AbstractProvider implements Provider {
}
