/*
 * Pairs a String H_Id with a Name, both null until set; nothing here checks or converts either
 * value.
 */
package com.sollelix.htkg.bean.holdsearch_brfore;

public class Root {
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
