/*
 * Holds eight String values for one record through getter and setter pairs with no checks or
 * conversion, so each stays null until set.
 */
package com.sollelix.htkg.bean.details;

public class Zw {
    private String H_Id;
    private String Title;
    private String ComName;
    private String ChinaNames;
    private String Work;
    /**
     * Number is kept as a String, so any numeric use needs parsing by the caller and can fail on
     * non-numeric text.
     */
    private String Number;

    public String getPositionType() {
        return PositionType;
    }

    public void setPositionType(String positionType) {
        PositionType = positionType;
    }

    public String getPositionRequire() {
        return PositionRequire;
    }

    public void setPositionRequire(String positionRequire) {
        PositionRequire = positionRequire;
    }

    /**
     * These two fields are declared after the accessors that use them. Java allows this because
     * field order in a class body does not limit access from methods.
     */
    private String PositionType;
    private String PositionRequire;

    public void setH_Id(String H_Id) {
        this.H_Id = H_Id;
    }
    public String getH_Id() {
        return H_Id;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }
    public String getTitle() {
        return Title;
    }

    public void setComName(String ComName) {
        this.ComName = ComName;
    }
    public String getComName() {
        return ComName;
    }

    public void setChinaNames(String ChinaNames) {
        this.ChinaNames = ChinaNames;
    }
    public String getChinaNames() {
        return ChinaNames;
    }

    public void setWork(String Work) {
        this.Work = Work;
    }
    public String getWork() {
        return Work;
    }

    public void setNumber(String Number) {
        this.Number = Number;
    }
    public String getNumber() {
        return Number;
    }
}
