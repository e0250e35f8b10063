package com.ctrip.framework.apollo.spring.config;

/**
 * The PropertySourcesProcessor that the auto-configuration registers.
 */
public class ConfigPropertySourcesProcessor extends PropertySourcesProcessor {
}
