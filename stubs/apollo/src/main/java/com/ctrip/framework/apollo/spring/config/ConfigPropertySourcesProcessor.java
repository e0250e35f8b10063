package com.ctrip.framework.apollo.spring.config;

/**
 * Stand-in for the config client's class of this name, which no registry serves.
 * The PropertySourcesProcessor that the auto-configuration registers.
 */
public class ConfigPropertySourcesProcessor extends PropertySourcesProcessor {
}
