/*
 * Makes sure the app's expansion (OBB) files are present and intact, downloading them through the
 * expansion downloader service when missing, and reports each stage to a callback as a small JSON
 * string. init reads the versions and sizes of the main and patch files from properties; start
 * must follow, since it stores the activity and callback that every later step uses. start either
 * asks before downloading on a mobile network, starts the download service, or, for files already
 * on disk, reports success at once if the saved obbStatus preference is "1" and otherwise runs a
 * CRC check of every zip entry. A finished download triggers the same check; a failed check
 * deletes the files and retries the download once before reporting a verification failure.
 */
package com.pritatix.sdk.plug;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Messenger;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.plug.googleplaydownloader.GoogleplayDownloaderService;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.NetUtil;
import com.pritatix.sdk.util.PreferencesUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomAlertDialog;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.zip.CRC32;

/**
 * GooglePlay下载器实现
 */
public class Googleplaydownloader extends ToolPlug implements IDownloaderClient {

    /**
     * Proxy to the download service, created in onServiceConnected and used there to give the
     * service this client's messenger.
     */
    private IDownloaderService mRemoteService;
    /**
     * Assigned only in startDownload when a download is needed; disconnected in the completion,
     * pause and failure cases of onDownloadStateChanged.
     */
    private IStub mDownloaderClientStub;
    private Activity mActivity;
    /**
     * JSON array of quoted expansion file names, built by expansionFilesDelivered or by the
     * verifier, e.g. ["a","b"] for both files or ["a"] for the main file only; buildResult inserts
     * it unquoted as the obbName value.
     */
    private String mObbName;
    private Callable mCallable;
    /**
     * Last state received from the download service; buildResult adds it to every debug log line.
     */
    private int mState;
    /**
     * Set after the first failed verification starts a new download, so a second failure reports
     * OBB_VERIFY_FAIL instead of downloading again.
     */
    private boolean isReDownload = false;

    /**
     * Index 0 is the main file and index 1 the patch; version and size start at zero until init
     * fills them, and a zero in either field ends the scan in both checking loops.
     */
    private XAPKFile[] xAPKS = {
            new XAPKFile(true, 0, 0), // main file
            new XAPKFile(false, 0, 0) // patch file
    };

