/*
 * Holds the image cache size limit in bytes (150000000 B, about 150 MB) and the cache directory
 * name.
 */
package com.dravalia.tea.util.glide.config;

public class GlideCatchConfig {
    /** 缓存大小（ B ） */
    public static final int GLIDE_CATCH_SIZE = 150000000;

    /** 缓存文件目录 */
    public static final String GLIDE_CARCH_DIR = "image_catch";
}
