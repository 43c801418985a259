/*
 * Presenter contract bound to a view type, with explicit attach and detach.
 */
package uk.obdadex.booster.core;

public interface Presenter<T extends Presenter.View> {

    void onAttachView(T view);

    void onDetachView();

    interface View {}
}
