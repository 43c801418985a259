/*
 * Declares a barcode capture activity that adds nothing to the library's CaptureActivity.
 */
package com.obdadex.nsyspics.ui;

import com.journeyapps.barcodescanner.CaptureActivity;

public class PortraitOrientationActivity extends CaptureActivity {
}
