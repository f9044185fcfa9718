/* Stand-in replacement for the IBPS platform's cloud result wrapper (com.lc.ibps.cloud.entity.APIResult): carries the data, state code and message of a service call. */
package com.lc.ibps.cloud.entity;

/**
 * 
 * <pre> 
 * 描述：服务调用结果
 * </pre>
 */
public class APIResult<T> {

	public static final int SUCCESS = 200;
	public static final int FAILED = 500;

	private int state = SUCCESS;
	private String message = "OK";
	private String cause;
	private T data;

	public APIResult() {
	}

	public APIResult(T data) {
		this.data = data;
	}

	public static <T> APIResult<T> failed(String cause) {
		APIResult<T> result = new APIResult<T>();
		result.state = FAILED;
		result.message = cause;
		result.cause = cause;
		return result;
	}

	public boolean isSuccess() {
		return state == SUCCESS;
	}

	public boolean isFailed() {
		return !isSuccess();
	}

	public int getState() {
		return state;
	}

	public String getMessage() {
		return message;
	}

	public String getCause() {
		return cause;
	}

	public T getData() {
		return data;
	}

}
