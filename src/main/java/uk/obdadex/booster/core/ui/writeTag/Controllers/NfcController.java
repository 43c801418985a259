package uk.obdadex.booster.core.ui.writeTag.Controllers;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;

/**
 * Keeps the tag an NFC intent discovered and writes a message to it. WriteTagActivity reads and
 * writes the tag itself, so nothing in the app creates one.
 */
public class NfcController {

    private final NdefMessage message;
    private Tag tag;

    public NfcController(NdefMessage message) {
        this.message = message;
    }

    public void readFromIntent(Intent intent) {
        tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
    }

    public void WriteNfc() {
        Ndef ndef = tag != null ? Ndef.get(tag) : null;
        if (ndef == null) return;
        try {
            ndef.connect();
            ndef.writeNdefMessage(message);
            ndef.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
