package uk.obdadex.booster.core.network.Model;

/**
 * Body of the CompleteTask call.
 */
public class CompleteMessage {
}
