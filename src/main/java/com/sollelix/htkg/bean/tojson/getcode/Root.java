/*
 * Holds an email, a phone and a state string as plain properties with no checks.
 */
package com.sollelix.htkg.bean.tojson.getcode;

public class Root {
    private String E_Mail;
    private String Tel;
    private String State;
    public void setE_Mail(String E_Mail) {
        this.E_Mail = E_Mail;
    }
    public String getE_Mail() {
        return E_Mail;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }

    public String getState() {
        return State;
    }

    /**
     * The lowercase parameter state is assigned to the field State, which getState returns.
     */
    public void setState(String state) {
        State = state;
    }
    public String getTel() {
        return Tel;
    }

}
