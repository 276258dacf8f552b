/*
 * Models a three-level tree of plain data: a Root with title, content and But strings owns a list
 * of ProLst groups, each group has a CName and a list of Plst entries, and each entry pairs a
 * title with an integer H_Id. No getter copies or checks its list, so callers share the stored
 * list.
 */
package com.sollelix.htkg.bean.cyzx;

import java.util.List;

public class Root {
    private String Title;
    private String Cont;
    private String But;
    /**
     * Null until setProLst is called.
     */
    private List<ProLst> ProLst;

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getTitle() {
        return Title;
    }

    public void setCont(String Cont) {
        this.Cont = Cont;
    }

    public String getCont() {
        return Cont;
    }

    public void setBut(String But) {
        this.But = But;
    }

    public String getBut() {
        return But;
    }

    public void setProLst(List<ProLst> ProLst) {
        this.ProLst = ProLst;
    }

    public List<ProLst> getProLst() {
        return ProLst;
    }

    public static class ProLst {
        private String CName;
        private List<Plst> Plst;

        public void setCName(String CName) {
            this.CName = CName;
        }

        public String getCName() {
            return CName;
        }

        public void setPlst(List<Plst> Plst) {
            this.Plst = Plst;
        }

        public List<Plst> getPlst() {
            return Plst;
        }

        public static class Plst {
            private String Title;
            /**
             * As an int, H_Id reads 0 when never set, not null.
             */
            private int H_Id;

            public void setTitle(String Title) {
                this.Title = Title;
            }

            public String getTitle() {
                return Title;
            }

            public void setH_Id(int H_Id) {
                this.H_Id = H_Id;
            }

            public int getH_Id() {
                return H_Id;
            }
        }
    }
}
