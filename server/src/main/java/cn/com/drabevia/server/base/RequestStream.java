/*
 * A holder for one connection's input and output streams and the object they came from. Its fields
 * are set and read through plain setters and getters, with no checks.
 */
package cn.com.drabevia.server.base;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The streams of one connection, and its source (the socket).
 */
public class RequestStream {

	/**
	 * Typed as Object, so callers must cast it to the actual source type.
	 */
	private Object dataSource;

	private InputStream inputStream;

	private OutputStream outputStream;

	public Object getDataSource() {
		return dataSource;
	}

	public void setDataSource(Object dataSource) {
		this.dataSource = dataSource;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public OutputStream getOutputStream() {
		return outputStream;
	}

	public void setOutputStream(OutputStream outputStream) {
		this.outputStream = outputStream;
	}
}
