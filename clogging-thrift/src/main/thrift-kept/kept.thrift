// The structs kept by hand in src/main/java (Chunk.java, AgentConfig.java): included by
// clogging.thrift for their names, never generated.
namespace java com.ctrip.framework.clogging.domain.thrift

include "clogging_types.thrift"

struct AgentConfig {
  1: optional bool appLogEnabled,
  2: optional clogging_types.LogLevel appLogLevel,
  3: optional bool traceEnabled,
  4: optional clogging_types.LogLevel traceLogLevel,
  5: optional i16 flushPeriod,
  6: optional bool metricLogEnabled,
  7: optional double urlLogSampleRate,
  8: optional i16 maxMessageSize,
  9: optional bool eventEnabled,
  10: optional string config
}

struct Chunk {
  1: optional string hostIp,
  2: optional string hostName,
  4: optional string appId,
  5: optional i64 processId,
  6: optional list<clogging_types.LogEvent> logEvents,
  7: optional list<clogging_types.Span> spans,
  8: optional list<clogging_types.MetricEvent> metrics,
  9: optional list<clogging_types.Event> events,
  10: optional i64 sequenceNo,
  11: optional string route
}
