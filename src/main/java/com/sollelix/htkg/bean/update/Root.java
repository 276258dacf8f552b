/*
 * Describes an available update as parsed by UpdateService: a download URL, an integer version
 * code, a version name and a content text.
 */
package com.sollelix.htkg.bean.update;

public class Root {
    private String Url;
    /**
     * UpdateService compares this with the installed versionCode and starts a download only when
     * this is larger.
     */
    private int Code;
    private String VName;
    private String Content;
    public void setUrl(String Url) {
        this.Url = Url;
    }
    public String getUrl() {
        return Url;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }
    public int getCode() {
        return Code;
    }

    public void setVName(String VName) {
        this.VName = VName;
    }
    public String getVName() {
        return VName;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }
    public String getContent() {
        return Content;
    }

}
