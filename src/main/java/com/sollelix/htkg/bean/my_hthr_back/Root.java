/*
 * Holds five String values for one entry, each stored and returned unchanged with no checks, so
 * all are null until set.
 */
package com.sollelix.htkg.bean.my_hthr_back;

public class Root {
    private String Title;
    private String ComName;
    private String BackContent;
    private String BackTime;
    private String H_Id;

    public String getH_Id() {
        return H_Id;
    }

    /**
     * The parameter is lowercase h_Id, so the bare name H_Id on the left refers to the field.
     */
    public void setH_Id(String h_Id) {
        H_Id = h_Id;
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

    public void setBackContent(String BackContent) {
        this.BackContent = BackContent;
    }
    public String getBackContent() {
        return BackContent;
    }

    public void setBackTime(String BackTime) {
        this.BackTime = BackTime;
    }
    public String getBackTime() {
        return BackTime;
    }

}
