/*
 * Carries one request through decoding, command execution and encoding. Fields read from the
 * message go into the map itself, which is a raw HashMap. The typed members hold the trade code,
 * error code and message, parameter lists, raw byte arrays, the encoding, and links to the
 * connection's streams, the serving service and the application registry. clearRef() nulls only
 * those three links and leaves the request data in place.
 */
package cn.com.drabevia.server.base;

import java.util.HashMap;
import java.util.List;

/**
 * The data of one request: the fields a parser reads go into the map, the rest into the members.
 */
public class SessionContext extends HashMap {
	/**
	 * HashMap is Serializable, so a subclass declares its own serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;

	private String sn;
	/**
	 * Links back to the registry, so code handling a request can look up other services by name.
	 */
	private Application application;
	private Service service;
	private String encoding;
	private String errorCode;
	private String errorMsg;
	private String tradeCode;
	private List inputParamsList;
	private List outPutParamsList;
	/**
	 * The connection's streams, which ParseCall.decode and encode are given alongside this
	 * context.
	 */
	private RequestStream requestStream;
	private byte[] parseData;
	private byte[] buildData;
	private byte[] inputHead;

	/**
	 * Drops the references to the connection and the registry at the end of a request.
	 */
	public void clearRef() {
		// After clearRef, getRequestStream, getApplication and getService return null, while the
		// map entries and data members keep their values.
		requestStream = null;
		application = null;
		service = null;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public Application getApplication() {
		return application;
	}

	public void setApplication(Application application) {
		this.application = application;
	}

	public Service getService() {
		return service;
	}

	public void setService(Service service) {
		this.service = service;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getTradeCode() {
		return tradeCode;
	}

	public void setTradeCode(String tradeCode) {
		this.tradeCode = tradeCode;
	}

	public List getInputParamsList() {
		return inputParamsList;
	}

	public void setInputParamsList(List inputParamsList) {
		this.inputParamsList = inputParamsList;
	}

	public List getOutPutParamsList() {
		return outPutParamsList;
	}

	public void setOutPutParamsList(List outPutParamsList) {
		this.outPutParamsList = outPutParamsList;
	}

	public RequestStream getRequestStream() {
		return requestStream;
	}

	public void setRequestStream(RequestStream requestStream) {
		this.requestStream = requestStream;
	}

	public byte[] getParseData() {
		return parseData;
	}

	public void setParseData(byte[] parseData) {
		this.parseData = parseData;
	}

	public byte[] getBuildData() {
		return buildData;
	}

	public void setBuildData(byte[] buildData) {
		this.buildData = buildData;
	}

	public byte[] getInputHead() {
		return inputHead;
	}

	public void setInputHead(byte[] inputHead) {
		this.inputHead = inputHead;
	}
}
