/*
 * Holds five String values for one list entry, each stored and returned unchanged through its
 * setter and getter.
 */
package com.sollelix.htkg.bean.findjobs;

public class Root {
    private String H_Id;
    private String Title;
    private String ComName;
    /**
     * Time is a plain String with no parsing or format check, so comparing two values compares
     * text rather than points in time.
     */
    private String Time;
    private String ChinaNames;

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

    public void setTime(String Time) {
        this.Time = Time;
    }
    public String getTime() {
        return Time;
    }

    public void setChinaNames(String ChinaNames) {
        this.ChinaNames = ChinaNames;
    }
    public String getChinaNames() {
        return ChinaNames;
    }
}
