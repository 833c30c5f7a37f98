/*
 * Boots the web client. It decrypts and unzips packaged content from assets into the private "www"
 * directory, builds the web view with its client and chrome client, covers it with a full-screen
 * splash image, and loads index.html from that directory. The splash stays until hideSplash runs,
 * which the SplashScreen plugin does for its "hide" action. Back presses step through web history
 * rather than closing the activity. The static helpers below share one copy buffer, and they pass
 * the 32-byte marker through ServiceHolder.mainHandler, which MetroApplication must have set
 * first.
 */
package com.belsavik.metro.client;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belsavik.app.android.services.MetroWebViewClient;
import com.belsavik.common.core.io.impl.EntityProvider;
import com.belsavik.common.core.platform.services.ServiceHolder;
import com.mbta.mobileapp.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.cordova.DroidGap;
import org.apache.cordova.an;

public class MetroClientActivity extends DroidGap {

    /**
     * Set in onCreate; hideSplash sets it to null.
     */
    private ImageView splashView;
    /**
     * Single static copy buffer used by writeEntry for every extracted file, 4096 bytes per read.
     */
    private static byte[] buffer = new byte[4096];
    /**
     * Becomes true once hideSplash has run.
     */
    boolean splashHidden = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final Context context = this.getApplicationContext();

        // resData.mp3 is unpacked only when its first 32 bytes differ from the stored copy. The
        // copy is rewritten after a successful unpack so the next launch can skip it. wwwData.mp3 is
        // extracted on every launch; if that fails, the "www" directory keeps what was unpacked before.
        if (MetroClientActivity.needsResourceUnpack(context)) {
            // Non-null only when decryption, unzipping and the cordova.js copy all succeed. On
            // failure the stored marker stays old, so the next launch tries again.
            if (MetroClientActivity.extractWwwData(context, "resData.mp3") != null) {
                writeFirst32Bytes(context);
            }
        }
        // Both bundles unpack into the same "www" directory, and wwwData runs second, so its files
        // replace any resData files with the same path.
        File dir = MetroClientActivity.extractWwwData(context, "wwwData.mp3");
        if (dir == null) {
            dir = context.getDir("www", MODE_PRIVATE);
        }

        MetroWebView appView = new MetroWebView(this, this);

        // The client gets the same directory that index.html is loaded from.
        MetroWebViewClient webViewClient = new
            MetroWebViewClient(this, this.a, dir);

        an chromeClient = new an(this, appView);

        a(appView, webViewClient, chromeClient);

