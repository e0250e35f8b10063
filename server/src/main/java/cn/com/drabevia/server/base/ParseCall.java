package cn.com.drabevia.server.base;

/**
 * Reads a request from the stream into the context, and writes the reply from it.
 */
public interface ParseCall {

	void decode(SessionContext ctx, RequestStream request) throws Exception;

	void encode(SessionContext ctx, RequestStream request) throws Exception;
}
