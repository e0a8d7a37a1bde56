/*
 * Declares start, the one method every presenter must have, even when it is empty, as in
 * OrderDetailPresenterImpl.
 */
package com.lanvador.wtzjzxj.base;

public interface BasePresenter {
    void start();
}
