/*
 * Holds a telephone number, e-mail and code as Strings with plain getters and setters; unset
 * values stay null.
 */
package com.sollelix.htkg.bean.checkcode;

public class Root {
	private String Tel;
	private String E_Mail;
	private String Code;
	public void setTel(String Tel) {
		this.Tel = Tel;
	}
	public String getTel() {
		return Tel;
	}
	
	public void setE_Mail(String E_Mail) {
		this.E_Mail = E_Mail;
	}
	public String getE_Mail() {
		return E_Mail;
	}
	
	public void setCode(String Code) {
		this.Code = Code;
	}
	public String getCode() {
		return Code;
	}
	
}
