/*
 * Carries nine values for one record, eight Strings and a list of ResRec entries, through getter
 * and setter pairs that store and return references unchanged. None is checked, so all start as
 * null.
 */
package com.sollelix.htkg.bean.details;

import java.util.List;

public class Gs {
    private String H_Id;
    private String Name;
    private String Industry;
    private String Scale;
    private String Nature;
    private String Address;
    private String Url;
    private String Intro;
    /**
     * The field shares its name with its element type; Java reads ResRec in the type position as
     * the class, so both uses compile.
     */
    private List<ResRec> ResRec;

    public void setH_Id(String H_Id) {
        this.H_Id = H_Id;
    }
    public String getH_Id() {
        return H_Id;
    }

    public void setName(String Name) {
        this.Name = Name;
    }
    public String getName() {
        return Name;
    }

    public void setIndustry(String Industry) {
        this.Industry = Industry;
    }
    public String getIndustry() {
        return Industry;
    }

    public void setNature(String Nature) {
        this.Nature = Nature;
    }
    public String getNature() {
        return Nature;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }
    public String getAddress() {
        return Address;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }
    public String getUrl() {
        return Url;
    }

    public void setIntro(String Intro) {
        this.Intro = Intro;
    }
    public String getIntro() {
        return Intro;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through getResRec.
     */
    public void setResRec(List<ResRec> ResRec) {
        this.ResRec = ResRec;
    }
    public List<ResRec> getResRec() {
        return ResRec;
    }

    public void setScale(String Scale) {
        this.Scale = Scale;
    }
    public String getScale() {
        return Scale;
    }
}
