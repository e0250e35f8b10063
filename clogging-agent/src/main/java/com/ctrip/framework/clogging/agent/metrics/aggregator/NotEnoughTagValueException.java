/*
 * Thrown by MetricsAggregator.add when the number of tag values differs from its number of tags.
 */
package com.ctrip.framework.clogging.agent.metrics.aggregator;

public class NotEnoughTagValueException extends RuntimeException {
}
