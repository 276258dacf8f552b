/*
 * Carries a feedback submission of name, phone, email and free-text content through plain getters
 * and setters.
 */
package com.sollelix.htkg.bean.suggest_feedback;

public class Root {
    private String Name;
    private String Tel;
    /**
     * The underscore carries into the accessor names setE_Mail and getE_Mail, so callers must use
     * those exact names.
     */
    private String E_Mail;
    private String Content;
    public void setName(String Name) {
        this.Name = Name;
    }
    public String getName() {
        return Name;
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

    public void setContent(String Content) {
        this.Content = Content;
    }
    public String getContent() {
        return Content;
    }

}
