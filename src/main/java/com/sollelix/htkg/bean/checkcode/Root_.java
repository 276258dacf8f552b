/*
 * Carries the same telephone, e-mail and code fields as checkcode.Root plus a pwd string, all with
 * plain getters and setters. The two classes share no type, so one cannot be passed where the
 * other is expected.
 */
package com.sollelix.htkg.bean.checkcode;

public class Root_ {
    private String Tel;
    private String E_Mail;
    private String Code;
    private String pwd;

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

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
