/*
 * Mutable holder for a grey flag, a code, a URL and a numeric id. Setters fill it after the empty
 * constructor, and fields never set stay false, null, null and 0.
 */
package com.mm.android.mobilecommon.entity;

public class GreyReleaseBean {
    private boolean grey;
    private String code;
    private String url;
    private long id;
    public GreyReleaseBean(){

    }

    public void setGrey(boolean grey) {
        this.grey = grey;
    }

    public boolean isGrey() {
        return grey;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

}
