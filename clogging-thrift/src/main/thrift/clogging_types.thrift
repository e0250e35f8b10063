// The messages of the logging agent, packed into Chunks for the collector.
namespace java com.ctrip.framework.clogging.domain.thrift

// in rising order: a level passes when its value is at least the configured one
enum LogLevel {
  DEBUG = 1,
  INFO = 2,
  WARN = 3,
  ERROR = 4,
  FATAL = 5
}

enum LogType {
  APP = 1,
  URL = 2,
  OTHER = 3
}

enum SpanType {
  OTHER = 1,
  URL = 2
}

enum MetricValueType {
  TYPE_LONG = 1,
  TYPE_FLOAT = 2
}

enum ResultCode {
  SUCCESS = 0,
  FAILURE = 1
}

struct Attributes {
  1: string key,
  2: string value
}

// an application or trace log line
struct LogEvent {
  1: LogType logType,
  2: LogLevel logLevel,
  3: string source,
  4: string title,
  5: string message,
  6: i64 createdTime,
  7: optional map<string, string> attributes,
  8: optional i64 traceId,
  9: optional i64 spanId
}

struct Span {
  1: i64 traceId,
  2: i64 spanId,
  3: i64 parentId,
  4: string spanName,
  5: string description,
  6: SpanType spanType,
  7: i64 startTime,
  8: i64 stopTime,
  9: list<LogEvent> logEvents
}

// value as text; createdTime in seconds; tags "key=value"
struct MetricEvent {
  1: string name,
  2: string value,
  3: i64 createdTime,
  4: set<string> tags,
  5: optional MetricValueType valueType
}

struct Event {
  1: string nameSpace,
  2: string name,
  3: i64 time,
  4: list<Attributes> attributes
}
