package com.zendenor.highpin.tool.caches.weex;

/**
 * Local cache of weex bundle files: seeded once from the bundled assets, then refreshed from the
 * remote config.
 */
public interface WeexFileCacheManager {
    /** whether the bundled files were already copied into the cache */
    boolean assetCopied();

    /** copies every file of the assets folder into the cache */
    void initFromAsset(String assetDir);

    /** when true, only the bundled files are used and the remote config isn't fetched */
    boolean useAssetOnly();

    /** downloads the entry's file in the background when it is newer than the cached one */
    void scheduleUpdate(WeexConfigDomain config);

    /**
     * the path to load a bundle from: "file://..." of the cached file, else the remote url, else
     * "" when the file is unknown
     */
    String getReliableFilePath(String fileName);
}
