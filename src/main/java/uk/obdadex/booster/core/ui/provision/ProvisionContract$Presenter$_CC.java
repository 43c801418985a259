package uk.obdadex.booster.core.ui.provision;

import uk.obdadex.booster.core.Presenter;

public final class ProvisionContract$Presenter$_CC {
    /**
     * Forwards the generic attach call and casts the view; any other View type throws
     * ClassCastException.
     */
    public static void $default$onAttachView(ProvisionContract.Presenter presenter, Presenter.View view) {
        presenter.onAttachView((ProvisionContract.View) view);
    }
}
