/*
 * Shows a bottom sheet that shares or saves media given as an image Uri, a video URL, optional
 * text and an optional link. newInstance stores these as arguments, and onCreateView copies them
 * into fields and wires the share and save buttons. Sharing builds a send Intent plus a second
 * Intent for ShareBroadcastReceiver, which launchChooser wraps in a PendingIntent. Saving checks
 * the storage permission on M to P, then saveImage writes through MediaStore on Q and later or to
 * a public directory file on older versions. Videos are first downloaded with OkHttp into the
 * cache, with progress shown in a ProgressDialogFragment, and a DownloadListener finishes the
 * share or save; most paths end in closeDialog.
 */
package app.share.dialog

import android.Manifest
import android.app.PendingIntent
import android.content.ClipData
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import app.databinding.DialogShareBinding
import app.download.MediaDownloader
import app.download.MediaDownloader.DownloadResult
import app.download.ProgressResponseBody
import app.download.ResponseCallback
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.StringResourceIds
import cynelia.com.occasio.actions.share.ShareBroadcastReceiver
import cynelia.com.occasio.io.types.PrimitiveWrapper
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.ui.ActivityTracker
import cynelia.com.occasio.ui.DelegateActivity
import cynelia.com.occasio.utils.AnalyticsReporter
import cynelia.com.occasio.utils.FileUtil
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import okhttp3.Call
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Registers with ActivityTracker while its view is created and unregisters in closeDialog. It also
 * receives onCancel from a progress dialog, but only when saveMedia sets it as the cancel
 * listener.
 */
