/*
 * Places a product's framework config under framework/productName beneath the opt config root.
 */
package com.ctrip.framework.foundation.config.local.file;

import java.nio.file.Paths;

public class FrameworkOptFile extends OptFile implements ConfigFile {

	public FrameworkOptFile(String productName, String filename) {
		super(Paths.get("framework", productName), filename);
	}
}
