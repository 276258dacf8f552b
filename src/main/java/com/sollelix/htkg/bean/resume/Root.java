/*
 * Holds eleven String values for one record through getter and setter pairs that store and return
 * each value unchanged. None is checked, so each stays null until its setter runs.
 */
package com.sollelix.htkg.bean.resume;

public class Root {
    private String RecId;
    private String Name;
    private String Sex;
    private String Marriage;
    /**
     * EducationId is the one field where this class differs from Root_ in the same package, which
     * holds Education instead. The other ten fields match by name, and no code here converts one
     * class into the other.
     */
    private String EducationId;
    private String WorkExperience;
    private String Phone;
    private String EMail;
    private String Advantage;
    /**
     * Age is a String, so any numeric use needs parsing by the caller.
     */
    private String Age;
    private String Tel;

    public void setName(String Name) {
        this.Name = Name;
    }
    public String getName() {
        return Name;
    }

    public void setSex(String Sex) {
        this.Sex = Sex;
    }
    public String getSex() {
        return Sex;
    }

    public void setMarriage(String Marriage) {
        this.Marriage = Marriage;
    }
    public String getMarriage() {
        return Marriage;
    }

    public String getEducationId() {
        return EducationId;
    }

    /**
     * Assigns through the capitalised field name because the parameter is lowercase, as setTel
     * also does.
     */
    public void setEducationId(String educationId) {
        EducationId = educationId;
    }

    public void setWorkExperience(String WorkExperience) {
        this.WorkExperience = WorkExperience;
    }
    public String getWorkExperience() {
        return WorkExperience;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }
    public String getPhone() {
        return Phone;
    }

    public void setEMail(String EMail) {
        this.EMail = EMail;
    }
    public String getEMail() {
        return EMail;
    }

    public void setAdvantage(String Advantage) {
        this.Advantage = Advantage;
    }
    public String getAdvantage() {
        return Advantage;
    }

    public void setAge(String Age) {
        this.Age = Age;
    }
    public String getAge() {
        return Age;
    }

    public void setRecId(String RecId) {
        this.RecId = RecId;
    }
    public String getRecId() {
        return RecId;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }
}
