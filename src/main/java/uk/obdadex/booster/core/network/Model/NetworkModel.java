package uk.obdadex.booster.core.network.Model;

/**
 * One entry of the list that the Auth reply carries beside its token.
 */
public class NetworkModel {
}
