/*
 * Holds a person's profile record: name, sex, marriage and education codes, work experience,
 * phone, email, advantage text, age and a list of integer ids, each behind a plain getter and
 * setter with no checks.
 */
package com.sollelix.htkg.bean.sub;

import java.util.List;

public class Root {
    private String Name;
    private String Sex;
    /**
     * Int fields such as Marriage, EducationId and Age read as 0 until set, so 0 cannot be told
     * apart from an unset value.
     */
    private int Marriage;
    private int EducationId;
    private String WorkExperience;
    private String Phone;
    private String EMail;
    private String Advantage;
    private int Age;
    /**
     * setRecId keeps the caller's list reference and getRecId hands back that same object, so
     * changes made through either side are shared; it stays null until set.
     */
    private List<Integer> RecId;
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


    public void setMarriage(int Marriage) {
        this.Marriage = Marriage;
    }
    public int getMarriage() {
        return Marriage;
    }
    public void setEducationId(int EducationId) {
        this.EducationId = EducationId;
    }
    public int getEducationId() {
        return EducationId;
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
    public void setAge(int Age) {
        this.Age = Age;
    }
    public int getAge() {
        return Age;
    }
    public void setRecId(List<Integer> RecId) {
        this.RecId = RecId;
    }
    public List<Integer> getRecId() {
        return RecId;
    }

}
