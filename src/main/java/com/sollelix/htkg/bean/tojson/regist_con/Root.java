/*
 * Gathers registration data (a class string, name, email, phone, password and code), each stored
 * and returned as given with no validation.
 */
package com.sollelix.htkg.bean.tojson.regist_con;

public class Root {

    private String Class;
    private String Name;
    private String E_Mail;
    private String Tel;
    private String Pwd;

    private String Code;
    /**
     * The getter is lowercase getclass because Object.getClass is final and cannot be redeclared
     * to return a String, so the Class field is read only through this name.
     */
    public String getclass() {
        return Class;
    }

    public void setClass(String s) {
        this.Class = s;
    }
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
    public void setPwd(String Pwd) {
        this.Pwd = Pwd;
    }
    public String getPwd() {
        return Pwd;
    }
    public void setCode(String Code) {
        this.Code = Code;
    }
    public String getCode() {
        return Code;
    }

}
