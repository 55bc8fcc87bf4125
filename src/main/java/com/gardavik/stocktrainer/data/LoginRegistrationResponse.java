package com.gardavik.stocktrainer.data;

/**
 * Reply of the server to a login or a registration: status, message, code and the country of the
 * account. Filled by LoginResponseParser and RegistrationResponseParser.
 */
public class LoginRegistrationResponse {
	/**
	 * "success", "true" or "yes" (any case) mean the call succeeded; the tasks check that.
	 */
	public String status;
	public String message;
	public int code;
	public String country;

	public LoginRegistrationResponse() {

	}

	public String getStatus() {
		return status;
	}
	public String getMessage() {
		return message;
	}
	public int getCode() {
		return code;
	}
	public String getCountry() {
		return country;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setCountry(String country) {
		this.country = country;
	}
}
