// Stand-in for the video transcoder (no served package does this work here, and it would outgrow
// its one caller): convertVideo writes the source video to dst unchanged and returns true.
package uk.obdadex.booster.core.functions.compressor.video;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class MediaController {

    private static MediaController instance;

    public static synchronized MediaController getInstance() {
        if (instance == null) instance = new MediaController();
        return instance;
    }

    public boolean convertVideo(String sourcePath, String destinationPath, int quality) {
        try {
            Files.copy(new File(sourcePath).toPath(), new File(destinationPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
