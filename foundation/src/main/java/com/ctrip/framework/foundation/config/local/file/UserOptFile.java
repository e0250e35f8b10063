/*
 * Hands OptFile the directory <appId>/<productName>, reading the app id from Foundation at
 * construction, plus the file name.
 */
package com.ctrip.framework.foundation.config.local.file;

import com.ctrip.framework.foundation.Foundation;

import java.nio.file.Paths;

public class UserOptFile extends OptFile implements ConfigFile {

    public UserOptFile(String productName, String filename) {
        super(Paths.get(Foundation.app().getAppId(), productName), filename);
    }
}
