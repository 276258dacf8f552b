/*
 * Pairs a String H_Id with a Name; both stay null until set and are stored unchanged.
 */
package com.sollelix.htkg.bean.details;

public class ResRec {
    private String H_Id;
    private String Name;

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
}
