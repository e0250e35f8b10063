package cn.com.drabevia.server.base;

/**
 * The client side of a protocol: encode builds the request, send writes it, decode reads the reply.
 */
public interface ParseSend extends ParseCall {

	void send(SessionContext ctx, RequestStream request) throws Exception;
}
