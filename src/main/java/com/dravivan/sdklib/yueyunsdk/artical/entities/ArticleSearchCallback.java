/*
 * Immutable result of an article search: the matching articles and an error code, both set in the
 * constructor. The list is kept as passed, not copied.
 */
package com.dravivan.sdklib.yueyunsdk.artical.entities;

import java.util.List;

/**
 * 文章搜索回调
 */
public class ArticleSearchCallback {
    private List<Artical> articals;
    private int errorCode;

    public ArticleSearchCallback(List<Artical> articals, int errorCode) {
        this.articals = articals;
        this.errorCode = errorCode;
    }

    public List<Artical> getArticals() {
        return articals;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
