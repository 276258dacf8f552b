/*
 * Groups one Zw and one Gs. Either stays null unless its setter has run, so callers must check
 * before reading through it.
 */
package com.sollelix.htkg.bean.details;

public class Root {
    private Zw Zw;
    private Gs Gs;

    public void setZw(Zw Zw) {
        this.Zw = Zw;
    }
    public Zw getZw() {
        return Zw;
    }

    public void setGs(Gs Gs) {
        this.Gs = Gs;
    }
    public Gs getGs() {
        return Gs;
    }
}
