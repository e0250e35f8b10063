// The collector's service: the agent's config, and the chunks of messages.
namespace java com.ctrip.framework.clogging.domain.thrift

include "clogging_types.thrift"
include "kept.thrift"

struct GetConfigRequest {
  1: string appId,
  2: string hostIp
}

struct GetConfigResponse {
  1: clogging_types.ResultCode resultCode,
  2: optional kept.AgentConfig config
}

service FreewayCollector {
  GetConfigResponse getAgentConfig(1: GetConfigRequest request),
  clogging_types.ResultCode collect(1: kept.Chunk chunk)
}
