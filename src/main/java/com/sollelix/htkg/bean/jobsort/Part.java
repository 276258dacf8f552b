/*
 * Pairs an int H_Id with a Name, the same shape as the job package's Part, but the two are
 * separate classes and cannot be used in place of each other.
 */
package com.sollelix.htkg.bean.jobsort;

public class Part {
    private int H_Id;
    private String Name;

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

}
