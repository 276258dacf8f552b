/*
 * Holds two ints, maxpage and length, plus a list of Arr entries. Both ints default to 0, and
 * nothing here keeps length equal to the list size or within maxpage.
 */
package com.sollelix.htkg.bean.jobcheats;

import java.util.List;

public class Root {
    private int maxpage;
    private int length;
    private List<Arr> arr;

    public void setArr(List<Arr> arr) {
        this.arr = arr;
    }
    public List<Arr> getArr() {
        return arr;
    }

    public void setMaxpage(int maxpage) {
        this.maxpage = maxpage;
    }
    public int getMaxpage() {
        return maxpage;
    }

    public void setLength(int length) {
        this.length = length;
    }
    public int getLength() {
        return length;
    }
}
