/*
 * Holds two Strings, playimg and playvideo, each stored and returned unchanged and null until set.
 */
package com.sollelix.htkg.bean.player;

public class Root {
    private String playimg;
    private String playvideo;

    public void setPlayimg(String playimg) {
        this.playimg = playimg;
    }
    public String getPlayimg() {
        return playimg;
    }

    public void setPlayvideo(String playvideo) {
        this.playvideo = playvideo;
    }
    public String getPlayvideo() {
        return playvideo;
    }
}
