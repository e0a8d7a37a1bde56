/*
 * A generic view contract whose one required method receives the presenter; attachPresenter
 * forwards a presenter of any type to it.
 */
package com.lanvador.wtzjzxj.base;

/**
 * View side of a contract. Presenters register with attachPresenter(this), which hands the
 * presenter on to setPresenter; anything but a T fails with ClassCastException there.
 */
public interface BaseView<T> {

    void setPresenter(T presenter);

    @SuppressWarnings("unchecked")
    default void attachPresenter(Object presenter) {
        setPresenter((T) presenter);
    }
}