        splashView = new ImageView(this);
        splashView.setImageResource(R.drawable.splash);
        splashView.setScaleType(ImageView.ScaleType.FIT_XY);
        // addContentView places the splash over the content already set, filling the window, so it
        // hides the page until hideSplash.
        getWindow().addContentView(splashView,
                new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));

        Log.d("MetroClientActivity", "***************************************");
        Log.d("MetroClientActivity", "** Startup complete, all cordova now **");
        Log.d("MetroClientActivity", "***************************************");
        // Builds a file: URI for index.html inside dir.
        super.a(new File(dir, "index.html").toURI().toString());
    }

    public final void hideSplash() {
        splashHidden = true;
        // GONE also releases the splash's layout space. The reference is then dropped.
        splashView.setVisibility(View.GONE);
        splashView = null;
    }

    // Override onBackPress to instead go back to previous page if we can...

    @Override
    public void onBackPressed() {
        // With no history the press is ignored, because super.onBackPressed is never called.
        if (this.a.canGoBack()) {
            this.a.goBack();
        }
    }

    // Compares the stored first 32 bytes of the resource zip with those of the packaged one
    private static boolean needsResourceUnpack(Context context)
    {
        InputStream resourcesFirst32Bytes = null;
        InputStream packedResourcesFirst32Bytes = null;
        try
        {
            // A null stream means no marker was stored, as on a first launch, so unpacking is
            // required.
            resourcesFirst32Bytes = ServiceHolder.mainHandler.openInputStream("ZIP_FILE_FIRST_32_BYTES");

            if (resourcesFirst32Bytes == null)
            {
                Log.d("MetroClientActivity", "Existing resources believed to not exist, so unpacking resources zip");
                return true;
            }

            byte[] existingResourceBytes = readFirst32Bytes(resourcesFirst32Bytes);
            packedResourcesFirst32Bytes = context.getAssets().openFd("resData.mp3").createInputStream();
            byte[] packedResourceBytes = readFirst32Bytes(packedResourcesFirst32Bytes);

            // The first differing byte decides. For example, a difference at index 5 returns true
            // after five equal comparisons.
            for(int i = 0; i < 32; i++)
            {
                if (packedResourceBytes[i] != existingResourceBytes[i])
                {
                    Log.d("MetroClientActivity", "Resources have been found to differ at position " + i + ", going to unpack resources zip");
                    return true;
                }
            }
        }
        catch (IOException ex)
        {
            // The error is only printed, and control falls through to return false, so a read
            // failure skips unpacking.
            ex.printStackTrace();
        }
        finally
        {
            // Both streams are closed whichever path was taken; errors on close are ignored.
            if (packedResourcesFirst32Bytes != null)
            {
                try
                {
                    packedResourcesFirst32Bytes.close();
                }
                catch (IOException ex)
                {
                }
            }
            if (resourcesFirst32Bytes != null)
            {
                try
                {
                    resourcesFirst32Bytes.close();
                }
                catch (IOException ex)
                {
                }
            }
        }

        Log.d("MetroClientActivity", "Resources have been found to be the same, bypassing resource unpacking");
        return false;
    }

    // Stores the first 32 bytes of the packaged resource zip for the next comparison
    private static void writeFirst32Bytes(Context context)
    {
        InputStream packedResourcesFirst32Bytes = null;
        OutputStream resourcesFirst32Bytes = null;
        try
        {
            packedResourcesFirst32Bytes = context.getAssets().openFd("resData.mp3").createInputStream();
            byte[] packedResourceBytes = readFirst32Bytes(packedResourcesFirst32Bytes);
            // Written under the same key that needsResourceUnpack reads.
            resourcesFirst32Bytes = ServiceHolder.mainHandler.openOutputStream("ZIP_FILE_FIRST_32_BYTES");
            // All 32 array bytes are written, including any left at 0 by a short read.
            resourcesFirst32Bytes.write(packedResourceBytes);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (packedResourcesFirst32Bytes != null)
            {
                try
                {
                    packedResourcesFirst32Bytes.close();
                }
                catch (IOException ex)
                {
                }
            }
            if (resourcesFirst32Bytes != null)
            {
                try
                {
                    resourcesFirst32Bytes.close();
                }
                catch (IOException ex)
                {
                }
            }
        }
    }

    private static byte[] readFirst32Bytes(InputStream is) throws IOException
    {
        byte[] bytes = new byte[32];
        // Uses a single read call. Positions it does not fill stay 0, and the stored and packaged
        // sides are both read this way.
        is.read(bytes);
        return bytes;
    }

    /**
     * Decrypt the named asset, unzip it into the app's "www" directory and return that directory.
     * @return the "www" directory, or null if decrypting or extracting failed
     */
    private static File extractWwwData(Context context, String filename)
    {
        InputStream decryptedBundle;
        try
        {
            // The whole asset is loaded into memory before decryption starts.
            byte[] rawData = readEncryptedAsset(context, filename);
            long start = System.currentTimeMillis();
            decryptedBundle = EntityProvider.decrypt(rawData);
            long stop = System.currentTimeMillis();
            // Milliseconds are divided by 1000.0, so 1500 ms logs as 1.5s.
            Log.d("MetroClientActivity", "Decryption took " + ((stop - start) / 1000.0) + "s");
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("MetroClientActivity", "Unable to open wwwData " + ex);
            return null;
        }
        ZipInputStream zis = new ZipInputStream(decryptedBundle);

        // Context.getDir creates the directory when it does not exist yet.
        File dir = context.getDir("www", MODE_PRIVATE);

        try {
            ZipEntry entry;
            long start = System.currentTimeMillis();
            while ((entry = zis.getNextEntry()) != null) {
                // Directory entries are skipped; writeEntry creates parent directories from each
                // file's path instead.
                if (!entry.isDirectory()) {
                    // The entry name is used as a path relative to dir, for example "js/app.js"
                    // becomes dir/js/app.js.
                    MetroClientActivity.writeEntry(zis, dir, entry.getName());
                }

                zis.closeEntry();
            }
            long stop = System.currentTimeMillis();
            Log.d("MetroClientActivity", "Unzipping took " + ((stop - start) / 1000.0)  + "s");
        } catch (FileNotFoundException ex) {
            Log.e("MetroClientActivity", "Unable to extract www.zip " + ex);
            return null;
        } catch(IOException ex) {
            Log.e("MetroClientActivity", "Unable to extract www.zip " + ex);
            return null;
        } finally {
            try {
                // The zip stream, and through it the decrypted stream, is closed on success and on
                // failure.
                zis.close();
            } catch (IOException e) {
            }
        }

        // Extract cordova.js from the apk

        InputStream cordovaJs = null;
        try {
            // Copied from plain assets, not from the encrypted bundle. Because it runs after
            // unzipping, it replaces any bundled libs/cordova.js.
            cordovaJs = context.getAssets().open("cordova-2.0.0.Android.js");
            MetroClientActivity.writeEntry(cordovaJs, dir, "libs/cordova.js");
        } catch (IOException ex) {
            Log.e("MetroClientActivity", "Unable to extract " + ex);
            return null;
        } finally {
            try {
                cordovaJs.close();
            } catch (IOException ex) {
            }
        }

        return dir;
    }

    /**
     * Copies the remaining stream into dir/name, creating parent directories first, and overwrites
     * an existing file. The buffer is static, so calls must not overlap.
     */
    private static void writeEntry(InputStream zis, File dir, String name)
            throws IOException {
        File targetFile = new File(dir, name);
        File targetDir = targetFile.getParentFile();
        if (!targetDir.exists()) {
            Log.d("MetroClientActivity", "Creating dir " + targetDir);
            targetDir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(targetFile);
        Log.d("MetroClientActivity", "Extracting file " + name);
        int len;
        try {
            // A ZipInputStream returns -1 at the end of the current entry, so only that entry is
            // copied.
            while ((len = zis.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            out.close();
        }
    }

    /**
     * Returns a buffer longer than the asset. Only the first getLength bytes are filled, and the
     * rest stay 0.
     */
    private static byte[] readEncryptedAsset(Context context, String file) throws IOException {
        FileInputStream is = null;
        try {
            long start = System.currentTimeMillis();
            AssetFileDescriptor afd = context.getAssets().openFd(file);
            is = afd.createInputStream();

            // Buffer is rounded up to the 16-byte block size, plus one byte
            int dataLength = (int)afd.getLength();
            // For example, 1000 bytes: 1000 % 16 is 8, so (62 + 1) * 16 = 1008, then 1009. For
            // 1024 bytes the result is 1025.
            int paddedLength = (dataLength % 16 != 0) ? ((dataLength / 16 + 1) * 16) : dataLength;
            paddedLength++;

            Log.d("MetroClientActivity", "File length " + dataLength + ", rounded up to " + paddedLength);

            byte[] buf = new byte[paddedLength];
            // readFully throws EOFException if the stream ends before dataLength bytes have been
            // read.
            new DataInputStream(is).readFully(buf, 0, dataLength);
            long stop = System.currentTimeMillis();
            Log.d("MetroClientActivity", "File read took " + ((stop - start) / 1000.0) + "s");
            return buf;
        } finally {
            try {
                is.close();
            } catch (Exception ex) {
            }
        }
    }
}
