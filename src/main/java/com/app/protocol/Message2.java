/*
 * Holds the parameters of one transfer request (operation, user id, code, file path, token, host
 * and port) as plain fields with accessors, while subclasses supply status reporting, the current
 * state and the cipher key. FileTask reads these fields to build its requests and stores the token
 * the server returns.
 */
package com.app.protocol;

/**
 * Transfer request message.
 * 
 */
public abstract class Message2 {

	/**
	 * FileTask calls this with a status code and two numbers; for progress it passes bytes done
	 * and total size, otherwise zeros.
	 */
	public abstract void updateStatus(int state, int value1, int value2);

	public abstract int getState();

	public abstract byte[] getCipherKey();

	private int operation;
	private int userId;
	private String code;
	private String filePath;
	private String token;
	private String host;
	private int port;

	public void setPort(int port) {
		this.port = port;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setOperation(int operation) {
		this.operation = operation;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getHost() {
		return host;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getPort() {
		return port;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * @return the token
	 */
	public String getToken() {
		return token;
	}

	/**
	 * @return the filePath
	 */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @return the operation
	 */
	public int getOperation() {
		return operation;
	}

	/**
	 * @return the userID
	 */
	public int getUserId() {
		return userId;
	}
}
