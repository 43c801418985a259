/*
 * Callback with one method that takes no arguments and returns nothing.
 */
package uk.obdadex.booster.core.functions.interfaces;

public interface PermissionsListener {
    void getPermissions();
}
