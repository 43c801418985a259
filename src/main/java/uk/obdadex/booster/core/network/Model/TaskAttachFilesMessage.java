package uk.obdadex.booster.core.network.Model;

/**
 * Task-shaped body of the AttachFiles call.
 */
public class TaskAttachFilesMessage {
}
