/*
 * Data holder for a theme, keeping only the title background colour string.
 */
package com.evvovio.appplatform.common.bean;

/**
 * 主题
 */
public class ThemeStyle {

    private String titlebgcolor;

    public String getTitlebgcolor() {
        return titlebgcolor;
    }
}
