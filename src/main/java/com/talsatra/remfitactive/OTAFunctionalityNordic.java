/*
 * Downloads the Nordic firmware package for the device named in the intent, then opens the Nordic
 * update screen. onCreate checks the address and starts DownloadFileFromURL, which streams the URL
 * in Constants to a zip on external storage and reports each chunk to a NotificationHelper. On
 * success it stores the path in Constants.Path_of_Downloaded_Latest_Bin_file and launches
 * OtaActivity. Without a valid address only a dialog is shown.
 */
package com.talsatra.remfitactive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.adapter.NotificationHelper;
import com.talsatra.remfitactive.googleanalytics.MyApplication;
import com.talsatra.remfitactive.model.Constants;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OTAFunctionalityNordic extends Activity {
    private String mDeviceAddress, mDeviceName;
    private NotificationHelper mNotificationHelper;
    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("OTA Nordic Screen");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ota_nordic);

        final Intent mIntent = getIntent();
        mDeviceName = mIntent.getStringExtra("EXTRAS_DEVICE_NAME");
        mDeviceAddress = mIntent.getStringExtra("EXTRAS_DEVICE_ADDRESS");
        // Null, the text "null" in any case, and the empty string all count as no device selected.
        if (mDeviceAddress != null && !mDeviceAddress.equalsIgnoreCase("null") && !mDeviceAddress.equals("")) {
            createNotification();
        } else {
            new CustomDialogClass(OTAFunctionalityNordic.this, getResources().getString(R.string.mesg_no_device_selected), getResources().getString(R.string.mesg_no_device_for_update_mode)).show();
        }
    }
    private void createNotification() {
        // Clearing the path first means a failed download leaves no earlier path behind. With no
        // URL set, no task runs and the screen shows nothing further.
        Constants.Path_of_Downloaded_Latest_Bin_file = null;
        if (Constants.URL_FOR_DOWNLOAD_BIN_FILE != null) {
            new DownloadFileFromURL(getApplicationContext()).execute(Constants.URL_FOR_DOWNLOAD_BIN_FILE);
        }

    }

    /**
     * Close errors are ignored so that, in the finally block, they cannot replace the return value
     * or the original exception.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Background Async Task to download file
     * */
    class DownloadFileFromURL extends AsyncTask<String, Integer, String> {

        /**
         * Assigns the activity's helper, so the task and the activity share one notification.
         */
        public DownloadFileFromURL(Context mContext) {
            mNotificationHelper = new NotificationHelper(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(getApplicationContext(), "Please wait. Latest firmware file is downloading.", Toast.LENGTH_SHORT).show();
            mNotificationHelper.createNotification();
        }
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            HttpURLConnection connection = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(f_url[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
                connection.connect();
                File baseDir = Environment.getExternalStorageDirectory();
                // A fixed name at the external storage root, so every download overwrites the
                // previous package.
                File outputFile = new File(baseDir,"talsatra_firmware.zip");
                fos = new FileOutputStream(outputFile);
                is = connection.getInputStream();
                byte data[] = new byte[1024];
                // Loops until read returns -1, reporting each chunk's size, at most 1024 bytes,
                // rather than a running total.
                while ((count = is.read(data)) > 0) {
                    // writing data to file
                    fos.write(data, 0, count);

                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress(count);
                }

                // closing output
                fos.close();
                // The finally block closes fos a second time, and a repeated close on a
                // FileOutputStream has no effect.
                return outputFile.getAbsolutePath();
            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e.getMessage()));
            } finally {
                closeQuietly(is);
                closeQuietly(fos);
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        protected void onProgressUpdate(Integer... progress) {
            // Update the progress bar
            mNotificationHelper.progressUpdate(progress[0]);
        }
        @Override
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);
            // On failure the notification is completed and a toast shown; the path stays null and
            // OtaActivity is not opened.
            if (filePath == null) {
                mNotificationHelper.completed();
                Toast.makeText(getApplicationContext(), "Firmware download failed.", Toast.LENGTH_SHORT).show();
                return;
            }
            Constants.Path_of_Downloaded_Latest_Bin_file =Environment.getExternalStorageDirectory().getAbsolutePath()  + File.separator+"talsatra_firmware.zip";
            mNotificationHelper.completed();
            // The DFU of the downloaded package runs on the Nordic update screen.
            startActivity(new Intent(OTAFunctionalityNordic.this, com.talsatra.remfitactive.nordicota.OtaActivity.class));
        }
    }
}
