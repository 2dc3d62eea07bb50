/*
 * Two plain constants with no fields; PHOTO has ordinal 0 and VIDEO ordinal 1.
 */
package com.valdelix.baselibrary.model;

/**
 * 远程相册类型：照片或视频
 */
public enum AlbumTag {
    PHOTO, VIDEO
}
