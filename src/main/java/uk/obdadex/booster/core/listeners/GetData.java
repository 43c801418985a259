/*
 * Looks up a Fragment by its item name.
 */
package uk.obdadex.booster.core.listeners;

import androidx.fragment.app.Fragment;

public interface GetData {
    Fragment GetFragment(String itemName);
}
