/*
 * Marker interface that declares no methods.
 */
package uk.obdadex.booster.core.listeners;

public interface ActionCallbackNavigator {
}
