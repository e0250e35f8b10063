package com.ctrip.framework.foundation.spi.provider;

import java.io.IOException;
import java.io.InputStream;

/**
 * Used to get the deployment meta information like application info, env info
 * and server info.
 */
public interface DeploymentProvider extends Provider {

  /**
   * Do the initialization here.
   */
  void initialize(InputStream in) throws IOException;

}
