/*
 * Holds an int H_Id, a Name and a list of this package's Part entries. The list is stored and
 * returned by reference, and H_Id reads 0 until set.
 */
package com.sollelix.htkg.bean.jobsort;

import java.util.List;

public class Root {
    private int H_Id;
    private String Name;
    private List<Part> Part;

    public void setH_Id(int H_Id) {
        this.H_Id = H_Id;
    }
    public int getH_Id() {
        return H_Id;
    }

    public void setName(String Name) {
        this.Name = Name;
    }
    public String getName() {
        return Name;
    }

    public void setPart(List<Part> Part) {
        this.Part = Part;
    }
    public List<Part> getPart() {
        return Part;
    }

}
