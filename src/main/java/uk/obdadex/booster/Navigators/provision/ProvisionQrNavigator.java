/*
 * Forwards the QR screen's generate-QR request to the ProvisionCallbackNavigator given at
 * construction, which carries out the navigation.
 */
package uk.obdadex.booster.Navigators.provision;

import uk.obdadex.booster.core.listeners.ProvisionCallbackNavigator;
import uk.obdadex.booster.core.ui.provision.qr.ProvisionQrContract;

public class ProvisionQrNavigator implements ProvisionQrContract.Navigator {

    /**
     * Must be non-null, as clickGenerateQr calls it without a check.
     */
    private ProvisionCallbackNavigator provisionCallbackNavigator;

    public ProvisionQrNavigator(ProvisionCallbackNavigator provisionCallbackNavigator) {
        this.provisionCallbackNavigator = provisionCallbackNavigator;
    }

    @Override
    public void clickGenerateQr() {
        provisionCallbackNavigator.clickGenerateQr();
    }
}
