/*
 * Plain holder for contact details: name, e-mail, telephone, URL and address, each a String with a
 * getter and setter. Nothing is validated, and unset fields stay null.
 */
package com.sollelix.htkg.bean.aboutus;

public class Root {
	private String Name;
	private String E_Mail;
	private String Tel;
	private String Url;
	private String Adress;
	public void setName(String Name) {
		this.Name = Name;
	}
	public String getName() {
		return Name;
	}
	
	public void setE_Mail(String E_Mail) {
		this.E_Mail = E_Mail;
	}
	public String getE_Mail() {
		return E_Mail;
	}
	
	public void setTel(String Tel) {
		this.Tel = Tel;
	}
	public String getTel() {
		return Tel;
	}
	
	public void setUrl(String Url) {
		this.Url = Url;
	}
	public String getUrl() {
		return Url;
	}
	
	public void setAdress(String Adress) {
		this.Adress = Adress;
	}
	public String getAdress() {
		return Adress;
	}
	
}
