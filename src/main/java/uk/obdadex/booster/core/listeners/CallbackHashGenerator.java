/*
 * Callback that receives the generated file hash as a string.
 */
package uk.obdadex.booster.core.listeners;

public interface CallbackHashGenerator {
    void CompleteGenerate(String fileHash);

}
