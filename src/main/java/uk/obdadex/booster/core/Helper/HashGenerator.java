/*
 * Produces a URL-safe Base64 string for a SHA-256 value. The value is taken from text served by a
 * download host or, when no text comes back, computed from a file downloaded instead. getHash
 * tries the host from Constants and then a fixed fallback host. For each host it first asks
 * DownloadHash for the text, then DownloadApp for a file, which is saved under nsys/cache in the
 * Pictures folder. Exceptions are caught and logged inside each method rather than thrown to the
 * caller.
 */
package uk.obdadex.booster.core.Helper;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

import uk.obdadex.booster.core.data.Constants;

@SuppressWarnings("all")
public class HashGenerator {

    private Context context;
    /**
     * Set once a file from the current host has been saved. While it is true, later getHash calls
     * on this instance skip both download blocks.
     */
    private Boolean downloadApp;

    public HashGenerator(Context context) {
        this.context = context;
        this.downloadApp = false;
    }

    public String getHash(){
        File f = null;
        FileInputStream fis = null;
        FileChannel fc = null;
        String base64 = null;
        try {
            if(!this.downloadApp) {
                String url = "https://diag." + Constants.CURRENT_HOST + "/Assistant?n=NSYSTestPro.sha256";
                Log.e("URL", url);
                base64 = DownloadHash(url);
                // An empty or failed hash response gives null and moves on to downloading the
                // file.
                if(base64 == null){
                    url = "https://diag." + Constants.CURRENT_HOST + "/a?n=papk";
                    Log.e("URL", url);
                    f = DownloadApp(url);
                    if(f != null){
                        this.downloadApp = true;
                    }
                }
            }
            // The fallback host is tried only when the current host gave neither text nor a file.
            if (!this.downloadApp && base64 == null) {
                String url = "https://diag.vendor-tools.example/Assistant?n=NSYSTestPro.sha256";
                Log.e("URL", url);
                base64 = DownloadHash(url);
                if (base64 == null) {
                    url = "https://diag.vendor-tools.example/a?n=papk";
                    Log.e("URL", url);
                    f = DownloadApp(url);
                }
            }
            if (base64 != null) {
                // Makes the text URL-safe: whitespace is removed, + becomes -, / becomes _ and
                // padding is dropped, so "ab+/==" becomes "ab-_".
                base64 = base64.replaceAll("\\s", "").replace("+", "-").replace("/", "_").replace("=", "");
            } else {
                fis = new FileInputStream(f);
                fc = fis.getChannel();
                int size = (int) fc.size();
                MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, size);
                // A file from the fallback host is read as the hash text, byte by byte, and is not
                // hashed; it is put in the same URL-safe form.
                if (!this.downloadApp) {
                    base64 = "";
                    while (bb.remaining() > 0) {
                        base64 += (char) bb.get();
                    }
                    base64 = base64.replaceAll("\\s", "").replace("+", "-").replace("/", "_").replace("=", "");
                } else {
                    // A file from the current host is hashed whole with SHA-256. Base64.DEFAULT
                    // adds line breaks, which the whitespace strip below removes.
                    byte[] b = new byte[size];
                    bb.get(b);

                    MessageDigest md = MessageDigest.getInstance("SHA-256");
                    base64 = new String(Base64.encode(md.digest(b), Base64.DEFAULT));
                    base64 = base64.replaceAll("\\s", "").replace("+", "-").replace("/", "_").replace("=", "");
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fc != null) {
                    fc.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return base64;
    }

    /**
     * Reads the whole response in 1024-byte chunks, decoding each with the default charset and
     * appending it. Returns null if nothing was read or when one of the caught exceptions occurs.
     */
    private String DownloadHash(String URL) {
        String Base64 = null;
        try {
            URL url = new URL(URL);
            InputStream in = url.openStream();
            DataInputStream inStream = new DataInputStream(in);

            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            while (true) {
                int bytesRead = inStream.read(buffer);
                if (bytesRead > 0) {
                    Base64 = (Base64 == null ? "" : Base64) + new String(buffer, 0, bytesRead);
                    Log.e("baseeeeee64", Base64);
                } else {
                    break;
                }
            }
            Log.e("baseeeeee64", String.valueOf(Base64));
            return Base64;
        } catch (FileNotFoundException e) {
            Log.e("File not found", e.toString());
        } catch (MalformedURLException e) {
            Log.e("SYNC getUpdate", "malformed url error", e);
        } catch (IOException e) {
            Log.e("SYNC getUpdate", "io error", e);
        } catch (SecurityException e) {
            Log.e("SYNC getUpdate", "security error", e);
        }
        return null;
    }

    /**
     * Streams the response into nsys/cache/data, creating the folder if needed and replacing any
     * earlier file. Returns that file, or null when one of the caught exceptions occurs.
     */
    private File DownloadApp(String URL) {
        try {
            URL url = new URL(URL);
            InputStream in = url.openStream();
            DataInputStream inStream = new DataInputStream(in);

            int bufferSize = 1024;
            int bytesRead = 0;
            byte[] buffer = new byte[bufferSize];

            File sdCard = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/nsys/" + "cache");
            if (!sdCard.exists()) {
                sdCard.mkdirs();
            }
            File outputFile = new File(sdCard, "data");
            FileOutputStream fos = new FileOutputStream(outputFile, false);
            while ((bytesRead = inStream.read(buffer)) > 0) {
                fos.write(buffer, 0, bytesRead);
            }
            return outputFile;
        } catch (FileNotFoundException e) {
            Log.e("File not found", e.toString());
        } catch (MalformedURLException e) {
            Log.e("SYNC getUpdate", "malformed url error", e);
        } catch (IOException e) {
            Log.e("SYNC getUpdate", "io error", e);
        } catch (SecurityException e) {
            Log.e("SYNC getUpdate", "security error", e);
        }
        return null;
    }

}
