/*
 * Shows a manual page from an intent URL in a WebView and queues any file the page offers with
 * DownloadManager, into Downloads/PTD. A download-complete receiver then saves the ID, opens the
 * file in a viewer and finishes the screen. The listener and the receiver share mDownloadedFileID,
 * where -1 means no download is pending.
 */
package tomato.temperature200.manual

import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.webkit.DownloadListener
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import tomato.temperature200.L
import tomato.temperature200.R
import tomato.temperature200.sharedpref.TemperaturePreference

class UserManualActivity : AppCompatActivity() {

    private val webView: WebView by bindView(R.id.setting_webview)
    private val progressLayout: RelativeLayout by bindView(R.id.progressBar)

    /**
     * Set by enqueue in the download listener and reset to -1 by the receiver after each open
     * attempt.
     */
    private var mDownloadedFileID: Long = -1
    private val downloadManager by lazy { getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager }
    /**
     * Hides the progress overlay on every completion broadcast, but only opens a file while a
     * download is pending.
     */
    private val onCompleteListener = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            L.e("::::::mDownloadedFileID = $mDownloadedFileID, intent = $intent")
            progressLayout.visibility = View.GONE

            // Nothing was queued from this screen, or it was already handled, so there is no file
            // to open.
            if (mDownloadedFileID == -1L) {
                return
            }

            // Saved before the open attempt, so the ID is kept even when no viewer is found.
            TemperaturePreference.setManualID(this@UserManualActivity, mDownloadedFileID)

            val uri = downloadManager.getUriForDownloadedFile(mDownloadedFileID)
            val mimeType = downloadManager.getMimeTypeForDownloadedFile(mDownloadedFileID)
            // The URI and MIME type come from DownloadManager for this ID; the read-grant flag
            // lets the viewer read the URI.
            val openDownloadedFileIntent = Intent(Intent.ACTION_VIEW)
            openDownloadedFileIntent
                .setDataAndType(uri, mimeType)
                .setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // On success the screen finishes; a missing viewer or any other failure is only
            // printed and the screen stays.
            try {
                startActivity(openDownloadedFileIntent)
                finish()
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
            catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Cleared in every outcome, so a later broadcast returns early.
                mDownloadedFileID = -1
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manual)
        // Loads every binding registered under this activity, with the activity as the reference,
        // after the layout is set.
        ButterKt.bind(this)

        // Null when the launching intent lacks this extra.
        val guideUrl = intent.getStringExtra("user_manual_url")
        L.i("[url] = $guideUrl")
        webView.run {
            loadUrl(guideUrl)
            // Keeps followed links inside this WebView.
            webViewClient = GuideWebViewClient()
            isClickable = true
            settings?.run {
                setJavaScriptEnabled(true)
                // Each load fetches the page again instead of using the cache.
                cacheMode = WebSettings.LOAD_NO_CACHE
            }
            L.i(":::::on...")
            webView.setDownloadListener(object : DownloadListener {
                override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimeType: String?, contentLength: Long) {
                    try {
                        progressLayout.visibility = View.VISIBLE

                        L.i("url = $url")
                        L.i("userAgent = $userAgent")
                        L.i("contentDisposition = $contentDisposition")
                        L.i("mimeType = $mimeType")

                        // The file name is the last path segment of the chosen file's URL
                        val fileName = url!!.substring(url.lastIndexOf("/") + 1, url.length)
                        // For a URL ending in /docs/guide.pdf, the title is guide.pdf and the file
                        // is saved to Downloads/PTD/guide.pdf, sent with the page's user agent.
                        val request: DownloadManager.Request = DownloadManager.Request(Uri.parse(url))
                            .setTitle(fileName)
                            .setMimeType(mimeType)
                            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "PTD/" + fileName)
                            .addRequestHeader("User-Agent", userAgent)
                            .setDescription("Downloading file")
                            .setAllowedOverMetered(true)
                            .setAllowedOverRoaming(true)
                        // A second download before completion replaces the pending ID.
                        mDownloadedFileID = downloadManager.enqueue(request)
                    } catch (e: Exception) {
                        progressLayout.visibility = View.GONE
                        L.i("::::e : ${e.message}")
                    }
                }

            })
        }

        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(onCompleteListener, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(onCompleteListener)
    }

    override fun onBackPressed() {
        // Stops any page still loading before the default back handling runs.
        webView.stopLoading()
        super.onBackPressed()
    }

    private inner class GuideWebViewClient : WebViewClient() {
        /**
         * Returning true after loading the URL here stops the link from being handed to another
         * app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }
    }
}
