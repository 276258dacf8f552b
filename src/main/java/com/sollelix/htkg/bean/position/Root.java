/*
 * Pairs a String Code with ChinaNames. Both are stored and returned unchanged, and neither is
 * checked against the other.
 */
package com.sollelix.htkg.bean.position;

public class Root {
    private String Code;
    private String ChinaNames;

    public void setChinaNames(String ChinaNames) {
        this.ChinaNames = ChinaNames;
    }

    public String getChinaNames() {
        return ChinaNames;
    }


    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getCode() {
        return Code;
    }
}
