/*
 * Boots a minimal Spring Boot app twice against a config service the test starts itself. With
 * Apollo bootstrap off, the command-line greeting stands. With it on, the service's value for the
 * same key wins over the command line. After the second context closes, the test checks that three
 * static executor services have been shut down.
 */
package com.ctrip.framework.apollo.spring.boot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ctrip.framework.apollo.internals.ConfigServiceLocator;
import com.ctrip.framework.apollo.internals.RemoteConfigRepository;
import com.ctrip.framework.apollo.spring.config.PropertySourcesProcessor;
import com.ctrip.framework.apollo.spring.property.SpringValueRegistry;

import configservice.ConfigService;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.stereotype.Component;

class ApolloAutoConfigurationTest {

	@SpringBootApplication
	static class App {
	}

	@Component
	static class Greeter {
		@Value("${greeting}")
		String greeting;
	}

	@Test
	void theConfigServiceFeedsTheEnvironmentAndTheExecutorsStopOnClose() throws Exception {
		ConfigService service = new ConfigService(0);
		service.put("application", Map.of("greeting", "hello from the config service"));
		// The URL is built from getPort rather than the 0 passed to the constructor, and it is set
		// as a system property so both contexts see it.
		System.setProperty("apollo.config-service", "http://127.0.0.1:" + service.getPort());
		try {
			ConfigurableApplicationContext off = SpringApplication.run(App.class, "--greeting=local");
			assertTrue(off.getBeansOfType(PropertySourcesProcessor.class).isEmpty());
			assertEquals("local", off.getBean(Greeter.class).greeting);
			off.close();

			// The same command-line greeting is passed here, so the assertions below show the
			// remote value taking precedence over it.
			ConfigurableApplicationContext on = SpringApplication.run(App.class, "--apollo.bootstrap.enabled=true",
					"--greeting=local");
			assertEquals("hello from the config service", on.getEnvironment().getProperty("greeting"));
			assertEquals("hello from the config service", on.getBean(Greeter.class).greeting);
			on.close();
			assertTrue(SpringValueRegistry.kv_executorService.isShutdown());
			assertTrue(RemoteConfigRepository.m_executorService.isShutdown());
			assertTrue(ConfigServiceLocator.m_executorService.isShutdown());
		} finally {
			service.stop();
		}
	}
}
