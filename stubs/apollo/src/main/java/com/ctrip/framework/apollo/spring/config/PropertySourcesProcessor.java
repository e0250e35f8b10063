/*
 * Takes namespaces from apollo.bootstrap.namespaces and always adds them first; the Apollo class
 * takes those of @EnableApolloConfig and registers listeners that push changes into @Value fields.
 */
package com.ctrip.framework.apollo.spring.config;

import com.ctrip.framework.apollo.internals.RemoteConfigRepository;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.Ordered;
import org.springframework.core.PriorityOrdered;
import org.springframework.core.env.CompositePropertySource;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.Environment;
import org.springframework.core.env.EnumerablePropertySource;

/**
 * Stand-in for the config client's class of this name, which no registry serves.
 * Puts the namespaces of apollo.bootstrap.namespaces (default "application"), fetched from the
 * config service, first in the Spring Environment.
 */
public class PropertySourcesProcessor implements BeanFactoryPostProcessor, EnvironmentAware, PriorityOrdered {

    public static final String APOLLO_PROPERTY_SOURCE_NAME = "ApolloPropertySources";

    private ConfigurableEnvironment environment;

    @Override
    public void setEnvironment(Environment environment) {
        this.environment = (ConfigurableEnvironment) environment;
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
        if (environment.getPropertySources().contains(APOLLO_PROPERTY_SOURCE_NAME)) {
            return;
        }
        CompositePropertySource composite = new CompositePropertySource(APOLLO_PROPERTY_SOURCE_NAME);
        for (String namespace : environment.getProperty("apollo.bootstrap.namespaces", "application").split(",")) {
            RemoteConfigRepository repository = new RemoteConfigRepository(namespace.trim());
            composite.addPropertySource(new EnumerablePropertySource<RemoteConfigRepository>(namespace.trim(), repository) {
                @Override
                public Object getProperty(String name) {
                    return getSource().getConfig().getProperty(name);
                }

                @Override
                public String[] getPropertyNames() {
                    return getSource().getConfig().stringPropertyNames().toArray(new String[0]);
                }
            });
        }
        environment.getPropertySources().addFirst(composite);
    }

    @Override
    public int getOrder() {
        return Ordered.HIGHEST_PRECEDENCE;
    }
}
