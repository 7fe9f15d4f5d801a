// Stand-in for Glide (com.bumptech.glide): cache strategies; the stand-in keeps no cache, so they are names only.
package com.bumptech.glide.load.engine;

public final class DiskCacheStrategy {
    public static final DiskCacheStrategy ALL = new DiskCacheStrategy();

    private DiskCacheStrategy() {
    }
}
