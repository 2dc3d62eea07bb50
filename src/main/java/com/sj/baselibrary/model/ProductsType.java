package com.sj.baselibrary.model;

/**
 * Product model of the app build.
 */
public enum ProductsType {
    F11
}
