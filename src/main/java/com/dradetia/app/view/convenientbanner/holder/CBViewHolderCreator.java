/*
 * Factory that supplies a new page holder each time createHolder is called.
 */
package com.dradetia.app.view.convenientbanner.holder;

/**
 * 每一页调用一次createHolder，得到该页自己的Holder。
 */
public interface CBViewHolderCreator<H> {

    H createHolder();
}
