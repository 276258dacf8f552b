/*
 * Mirrors Root in this package field for field, except that it holds Education where Root holds
 * EducationId. All eleven values are Strings stored and returned unchanged, and each is null until
 * set.
 */
package com.sollelix.htkg.bean.resume;

public class Root_ {

    private String RecId;
    private String Name;
    private String Sex;
    private String Marriage;
    private String Education;
    private String WorkExperience;
    private String Phone;
    private String EMail;
    private String Advantage;
    /**
     * Age is a String with no range or format check.
     */
    private String Age;
    /**
     * Phone and Tel are separate fields; nothing here copies or checks one against the other.
     */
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

    public String getEducation() {
        return Education;
    }

    /**
     * The lowercase parameter lets the bare name Education refer to the field without a this
     * qualifier.
     */
    public void setEducation(String education) {
        Education = education;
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

    /**
     * Uses the same unqualified assignment as setEducation, since the parameter name is lowercase.
     */
    public void setTel(String tel) {
        Tel = tel;
    }
}
