/*
 * Holds nine String values for one record, each with a plain getter and setter pair. There is no
 * validation, conversion or derived value, so every field stays null until its setter runs and
 * then reads back exactly what was last stored.
 */
package com.sollelix.htkg.bean.cyzx.details;

public class Root {
    private String Intro;
    private String Title;
    private String FTitle;
    private String Slogan;
    private String Distribute;
    private String Url;
    private String Principal;
    private String Phone;
    /**
     * Tel is kept apart from Phone, and nothing here copies one into the other or checks one
     * against the other.
     */
    private String Tel;

    public String getIntro() {
        return Intro;
    }

    /**
     * The parameter is lowercase, so the bare name Intro refers to the capitalised field and needs
     * no this qualifier, unlike the other setters.
     */
    public void setIntro(String intro) {
        Intro = intro;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }
    public String getTitle() {
        return Title;
    }

    public void setFTitle(String FTitle) {
        this.FTitle = FTitle;
    }
    public String getFTitle() {
        return FTitle;
    }

    public void setSlogan(String Slogan) {
        this.Slogan = Slogan;
    }
    public String getSlogan() {
        return Slogan;
    }

    public void setDistribute(String Distribute) {
        this.Distribute = Distribute;
    }
    public String getDistribute() {
        return Distribute;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }
    public String getUrl() {
        return Url;
    }

    public void setPrincipal(String Principal) {
        this.Principal = Principal;
    }
    public String getPrincipal() {
        return Principal;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }
    public String getPhone() {
        return Phone;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }
    public String getTel() {
        return Tel;
    }
}
