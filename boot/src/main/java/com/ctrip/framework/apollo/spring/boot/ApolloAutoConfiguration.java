/*
 * Registers Apollo's property-source processor in a Spring Boot context, but only when
 * apollo.bootstrap.enabled is set to true and no PropertySourcesProcessor bean is already defined.
 * When the context closes, it stops three static executor services used by the Apollo client. Each
 * shutdown has its own try block, so a failure on one executor does not skip the others.
 */
package com.ctrip.framework.apollo.spring.boot;

import com.ctrip.framework.apollo.internals.ConfigServiceLocator;
import com.ctrip.framework.apollo.internals.RemoteConfigRepository;
import com.ctrip.framework.apollo.spring.config.ConfigPropertySourcesProcessor;
import com.ctrip.framework.apollo.spring.config.PropertySourcesProcessor;
import com.ctrip.framework.apollo.spring.property.SpringValueRegistry;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Apollo Auto Configuration when using Spring Boot
 */
@Configuration
@ConditionalOnProperty(value = "apollo.bootstrap.enabled", matchIfMissing = false)
@ConditionalOnMissingBean(PropertySourcesProcessor.class)
public class ApolloAutoConfiguration {

    private static final Logger logger = LoggerFactory.getLogger(ApolloAutoConfiguration.class);

    /**
     * Static, because a BeanFactoryPostProcessor made by an instance method would create this class
     * before its @PreDestroy is known.
     *
     * @see PropertySourcesProcessor
     */
    @Bean
    public static ConfigPropertySourcesProcessor configPropertySourcesProcessor() {
        return new ConfigPropertySourcesProcessor();
    }

    /**
     * Spring calls this when it destroys this configuration bean during context close, after the
     * processor above has done its work at startup.
     */
    @PreDestroy
    public void destroy() {
        // 关闭对应的线程池
        try {
            // The executor is a static field that may never have been created, so the null check
            // avoids a NullPointerException at shutdown.
            if (SpringValueRegistry.kv_executorService != null) {
                // shutdownNow interrupts running tasks and discards queued ones rather than
                // waiting for them to finish.
                SpringValueRegistry.kv_executorService.shutdownNow();
                logger.warn("SpringValueRegistry.kv_executorService.shutdownNow()");
            }
        } catch (Exception e) {
            logger.error("SpringValueRegistry.kv_executorService.shutdownNow()");
        }

        try {
            // Same guarded pattern as above, applied to the executor used by the remote config
            // repository.
            if (RemoteConfigRepository.m_executorService != null) {
                RemoteConfigRepository.m_executorService.shutdownNow();
                logger.warn("RemoteConfigRepository.m_executorService.shutdownNow()");
            }
        } catch (Exception e) {
            logger.error("RemoteConfigRepository.m_executorService.shutdownNow()");
        }

        try {
            // Same guarded pattern again, applied to the executor used by the config service
            // locator.
            if (ConfigServiceLocator.m_executorService != null) {
                ConfigServiceLocator.m_executorService.shutdownNow();
                logger.warn("ConfigServiceLocator.m_executorService.shutdownNow()");
            }
        } catch (Exception e) {
            logger.error("ConfigServiceLocator.m_executorService.shutdownNow()");
        }
    }
}
