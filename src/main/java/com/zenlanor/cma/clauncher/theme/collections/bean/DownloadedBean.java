/*
 * Pairs two strings, amrPath and cover, as a plain holder; both stay null until their setters run,
 * and nothing validates them.
 */
package com.zenlanor.cma.clauncher.theme.collections.bean;

public class DownloadedBean {
    private String amrPath;
    private String cover;

    public String getAmrPath() {
        return amrPath;
    }

    public String getCover() {
        return cover;
    }

    public void setAmrPath(String amrPath) {
        this.amrPath = amrPath;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
