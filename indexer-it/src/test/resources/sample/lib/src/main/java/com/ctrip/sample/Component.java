/*
 * Runtime annotation that the vi indexer maps to COMPONENT entries.
 */
package com.ctrip.sample;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Component {
}
