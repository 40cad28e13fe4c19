package com.zendenor.highpin.tool.caches.weex;

/**
 * One entry of the weex update config (SeekerNew/GetWeexJsonUpdateInfo, parsed with fastjson): a
 * bundle file name, its version and where to download it.
 */
public class WeexConfigDomain {
    /** bundle file name, e.g. "help.list.weex.js" */
    private String name;
    /** version of the bundle at url; a higher one replaces the cached file */
    private int version;
    /** download address of the bundle */
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "WeexConfigDomain{name=" + name + ", version=" + version + ", url=" + url + "}";
    }
}
