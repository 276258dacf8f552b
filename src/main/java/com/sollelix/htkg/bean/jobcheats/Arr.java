/*
 * Plain holder for one tip, with a getter and setter per field and no checks; any value, null
 * included, is stored as given.
 */
package com.sollelix.htkg.bean.jobcheats;

/**
 * One tip: its title and its HTML body, each null until set.
 */
public class Arr {
    private String Title;
    private String Content;

    public void setTitle(String Title) {
        this.Title = Title;
    }
    public String getTitle() {
        return Title;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }
    public String getContent() {
        return Content;
    }
}
