/*
 * Holds five String values for one entry through getter and setter pairs that store and return
 * each value unchanged, so all are null until set.
 */
package com.sollelix.htkg.bean.my_hthr_log;

public class Root {
    private String H_Id;
    private String Title;
    private String Adress;
    private String ComName;
    /**
     * Time is a plain String with no parsing or format check.
     */
    private String Time;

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

    public void setAdress(String Adress) {
        this.Adress = Adress;
    }
    public String getAdress() {
        return Adress;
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

}
