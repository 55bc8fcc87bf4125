package com.gardavik.stocktrainer.data;

/**
 * Reply of the server to a password recovery request. Filled by PasswordRecoveryResponseParser.
 * The password comes encrypted; LoginFragment decrypts it with MCrypt.
 */
public class PasswordRecoveryDataModel {
	public String status;
	public String message;
	public String email;
	public int type;
	public String encryptedPassword;
	public int code;

	public PasswordRecoveryDataModel() {

	}

	public String getStatus() {
		return status;
	}
	public String getMessage() {
		return message;
	}
	public String getEncryptedPassword() {
		return encryptedPassword;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setEncryptedPassword(String encryptedPassword) {
		this.encryptedPassword = encryptedPassword;
	}
	public void setCode(int code) {
		this.code = code;
	}
}
