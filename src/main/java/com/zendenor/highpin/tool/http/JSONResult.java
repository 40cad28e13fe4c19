package com.zendenor.highpin.tool.http;

/**
 * One answer of the server as JSONClient reads it: the numeric code (0 for the envelope's
 * "000000", the server's own code otherwise, -1 when no answer came), the message as info, and
 * the "body" as data. A new JSONResult() is a success without data.
 */
public class JSONResult {
	/** No answer: the request failed or the reply was not the server's envelope. */
	public static final int NETWORK_ERROR = -1;

	private int code;
	private String info = "";
	private Object data;

	public JSONResult() {
	}

	public JSONResult(Object data) {
		this.data = data;
	}

	public JSONResult(int code, String info, Object data) {
		this.code = code;
		this.info = info == null ? "" : info;
		this.data = data;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info == null ? "" : info;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/** The server accepted the request. */
	public boolean isValid() {
		return code == 0;
	}

	public boolean hasData() {
		return data != null;
	}

	/** Accepted and carrying a body. */
	public boolean hasValidData() {
		return isValid() && hasData();
	}

	@Override
	public String toString() {
		return "JSONResult{code=" + code + ", info=" + info + ", data=" + data + "}";
	}
}