class ShareMediaDialog : BottomSheetDialogFragment(), ActivityTracker.LifecycleListener,
    ProgressDialogFragment.CancelListener {

    companion object {
        /**
         * These argument keys must match between newInstance and the reads in onCreateView.
         */
        private const val IMAGE_URI_ARG = "image_uri"
        private const val VIDEO_URI_ARG = "video_uri"
        private const val TEXT_TO_SHARE_ARG = "text_to_share"
        private const val URL_TO_SHARE_ARG = "url_to_share"
        private const val ORIGIN_ARG = "origin"
        private const val ORIGIN_KEY = "extra_origin"
        private const val PROGRESS_DIALOG_TAG = "progress_dialog"
        private const val SAVE_MEDIA_ERROR = "SaveMediaToDisk"
        /**
         * These prefixes go in front of save error messages, so the logs show which storage path
         * failed.
         */
        private const val SAVE_ERROR_INFORMATION_10_PLUS = "Android10AndAbove: "
        private const val SAVE_ERROR_INFORMATION_9_MINUS = "Android9AndLower: "
        private const val CONTENT_EVENT_CATEGORY = "content"
        private const val CONTENT_SHARED = "shared"
        private const val CONTENT_SAVED_PARAMETER = "content_saved"
        private const val CONTENT_DESTINATION_PARAMETER = "content_destination"
        private const val CONTENT_IMAGE_COUNT = "content_image_count"
        private const val CONTENT_VIDEO_COUNT = "content_video_count"
        private const val CONTENT_TEXT_COUNT = "content_text_count"
        private const val CONTENT_URL_COUNT = "content_url_count"
        private const val ORIGIN = "origin"

        /**
         * Any argument may be null. The share and save handlers choose their branch from which of
         * these values are present.
         */
        fun newInstance(
            imageUri: Uri?,
            videoUri: String?,
            textToShare: String?,
            urlToShare: String?,
            origin: String?
        ) =
            ShareMediaDialog().apply {
                arguments = Bundle().apply {
                    putParcelable(IMAGE_URI_ARG, imageUri)
                    putString(VIDEO_URI_ARG, videoUri)
                    putString(TEXT_TO_SHARE_ARG, textToShare)
                    putString(URL_TO_SHARE_ARG, urlToShare)
                    putString(ORIGIN_ARG, origin)
                }
            }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView. requireBinding throws if it is used
     * outside that window.
     */
    private var binding: DialogShareBinding? = null
    private var imageUri: Uri? = null
    private var videoUri: String? = null
    private var textToShare: String? = null
    private var urlToShare: String? = null
    private var origin: String? = null
    /**
     * Holds the download in progress, so onCancel can cancel it and VideoSaveListener can check
     * whether it was cancelled.
     */
    private var call: Call? = null

    /**
     * permissionKey starts out true. onRequestPermissionsResult sets it to false once the user has
     * permanently refused, and the save button then shows the rationale Toast instead of asking
     * again.
     */
    private val preferences = BaseOccasioApplication.getSharedPreferences()
    private val permissionKey = "Permission_WriteExternalStorage_Requestable"

    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { _ ->
            // The result is not used here
        }

    private val requireBinding: DialogShareBinding
        get() = binding!!

    /**
     * Empty, like the other ActivityTracker callbacks below. The dialog has no work to do on
     * activity lifecycle events.
     */
    override fun onCreate(activity: DelegateActivity?) {

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogShareBinding.inflate(inflater, container, false)

        // The values are read back with the same keys newInstance used. A missing bundle leaves
        // every field null.
        imageUri = arguments?.get(IMAGE_URI_ARG) as Uri?
        videoUri = arguments?.get(VIDEO_URI_ARG) as String?
        textToShare = arguments?.get(TEXT_TO_SHARE_ARG) as String?
        urlToShare = arguments?.get(URL_TO_SHARE_ARG) as String?
        origin = arguments?.get(ORIGIN_ARG) as String?

        ActivityTracker.getInstance().addWeakListener(this)

        requireBinding.share.setOnClickListener {
            val sendIntent = Intent()
            // This flag lets the app that receives the intent read the content Uris placed in it.
            sendIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            // The extras intent carries the origin and the content counts to
            // ShareBroadcastReceiver once the user picks a target in the chooser.
            var extrasIntent = Intent(requireContext(), ShareBroadcastReceiver::class.java)
            extrasIntent.putExtra(ORIGIN_KEY, origin)

            if (videoUri != null) {
                val localVideoUri = videoUri
                if (localVideoUri != null) {
                    val progressDialog = ProgressDialogFragment()
                    progressDialog.show(parentFragmentManager, PROGRESS_DIALOG_TAG)
                    downloadVideo(
                        localVideoUri,
                        ProgressDialogListener(progressDialog),
                        VideoShareListener(sendIntent, extrasIntent, progressDialog, this)
                    )
                    // The chooser is opened later, by VideoShareListener.onSuccess, after the
                    // download finishes.
                    return@setOnClickListener
                }
            } else if (imageUri != null && textToShare == null && urlToShare == null) {
                val localImageUri = imageUri
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.type = "image/*"
                // Setting ClipData together with EXTRA_STREAM lets the read-Uri grant apply to the
                // shared image.
                sendIntent.clipData = ClipData.newRawUri("", localImageUri)
                sendIntent.putExtra(Intent.EXTRA_STREAM, localImageUri)
                extrasIntent.putExtra("extra_content_image_count", 1)
                launchChooser(extrasIntent, sendIntent)
                return@setOnClickListener
            }

            // By this point videoUri is always null, because the video branch returns, so this
            // list can only hold the image.
            if (imageUri != null || videoUri != null) {
                var localMediaUri = ArrayList<Uri>()

                if (imageUri != null) {
                    localMediaUri.add(imageUri!!)
                    extrasIntent.putExtra("extra_content_image_count", 1)
                }

                if (videoUri != null) {
                    localMediaUri.add(Uri.parse(videoUri))
                    extrasIntent.putExtra("extra_content_video_count", 1)
                }

                sendIntent.putExtra(Intent.EXTRA_STREAM, localMediaUri)
            }

            // Joins text and link with a newline. For example, text "Hi" and link "x" give
            // "Hi\nx"; a link alone is used as it is.
            var content = ""
            textToShare?.let {
                content += it
                extrasIntent.putExtra("extra_content_text_count", 1)
            }

            urlToShare?.let {
                if (!content.isNullOrEmpty()) {
                    content += "\n"
                }
                content += it
                extrasIntent.putExtra("extra_content_url_count", 1)
            }

            if (content.isNotEmpty()) {
                sendIntent.putExtra(Intent.EXTRA_TEXT, content)
            }

            sendIntent.action = Intent.ACTION_SEND_MULTIPLE
            sendIntent.type = "*/*"

            launchChooser(extrasIntent, sendIntent)
        }

        requireBinding.save.setOnClickListener {

            // The runtime request for WRITE_EXTERNAL_STORAGE is only made on M to P. Earlier
            // versions grant it at install, and later versions save through MediaStore.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {

                if (ContextCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {

                    // If the permission is granted, go ahead and save the data
                    saveMedia()

                } else if (preferences.getBoolean(permissionKey, true)) {

                    // Stays true until the permission has been permanently refused
                    permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)

                } else {

                    // The permission was permanently refused, so it is not requested again
                    showPermissionRationale()
                    // The dialog closes because, after a permanent refusal, nothing further can
                    // happen from here.
                    closeDialog()

                }

            } else {

                // `WRITE_EXTERNAL_STORAGE` is only requested from M to P, so just save the content
                saveMedia()

            }
        }

        return requireBinding.root
    }

    /**
     * Video takes priority: when a video URL is present, only the video is downloaded and saved,
     * even if an image Uri is also set. If neither is present, nothing happens and the dialog
     * stays open.
     */
    private fun saveMedia() {

        val localVideoUri = videoUri
        if (localVideoUri != null) {
            val progressDialog = ProgressDialogFragment()
            // Only this save path sets a cancel listener, so cancelling the progress dialog
            // reaches onCancel.
            progressDialog.setCancelListener(this)
            progressDialog.show(parentFragmentManager, PROGRESS_DIALOG_TAG)
            downloadVideo(
                localVideoUri,
                ProgressDialogListener(progressDialog),
                VideoSaveListener(progressDialog, this)
            )
            return
        }

        imageUri?.let {
            // The image is always given the "jpg" extension, whatever its real format.
            saveImage(it, "jpg", Environment.DIRECTORY_PICTURES, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        }

    }

    /**
     * Despite its name, this method also saves videos: VideoSaveListener calls it with the Movies
     * directory and the video collection. P and lower write a file directly; Q and later insert
     * through MediaStore.
     */
    private fun saveImage(contentUri: Uri, imageExtension: String, directoryName: String, mediaStoreLocation: Uri) {

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {

            saveToLegacyStorage(contentUri, imageExtension, directoryName)

        } else {

            saveWithMediaStore(contentUri, directoryName, mediaStoreLocation)

        }

    }

    /**
     * Steps: open the source stream, insert a new MediaStore row, open a stream to that row, then
     * copy. Each failure is reported through showSaveError, and the dialog is closed in every
     * case.
     */
    private fun saveWithMediaStore(contentUri: Uri, directoryName: String, mediaStoreLocation: Uri) {

        var inputStream: InputStream? = null
        var imageOutputStream: OutputStream? = null

        try {

            // Open an input stream using the content resolver.
            var resolver = requireContext().contentResolver
            inputStream = resolver.openInputStream(contentUri)

            if (inputStream == null) {
                showSaveError(SAVE_ERROR_INFORMATION_10_PLUS + "Unable to open input stream using content resolver")
            } else {

                // Build the values for the new image.
                val imageValues = ContentValues()

                // Add the relative path for the image.
                getAppLabel()?.let {
                    // The RELATIVE_PATH becomes, for example, "Pictures/<app label>". When there
                    // is no label, no path is set and MediaStore uses the collection's default
                    // location.
                    imageValues.put(
                        MediaStore.MediaColumns.RELATIVE_PATH,
                        directoryName + "/" + it
                    )
                }

                // Create the location to insert the image using the relative path.
                val imageUri =
                    resolver.insert(mediaStoreLocation, imageValues)

                if (imageUri == null) {
                    showSaveError(SAVE_ERROR_INFORMATION_10_PLUS + "Media Store Uri is null")
                } else {

                    // Open an output stream using the image Uri.
                    imageOutputStream = resolver.openOutputStream(imageUri)
                    if (imageOutputStream == null) {
                        // The row inserted above is removed here, so a failed save does not leave
                        // an empty entry in the gallery.
                        resolver.delete(imageUri, null, null)
                        showSaveError(SAVE_ERROR_INFORMATION_10_PLUS + "Image output stream is null")
                    } else {
                        FileUtil.copyStream(inputStream, imageOutputStream)
                        showSaveSuccess()
                    }
                }
            }
        } catch (ex: Exception) {
            // Any exception from the resolver or the copy is turned into a logged save error
            // instead of crashing the dialog.
            showSaveError(SAVE_ERROR_INFORMATION_10_PLUS + ex.message)
        } finally {
            inputStream?.close()
            // The output is flushed before it is closed, so the copied bytes reach the MediaStore
            // file.
            imageOutputStream?.flush()
            imageOutputStream?.close()
        }

        closeDialog()

    }

    /**
     * Writes the file into a public directory, in a subfolder named after the app label when there
     * is one. It then asks the media scanner to index the file.
     */
    private fun saveToLegacyStorage(contentUri: Uri, imageExtension: String, directoryName: String) {

        val resolver = requireContext().contentResolver

        @Suppress("DEPRECATION") // Warning suppressed because access to shared storage is legacy starting in `Q`
        val imagesDir = getAppLabel()?.let {
            // Use the app name as a subdirectory if it is available
            File(Environment.getExternalStoragePublicDirectory(directoryName), it)
        } ?: File(Environment.getExternalStoragePublicDirectory(directoryName), "")

        // Timestamp used in the image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        // The file name is "image_" followed by the timestamp, in the pattern yyyyMMdd_HHmmss, and
        // the extension. This holds for videos too.
        var imageOutputStream: FileOutputStream? = null
        var inputStream: InputStream? = null

        try {
            inputStream = resolver.openInputStream(contentUri)
            if (inputStream == null) {
                showSaveError(SAVE_ERROR_INFORMATION_9_MINUS + "Unable to open input stream using content resolver")
            } else {
                // An existing directory is used as it is. Otherwise mkdirs must succeed, or the
                // save is reported as failed.
                if (imagesDir.exists() || imagesDir.mkdirs()) {
                    val mediaStorePath = File(imagesDir.toString() + "/image_" + timeStamp + "." + imageExtension)
                    imageOutputStream = FileOutputStream(mediaStorePath)

                    FileUtil.copyStream(inputStream, imageOutputStream)

                    // Inform gallery of new image
                    val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    // Without this scan broadcast, the new file would not appear in gallery apps
                    // on these older versions.
                    mediaScanIntent.data = Uri.fromFile(mediaStorePath)
                    requireContext().sendBroadcast(mediaScanIntent)

                    showSaveSuccess()
                } else {
                    showSaveError(SAVE_ERROR_INFORMATION_9_MINUS + "Unable to create image directory")
                }
            }

        } catch (e: FileNotFoundException) {
            showSaveError(SAVE_ERROR_INFORMATION_9_MINUS + "FileNotFoundException | " + e.message)
        } catch (e: SecurityException) {
            showSaveError(SAVE_ERROR_INFORMATION_9_MINUS + "SecurityException | " + e.message)
        } finally {
            inputStream?.close()
            imageOutputStream?.close()
        }

        // The dialog closes whether the save succeeded or failed.
        closeDialog()

    }

    /**
     * Logs a "content shared" analytics event with content_saved set to true. The image and video
     * counts are 1 when the matching field is set and null otherwise. Text, URL and destination
     * are always null for saves.
     */
    private fun showSaveSuccess() {
        Toast.makeText(
            requireContext(),
            StringResourceIds.native_share_mediaSavedDialog_message,
            Toast.LENGTH_SHORT
        ).show()

        AnalyticsReporter.getInstance().logEvent(
            CONTENT_EVENT_CATEGORY, CONTENT_SHARED,
            AnalyticsReporter.EventParam(CONTENT_SAVED_PARAMETER, PrimitiveWrapper.Boolean(true)),
            AnalyticsReporter.EventParam(
                CONTENT_DESTINATION_PARAMETER,
                null
            ),
            AnalyticsReporter.EventParam(
                CONTENT_IMAGE_COUNT,
                if (imageUri != null) {
                    PrimitiveWrapper.Number(1)
                } else {
                    null
                }
            ),
            AnalyticsReporter.EventParam(
                CONTENT_VIDEO_COUNT,
                if (videoUri != null) {
                    PrimitiveWrapper.Number(1)
                } else {
                    null
                }
            ),
            AnalyticsReporter.EventParam(CONTENT_TEXT_COUNT, null),
            AnalyticsReporter.EventParam(CONTENT_URL_COUNT, null),
            AnalyticsReporter.EventParam(ORIGIN, PrimitiveWrapper.String(origin))
        )
    }

    /**
     * The user sees only a generic failure Toast. The detailed message goes to the error log and
     * the breadcrumb trail.
     */
    private fun showSaveError(message: String) {
        Logger.logErrorWithTag(SAVE_MEDIA_ERROR, message)
        Logger.leaveBreadcrumb("$SAVE_MEDIA_ERROR | $message")
        Toast.makeText(
            requireContext(),
            getString(StringResourceIds.native_share_mediaSaveFailedDialog_message),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * If labelRes is a nonzero resource id, that string is returned. If it is 0, nonLocalizedLabel
     * is used instead. If there is no context, the result is null.
     */
    private fun getAppLabel(): String? {
        val applicationInfo = context?.applicationInfo
        val label = applicationInfo?.labelRes
        return if (null == label || 0 != label) label?.let { context?.getString(it) }
        else {
            applicationInfo?.nonLocalizedLabel.toString()
        }
    }

    private fun showPermissionRationale() {
        Toast.makeText(
            requireContext(),
            getString(StringResourceIds.native_share_permissionInformationDialog_message),
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun showPermissionDenied() {
        Toast.makeText(
            requireContext(),
            getString(StringResourceIds.native_share_permissionRefusedDialog_message),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Builds a new client for each download, with a ProgressInterceptor attached, and enqueues the
     * call through the Firebase Performance wrapper. The call is stored so it can be cancelled.
     * Setup errors, such as an invalid URL rejected by Request.Builder.url, are sent to onError as
     * a FailedResult.
     */
    private fun downloadVideo(
        downloadURL: String,
        publishListener: ProgressResponseBody.ProgressListener,
        downloadListener: DownloadListener
    ) {
        try {
            val okHttpClient =
                OkHttpClient.Builder()
                    .addInterceptor(ProgressInterceptor(publishListener)).build()
            val request: Request = Request.Builder().url(downloadURL).method("GET", null).build()
            val tempCall: Call = okHttpClient.newCall(request)
            FirebasePerfOkHttpClient.enqueue(tempCall, ThreadedDownloadCallback(downloadListener))
            call = tempCall
        } catch (e: Exception) {
            downloadListener.onError(DownloadResult.FailedResult(e.toString()))
        }
    }

    /**
     * The log entries are only written when error text is present; the Toast is always shown.
     */
    private fun showVideoDownloadError(exceptionString: String?) {
        if (exceptionString != null) {
            Logger.logErrorWithTag(SAVE_MEDIA_ERROR, "Video Download Failed: $exceptionString")
            Logger.leaveBreadcrumb("$SAVE_MEDIA_ERROR | Video Download Failed: $exceptionString")
        }
        Toast.makeText(
            requireContext(),
            getString(StringResourceIds.native_share_mediaPreparationFailedDialog_title),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Request code 700 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each share replaces
     * the extras of the previous one. FLAG_MUTABLE lets the system add the chosen component when
     * it fires the IntentSender.
     */
    private fun launchChooser(extrasIntent: Intent, sendIntent: Intent) {
        var shareChooserIntent: Intent
        val pending = PendingIntent.getBroadcast(
            requireContext(),
            700,
            extrasIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )

        // The chooser callback through an IntentSender requires LOLLIPOP_MR1. Older versions open
        // the chooser without notifying the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            shareChooserIntent = Intent.createChooser(sendIntent, null, pending.intentSender)
            shareChooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        } else {
            shareChooserIntent = Intent.createChooser(sendIntent, null)
            shareChooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        // The chooser is launched through the host activity, and the sheet is dismissed before it
        // opens.
        closeDialog()
        activity?.startActivity(shareChooserIntent)
    }

    /**
     * Handles only a result for WRITE_EXTERNAL_STORAGE as the single requested permission. Grant
     * leads to a save; denial closes the dialog with an explanatory Toast.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {

        if (
            permissions.size == 1 &&
            permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) {

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // If the permission is granted, go ahead and save the data
                saveMedia()

            } else {

                // After a denial, a false rationale result means the user chose not to be asked
                // again. The flag is then stored so later save clicks skip the request.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // If `shouldShowRequestPermissionRationale()` is false, the permission is
                    // remembered as not requestable and the user is informed with a Toast.

                    preferences.edit().putBoolean(permissionKey, false).apply()
                    showPermissionRationale()
                } else {
                    // The permission was denied but may be requested again, so notify the user
                    // that the permission is required
                    showPermissionDenied()
                }
                closeDialog()
            }
        }
    }

    /**
     * Every path that finishes the dialog goes through here, so the ActivityTracker listener is
     * removed before the dialog is dismissed.
     */
    private fun closeDialog() {
        ActivityTracker.getInstance().removeListener(this)
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is released with the view. Any requireBinding call after this throws.
        binding = null
    }

    override fun onStart(activity: DelegateActivity?) {

    }

    override fun onResume(activity: DelegateActivity?) {

    }

    override fun onPause(activity: DelegateActivity?) {

    }

    override fun onStop(activity: DelegateActivity?) {

    }

    override fun onDestroy(activity: DelegateActivity?) {

    }

    /**
     * Reached only from the save path's progress dialog, through its cancel listener.
     */
    override fun onCancel() {
        // Cancelling the call makes OkHttp report a failure; the listener's onError ignores it, as
        // both dialogs are closed here.
        call?.cancel()
        closeDialog()
    }

    class ProgressInterceptor(val listener: ProgressResponseBody.ProgressListener) :
        Interceptor {

        /**
         * Swaps the response body for a ProgressResponseBody, so the listener gets progress as
         * MediaDownloader reads the body.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            val originalResponse: Response = chain.proceed(chain.request())
            return originalResponse.newBuilder()
                .body(
                    ProgressResponseBody(
                        originalResponse.body,
                        listener
                    )
                )
                .build()
        }
    }

    class ThreadedDownloadCallback(val listener: DownloadListener) : ResponseCallback<Any?>() {

        /**
         * Writes the response body to a cached video file through MediaDownloader. The result is
         * null when there is no response or no body.
         */
        override fun onAsyncResponse(call: Call?, response: Response?): MediaDownloader.DownloadResult? =
            response?.run {
                body?.run {
                    MediaDownloader.download(this, MediaDownloader.FileType.VIDEO, MediaDownloader.FileLocation.CACHE)
                }
            }

        override fun onThreadedFailure(call: Call, e: IOException) {
            // No download result is available for this failure
            listener.onError(null)
        }

        /**
         * The cast expects onAsyncResponse's DownloadResult; a null result goes to handleResult as
         * it is.
         */
        override fun onThreadedResponse(result: Any?) {
            handleResult(result as MediaDownloader.DownloadResult?)
        }

        /**
         * Only a FileResult counts as success. Any other result, including null, goes to onError.
         */
        fun handleResult(result: MediaDownloader.DownloadResult?) {
            if (result is MediaDownloader.DownloadResult.FileResult) {
                listener.onSuccess(result)
            } else {
                listener.onError(result)
            }
        }
    }

    /**
     * Implemented once for saving and once for sharing. Exactly one of the two methods is called
     * for each download.
     */
    interface DownloadListener {
        // The result is null when the download failed without a result
        fun onError(result: MediaDownloader.DownloadResult?)
        fun onSuccess(successfulFileDownload: MediaDownloader.DownloadResult.FileResult)
    }

    /**
     * Continues the save path after the download. It saves the cached video into the Movies
     * collection, then deletes the cached copy.
     */
    class VideoSaveListener(
        val progressDialog: ProgressDialogFragment,
        val dialog: ShareMediaDialog
    ) : DownloadListener {

        override fun onError(result: DownloadResult?) {
            // A call cancelled from the progress dialog has already closed both dialogs.
            if (dialog.call?.isCanceled() == true) return
            dialog.showVideoDownloadError(result?.toString())
            progressDialog.dismiss()
            dialog.closeDialog()
        }

        /**
         * The progress dialog is dismissed first. The save then closes the main dialog itself.
         */
        override fun onSuccess(successfulFileDownload: DownloadResult.FileResult) {
            progressDialog.dismiss()
            dialog.saveImage(
                Uri.parse(successfulFileDownload.fileUri),
                successfulFileDownload.fileExtension,
                Environment.DIRECTORY_MOVIES,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            )

            // Files saved locally are copied in the `saveWithMediaStore()` and
            // `saveToLegacyStorage()` methods, so the temporary video files can always be deleted
            FileUtil.deleteFile(Uri.parse(successfulFileDownload.fileUri))
        }
    }

    /**
     * Continues the share path after the download. It fills in the prepared intents with the
     * cached video Uri and opens the chooser.
     */
    class VideoShareListener(
        val sendIntent: Intent,
        val extrasIntent: Intent,
        val progressDialog: ProgressDialogFragment,
        val dialog: ShareMediaDialog
    ) : DownloadListener {

        override fun onError(result: DownloadResult?) {
            dialog.showVideoDownloadError(result?.toString())
            progressDialog.dismiss()
            dialog.closeDialog()
        }

        /**
         * The video is sent alone with ACTION_SEND, and any image, text or link from the arguments
         * is left out.
         */
        override fun onSuccess(successfulFileDownload: DownloadResult.FileResult) {
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "video/*"
            sendIntent.clipData = ClipData.newRawUri("", Uri.parse(successfulFileDownload.fileUri))
            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(successfulFileDownload.fileUri))

            extrasIntent.putExtra(
                "extra_content_video_count",
                1
            )
            // The temporary file location is passed to ShareBroadcastReceiver inside the extras
            // intent.
            extrasIntent.putExtra(
                "extra_temp_video_location",
                successfulFileDownload.fileUri
            )

            progressDialog.dismiss()

            dialog.launchChooser(extrasIntent, sendIntent)
        }
    }
}