    /**
     * Go through each of the Expansion APK files defined in the project and
     * determine if the files are present and match the required size.
     *
     * @return true if they are present.
     */
    boolean expansionFilesDelivered() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (XAPKFile xf : xAPKS) {
            // A zero version or size stops the loop, so an unset main entry skips the patch too;
            // if nothing is set, mObbName becomes "[]" and the method still returns true.
            if (xf.mFileVersion == 0 || xf.mFileSize == 0)
                break;
            String fileName = Helpers.getExpansionAPKFileName(mActivity, xf.mIsMain, xf.mFileVersion);
            // A missing file or a wrong size fails at once, before mObbName is updated.
            if (!Helpers.doesFileExist(mActivity, fileName, xf.mFileSize, false))
                return false;
            sb.append("\"").append(fileName).append("\"");
            sb.append(",");
        }
        // Drops the trailing comma so two names give ["a","b"] rather than ["a","b",].
        if (sb.charAt(sb.length() - 1) == ',')
            sb.deleteCharAt(sb.length() - 1);
        sb.append("]");
        mObbName = sb.toString();
        return true;
    }

    private static final float SMOOTHING_FACTOR = 0.005f;

    /**
     * Start and progress are reported on the main thread, the CRC work runs in the background, and
     * the outcome leads to success, to deletion plus one re-download, or to failure.
     */
    void validateXAPKZipFiles() {
        AsyncTask<Object, DownloadProgressInfo, Boolean> task = new AsyncTask<Object, DownloadProgressInfo, Boolean>() {

            @Override
            protected void onPreExecute() {
                if (mCallable != null) {
                    mCallable.call(buildResult(OBB_VERIFY_START));
                }
            }

            @Override
            protected Boolean doInBackground(Object... params) {
                StringBuilder sb = new StringBuilder();
                sb.append("[");

                for (XAPKFile xf : xAPKS) {
                    if (xf.mFileSize == 0 || xf.mFileVersion == 0)
                        break;
                    String fileName = Helpers.getExpansionAPKFileName(mActivity, xf.mIsMain, xf.mFileVersion);

                    if (!Helpers.doesFileExist(mActivity, fileName, xf.mFileSize, false))
                        return false;

                    sb.append("\"").append(fileName).append("\"");
                    sb.append(",");

                    // Turns the bare file name into the full path that ZipResourceFile opens.
                    fileName = Helpers.generateSaveFileName(mActivity, fileName);
                    ZipResourceFile zrf;
                    // One 256 KiB buffer is reused for every entry of this file.
                    byte[] buf = new byte[1024 * 256];
                    try {
                        zrf = new ZipResourceFile(fileName);
                        ZipResourceFile.ZipEntryRO[] entries = zrf.getAllEntries();
                        /**
                         * First calculate the total uncompressed length
                         */
                        long totalUncompressedLength = 0;
                        // The total of uncompressed lengths, the bytes read below, is the
                        // denominator for progress.
                        for (ZipResourceFile.ZipEntryRO entry : entries) {
                            totalUncompressedLength += entry.mUncompressedLength;
                        }
                        float averageVerifySpeed = 0;
                        long totalBytesRemaining = totalUncompressedLength;
                        /**
                         * Then calculate a CRC for every file in the Zip file,
                         * comparing it to what is stored in the Zip directory.
                         * Note that for compressed Zip files we must extract
                         * the contents to do this comparison.
                         */
                        for (ZipResourceFile.ZipEntryRO entry : entries) {
                            // Entries whose stored CRC is -1 are skipped, and their bytes are
                            // never counted toward progress.
                            if (-1 != entry.mCRC32) {
                                long length = entry.mUncompressedLength;
                                CRC32 crc = new CRC32();
                                DataInputStream dis = null;
                                try {
                                    dis = new DataInputStream(zrf.getInputStream(entry.mFileName));

                                    while (length > 0) {
                                        // Reads at most one buffer at a time; e.g. a 600000-byte
                                        // entry is read as 262144, 262144 and 75712 bytes.
                                        int count = (int) (length > buf.length ? buf.length : length);
                                        // readFully throws EOFException, an IOException, if the
                                        // entry is shorter than its recorded length, and the outer
                                        // catch turns that into a failed check.
                                        dis.readFully(buf, 0, count);
                                        crc.update(buf, 0, count);
                                        length -= count;
                                        totalBytesRemaining -= count;
                                        // Publishes bytes done so far out of the uncompressed
                                        // total; the remaining fields stay 0.
                                        publishProgress(new DownloadProgressInfo(totalUncompressedLength,
                                                totalUncompressedLength - totalBytesRemaining, 0, averageVerifySpeed));
                                    }
                                } finally {
                                    if (null != dis) {
                                        dis.close();
                                    }
                                }

                                // One mismatched entry fails the whole check, including for any
                                // later file.
                                if (crc.getValue() != entry.mCRC32) {
                                    BaseUtil.logDebugMsg("Googleplaydownloader", "CRC does not match for entry: "+ entry.mFileName);
                                    return false;
                                }
                            }
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        return false;
                    }
                }
                if (sb.charAt(sb.length() - 1) == ',')
                    sb.deleteCharAt(sb.length() - 1);
                sb.append("]");
                mObbName = sb.toString();
                return true;
            }

            @Override
            protected void onProgressUpdate(DownloadProgressInfo... values) {
                DownloadProgressInfo progress = values[0];
                if (mCallable != null) {
                    // Integer percent, e.g. 524288 of 1048576 bytes gives 50; progress is
                    // published only after bytes are read, so the total is nonzero here.
                    mCallable.call(buildResult(OBB_VERIFY_PROCESSING, (progress.mOverallProgress * 100) / progress.mOverallTotal));
                }
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    if (mCallable != null) {
                        mCallable.call(buildResult(OBB_VERIFY_COMPLETE, mObbName));
                        // The flag is saved only when a callback is set, so without one the next
                        // start verifies again.
                        PreferencesUtil.savePreferences(mActivity, "pritatixConfig", OBB_STATUS, "1");
                    }
                } else {
                    // Every configured file that exists at its expected size is deleted, so the
                    // following start finds nothing and takes the download path.
                    for (XAPKFile xf : xAPKS) {
                        String fileName = Helpers.getExpansionAPKFileName(mActivity, xf.mIsMain, xf.mFileVersion);
                        if (Helpers.doesFileExist(mActivity, fileName, xf.mFileSize, false)) {
                            new File(Helpers.generateSaveFileName(mActivity, fileName)).delete();
                        }
                    }
                    if(!isReDownload){
                         // start stores the same activity and callback again and, with the files
                         // gone, begins a new download whose completion runs this check once more.
                         start(mActivity, mCallable);
                         isReDownload = true;
                    } else {
                        if (mCallable != null) {
                            mCallable.call(buildResult(OBB_VERIFY_FAIL));
                        }
                    }
                }
                super.onPostExecute(result);
            }

        };

        task.execute(new Object());
    }

    /**
     * Status codes sent as the "status" field of every callback result.
     */
    public final int OBB_DOWNLOAD_NONE = 0;
    public final int OBB_DOWNLOAD_START = 1;
    public final int OBB_DOWNLOAD_PROCESSING = 2;
    public final int OBB_DOWNLOAD_FAIL = 3;
    public final int OBB_VERIFY_START = 4;
    public final int OBB_VERIFY_PROCESSING = 5;
    public final int OBB_VERIFY_FAIL = 6;
    public final int OBB_VERIFY_COMPLETE = 7;
    public final int OBB_DOWNLOAD_CANCEL = 8;

    /**
     * Preference key in "pritatixConfig". A value of "1" means the OBB files passed verification
     * once.
     */
    private final String OBB_STATUS = "obbStatus";

    @Override
    public void onServiceConnected(Messenger m) {
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        // Gives the service the stub's messenger so it can send state and progress back to this
        // class.
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        // Stored before the switch so buildResult logs the newest state; states not listed produce
        // no callback.
        mState = newState;
        switch (mState) {
            // download completed
            case 5:
                if (mDownloaderClientStub != null) {
                    mDownloaderClientStub.disconnect(mActivity);
                }
                // The stub is disconnected first, then the downloaded files go through the same
                // CRC check as files found by start.
                validateXAPKZipFiles();
                break;

            // paused states reported as failures
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                if (mCallable != null) {
                    mCallable.call(buildResult(OBB_DOWNLOAD_FAIL));
                }
                if (mDownloaderClientStub != null) {
                    mDownloaderClientStub.disconnect(mActivity);
                }
                break;

            // failed states
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                if (mCallable != null) {
                    mCallable.call(buildResult(OBB_DOWNLOAD_FAIL));
                }
                if (mDownloaderClientStub != null) {
                    mDownloaderClientStub.disconnect(mActivity);
                }
                break;
        }
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        if (mCallable != null) {
            // Integer percent of overall bytes, e.g. 3000000 of 12000000 gives 25.
            mCallable.call(buildResult(OBB_DOWNLOAD_PROCESSING, (progress.mOverallProgress * 100) / progress.mOverallTotal));
        }
    }

    @Override
    public void init(Activity activity) {
        // Missing or empty properties keep the zero defaults, which make the checking loops skip
        // that file; a non-numeric value makes init throw NumberFormatException.
        String obbFirstVer = PropertiesUtil.getPropertiesValue("obbFirstVer");
        if (!TextUtils.isEmpty(obbFirstVer)) {
            this.xAPKS[0].mFileVersion = Integer.valueOf(obbFirstVer);
        }
        String obbSecondVer = PropertiesUtil.getPropertiesValue("obbSecondVer");
        if (!TextUtils.isEmpty(obbSecondVer)) {
            this.xAPKS[1].mFileVersion = Integer.valueOf(obbSecondVer);
        }
        String obbFirstSize = PropertiesUtil.getPropertiesValue("obbFirstSize");
        if (!TextUtils.isEmpty(obbFirstSize)) {
            this.xAPKS[0].mFileSize = Long.valueOf(obbFirstSize);
        }
        String obbSecondSize = PropertiesUtil.getPropertiesValue("obbSecondSize");
        if (!TextUtils.isEmpty(obbSecondSize)) {
            this.xAPKS[1].mFileSize = Long.valueOf(obbSecondSize);
        }
    }

    @Override
    public void start(Activity activity, Callable<Object> callable) {
        mActivity = activity;
        mCallable = callable;
        // expansionFilesDelivered also fills mObbName, which the preference shortcut below
        // reports.
        if (!expansionFilesDelivered()) {
            // network state 2: mobile network, ask before downloading
            if (NetUtil.getNetWorkState(activity) == 2) {
                CustomAlertDialog alert = new CustomAlertDialog(activity);
                alert.setTitle(ResUtil.getString(activity, "lt_remind_text"));
                alert.setMessage(ResUtil.getString(activity, "lt_obb_download_remind_msg"));
                alert.setPositiveButton(ResUtil.getString(activity, "lt_continue_text"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startDownload();
                    }
                });
                alert.setNegativeButton(ResUtil.getString(activity, "lt_cancel_text"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling reports OBB_DOWNLOAD_CANCEL and starts nothing.
                        if (mCallable != null) {
                            mCallable.call(buildResult(OBB_DOWNLOAD_CANCEL));
                        }
                    }
                });
                alert.create().show();
            } else {
                startDownload();
            }
        } else {
            // A stored "1" skips the CRC pass; any other value, or none, runs it.
            String obbStatus = PreferencesUtil.getPreferences(activity, "pritatixConfig", OBB_STATUS);
            if ("1".equals(obbStatus)) {
                if (mCallable != null) {
                    mCallable.call(buildResult(OBB_VERIFY_COMPLETE, mObbName));
                }
            } else {
                validateXAPKZipFiles();
            }
        }
    }

    private void startDownload() {

        try {
            Intent launchIntent = mActivity.getIntent();
            // Rebuilds an intent to this same activity class with the launch action and
            // categories, so tapping the download notification returns to the activity.
            Intent intentToLaunchThisActivityFromNotification = new Intent(mActivity, mActivity.getClass());
            intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());
            if (launchIntent.getCategories() != null) {
                for (String category : launchIntent.getCategories()) {
                    intentToLaunchThisActivityFromNotification.addCategory(category);
                }
            }
            // Build PendingIntent used to open this activity from
            // Notification
            PendingIntent pendingIntent = PendingIntent.getActivity(mActivity, 0, intentToLaunchThisActivityFromNotification, PendingIntent.FLAG_UPDATE_CURRENT);
            // Request to start the download
            int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(mActivity, pendingIntent, GoogleplayDownloaderService.class);
            // Only a nonzero result creates the client stub that receives onServiceConnected,
            // state and progress calls; for zero nothing is verified.
            if (startResult != 0) {
                // The DownloaderService has started downloading the files,
                // show progress
                mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, GoogleplayDownloaderService.class);
                if (null != mDownloaderClientStub) {
                    mDownloaderClientStub.connect(mActivity);
                }
                if (mCallable != null) {
                    mCallable.call(buildResult(OBB_DOWNLOAD_START));
                }
            } else {
                // No download required
                if (mCallable != null) {
                    mCallable.call(buildResult(OBB_DOWNLOAD_NONE));
                }
            }
        } catch (PackageManager.NameNotFoundException e1) {
            // A missing package entry is only printed, and the callback receives nothing.
            e1.printStackTrace();
        }
    }

    private String buildResult(int status, long obbProgress) {
        // The log line adds the download state; the returned JSON holds only status and progress,
        // both as quoted strings, e.g. {"status":"5","progress":"50"}.
        BaseUtil.logDebugMsg("Googleplaydownloader", String.format("{\"status\":\"%d\",\"progress\":\"%d\",\"state\":%d}", status, obbProgress, mState));
        return String.format("{\"status\":\"%d\",\"progress\":\"%d\"}", status, obbProgress);
    }

    private String buildResult(int status) {
        BaseUtil.logDebugMsg("Googleplaydownloader", String.format("{\"status\":\"%d\",\"state\":%d}", status, mState));
        // For example, OBB_DOWNLOAD_FAIL yields {"status":"3"}.
        return String.format("{\"status\":\"%d\"}", status);
    }

    private String buildResult(int status, String obbName) {
        BaseUtil.logDebugMsg("Googleplaydownloader", String.format("{\"status\":\"%d\",\"obbName\":%s,\"state\":%d}", status, obbName, mState));
        // obbName is inserted without quotes because it is already a JSON array, e.g.
        // {"status":"7","obbName":["a"]}.
        return String.format("{\"status\":\"%d\",\"obbName\":%s}", status, obbName);
    }

    private void extractObb(final String obbFilePath) {
        final StorageManager storageManager = (StorageManager) mActivity.getSystemService(Context.STORAGE_SERVICE);
        storageManager.mountObb(obbFilePath, "", new OnObbStateChangeListener() {
            @Override
            public void onObbStateChange(String path, int state) {
                if (state == OnObbStateChangeListener.MOUNTED) {
                    if (storageManager.isObbMounted(obbFilePath)) {
                        Log.d("Main", "Mounted successful");
                        String mountPath = storageManager.getMountedObbPath(obbFilePath);
                        File dir = new File(mountPath + "/file.zip/file.apk");
                        Log.d("Main", "File exist: " + dir.exists());
                    }
                }
            }
        });
    }

    /**
     * One expansion file: whether it is the main or the patch file, its version and its expected
     * size in bytes; init changes the fields in place.
     */
    private static class XAPKFile {
        public boolean mIsMain;
        public int mFileVersion;
        public long mFileSize;

        XAPKFile(boolean isMain, int fileVersion, long fileSize) {
            mIsMain = isMain;
            mFileVersion = fileVersion;
            mFileSize = fileSize;
        }
    }
}
