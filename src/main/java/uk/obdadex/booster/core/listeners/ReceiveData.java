/*
 * Receives JSON data together with an AppMode, a value and a position, and supplies an item ID.
 */
package uk.obdadex.booster.core.listeners;

import uk.obdadex.booster.core.data.enums.AppMode;

public interface ReceiveData {
   void onDataReceived(String json, AppMode mode, int value, int position);
   int callbackItemId();
}
