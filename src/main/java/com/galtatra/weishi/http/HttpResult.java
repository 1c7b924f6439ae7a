package com.galtatra.weishi.http;

/**
 * 一次网络请求的结果：成功时带结果对象，失败时带错误信息。A new result is a failure.
 */
public class HttpResult {
	private boolean success = false;
	private Object result = null;
	private String error = null;
	private int total = 0;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	/**
	 * On success obj is the result; on failure it is the error message.
	 */
	public void setResult(boolean success, Object obj) {
		this.success = success;
		if (success) {
			result = obj;
		} else {
			error = obj == null ? null : obj.toString();
		}
	}

	public Object getReuslt() {
		return result;
	}

	public String getError() {
		return error;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getTotal() {
		return total;
	}
}
