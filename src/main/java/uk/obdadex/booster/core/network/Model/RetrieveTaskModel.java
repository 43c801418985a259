package uk.obdadex.booster.core.network.Model;

/**
 * Reply of the RetrieveTasksList call.
 */
public class RetrieveTaskModel {
}
