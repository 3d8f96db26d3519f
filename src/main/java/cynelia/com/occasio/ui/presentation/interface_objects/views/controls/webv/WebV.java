/*
 * Embeds a WebView in a vertical layout with an optional progress bar and a navigation bar, all
 * configured from WebVProperties. The constructor inflates the layout, loads the page held in
 * mCurrentPage with extra app headers, and registers appliers: one reloads when the mUrl property
 * changes, the other shows or hides the navigation buttons. The inner WebViewClient writes each
 * finished page's URL back into mCurrentPage, serves occasio-media requests from assets, and sends
 * some links to external apps. Load errors set mErrorPending. The alert dialog appears only while
 * the fragment is resumed, either at once or on the next onResume.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.webv;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import app.bundle.DataManager;
import app.interactive.screens.FragmentLifecycleDefaults;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.IdResources;
import cynelia.com.occasio.StringResourceIds;
import cynelia.com.occasio.ViewResourceIds;
import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.Url;
import cynelia.com.occasio.ui.DelegateFragment;
import cynelia.com.occasio.ui.dialog.DialogAction;
import cynelia.com.occasio.ui.dialog.DialogListener;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.LinearLayout;
import cynelia.com.occasio.update_notifications.CoordinateFormat;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.AnalyticsReporter;
import cynelia.com.occasio.utils.FileUtils;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import dialogs.DialogPresenter;

/**
 * Registers itself with the interface fragment as a lifecycle listener, so that fragment pause and
 * resume drive the WebView's own onPause and onResume and the deferred error dialog.
 */
public class WebV extends LinearLayout implements IOccasioCompatible, DelegateFragment.LifecycleListener {

    private static final boolean DEBUG = false;
    public static final String TAG = "WebV";

    private final WebVProperties properties;
    private final WebView mWebView;
    private final FrameLayout webViewFrameLayout;
    /**
     * Set only in the constructor from mCurrentPage; the mUrl applier compares the new URL against
     * it so that it does not reload the page that was loaded at construction.
     */
    private String currentUrl;

    /**
     * Built once in the constructor and passed to each loadUrl call made here: the initial load
     * and the mUrl applier. WebView sends these headers only with the request that loadUrl starts.
     */
    private final Map<String, String> mAdditionalHttpHeaders;
    /**
     * Set by the client on the first error of a page load and cleared by showErrorIfVisible once
     * it runs while resumed, so an error raised in the background is kept until onResume.
     */
    private boolean mErrorPending;
    /**
     * Tracks the fragment's resume state; showErrorIfVisible shows nothing while this is false.
     */
    private boolean mIsResumed = false;

    /**
     * Read once at construction, so later changes to mShowsProgressIndicator do not affect the
     * progress bar.
     */
    private final boolean shouldShowProgressBar;
    private final ProgressBar mLoadProgressView;
    private final View mNavigationBar;
    private final ImageView mNavBtnBack;
    private final ImageView mNavBtnForward;
    private final ImageView mNavBtnReload;
    private final ImageView mNavBtnOpenBrowser;

    WebV(Parent parent, final WebVProperties properties) {
        super(parent, properties);
        this.properties = properties;
        setLayoutParams(new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        inflater.inflate(ViewResourceIds.webview_contents, this, true);

        shouldShowProgressBar = properties.mShowsProgressIndicator.getOptionalValue(CoordinateFormat.INSTANCE).getValue();

        mLoadProgressView = (ProgressBar) findViewById(IdResources.progress_bar);
        // WebChromeClient reports progress from 0 to 100, so this max lets onProgressChanged pass
        // the value straight through.
        mLoadProgressView.setMax(100);
        if (shouldShowProgressBar) {
            mLoadProgressView.setVisibility(View.VISIBLE);
        } else {
            mLoadProgressView.setVisibility(View.GONE);
        }

        webViewFrameLayout = (FrameLayout) findViewById(IdResources.web_view_frame_layout);
        mWebView = (WebView) findViewById(IdResources.web_view);
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new MyWebViewClient());
        // JavaScript and DOM storage are enabled for page scripts, and the transparent background
        // lets the layout behind show through.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setBackgroundColor(0x00000000);

        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // Consumes BACK only on ACTION_DOWN, only when there is history, and only when
        // mAllowsNavigation is set and true; a null value counts as false. Returning false leaves
        // the key for the fragment or activity to handle.
        mWebView.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mWebView.canGoBack() && properties.mAllowsNavigation.getValue() != null && properties.mAllowsNavigation.getValue().getValue()) {
                        mWebView.goBack();
                        return true;
                    }
                }
            }
            return false;
        });

        mNavigationBar = findViewById(IdResources.web_nav_bar);

        mNavBtnBack = (ImageView) findViewById(IdResources.btn_nav_back);
        // The canGoBack and canGoForward checks make a tap at either end of the history do
        // nothing.
        mNavBtnBack.setOnClickListener(v -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            }
        });

        mNavBtnForward = (ImageView) findViewById(IdResources.btn_nav_forward);
        mNavBtnForward.setOnClickListener(v -> {
            if (mWebView.canGoForward()) {
                mWebView.goForward();
            }
        });

        mNavBtnReload = (ImageView) findViewById(IdResources.btn_nav_reload);
        mNavBtnReload.setOnClickListener(v -> mWebView.reload());

        mNavBtnOpenBrowser = (ImageView) findViewById(IdResources.btn_nav_open_browser);
        // Uses the WebView's live URL rather than mCurrentPage. File and asset URLs are skipped
        // because an external browser is given only the URL string.
        mNavBtnOpenBrowser.setOnClickListener((v) -> {
            String url = mWebView.getUrl();
            if (canOpenBrowser(url)) {
                launchBrowser(url);
            }
        });

        mAdditionalHttpHeaders = new HashMap<>();
        // For example, a build with version name 2.1 and code 45 sends Occasio-App-Version: 2.1
        // and Occasio-App-Build: 45 along with the platform release string.
        mAdditionalHttpHeaders.put("Occasio-App-Name", parent.getContext().getString(StringResourceIds.app_name));
        mAdditionalHttpHeaders.put("Occasio-App-Version", BaseOccasioApplication.getContext().getAppVersionName());
        mAdditionalHttpHeaders.put("Occasio-App-Build", String.valueOf(BaseOccasioApplication.getContext().getAppVersionCode()));
        mAdditionalHttpHeaders.put("Occasio-Platform", "Android");
        mAdditionalHttpHeaders.put("Occasio-Platform-Version", Build.VERSION.RELEASE);

        // Loads any page already stored in mCurrentPage; when it is null, nothing loads until the
        // mUrl applier supplies a URL.
        currentUrl = ((Text) properties.mCurrentPage.getOptionalValueIgnoringUpdates()).getText();
        if (currentUrl != null) {
            mWebView.loadUrl(currentUrl, mAdditionalHttpHeaders);
        }

        apply(properties.mUrl, new SingleApplier<Url>() {
            @Override
            public void apply(Url url) {
                if (url != null) {
                    final String newUrl = properties.getUrl(CoordinateFormat.INSTANCE);
                    if (newUrl != null && !newUrl.equals(getCurrentUrl(WebV.this))) {
                        WebV.getWebView(WebV.this).loadUrl(newUrl, WebV.getAdditionalHttpHeaders(WebV.this));
                    }
                }
            }
        });

        // Recomputes navigation bar state each time the applier runs. With both flags false, the
        // whole bar is GONE. With only the browser flag, the open-browser button shows while back,
        // forward and reload are INVISIBLE, so they keep their layout space. With navigation on,
        // back and forward are enabled from the WebView history at that moment.
        AbstractApplier applier = new AbstractApplier() {
            @Override
            public void apply(ApplierContainer container, IUpdatables state) {

                final boolean showsBrowserControl = properties.mShowsBrowserControl.getOptionalValue(state).getValue();
                final boolean showsNavigationControls = properties.mShowsNavigationControls.getOptionalValue(state).getValue();

                if (!showsBrowserControl && !showsNavigationControls) {
                    getNavigationBar(WebV.this).setVisibility(GONE);
                } else {
                    getNavigationBar(WebV.this).setVisibility(VISIBLE);
                    if (showsBrowserControl) {
                        getNavBtnOpenBrowser(WebV.this).setVisibility(VISIBLE);
                    } else {
                        getNavBtnOpenBrowser(WebV.this).setVisibility(INVISIBLE);
                    }

                    if (showsNavigationControls) {
                        getNavBtnBack(WebV.this).setVisibility(VISIBLE);
                        getNavBtnForward(WebV.this).setVisibility(VISIBLE);
                        getNavBtnReload(WebV.this).setVisibility(VISIBLE);

                        getNavBtnBack(WebV.this).setEnabled(WebV.getWebView(WebV.this).canGoBack());
                        getNavBtnForward(WebV.this).setEnabled(WebV.getWebView(WebV.this).canGoForward());

                        final Text currentPageText = (Text) properties.mCurrentPage.getOptionalValue(state);
                        // mCurrentPage is written by onPageFinished, so this reflects the last
                        // finished page; file and asset pages disable the button.
                        getNavBtnOpenBrowser(WebV.this).setEnabled(canOpenInBrowser(currentPageText.getText()));

                    } else {
                        getNavBtnBack(WebV.this).setVisibility(INVISIBLE);
                        getNavBtnForward(WebV.this).setVisibility(INVISIBLE);
                        getNavBtnReload(WebV.this).setVisibility(INVISIBLE);
                    }
                }
            }
        };
        apply(applier);

        // Registering last means lifecycle callbacks arrive only after all fields and appliers are
        // set up.
        parent.getInterfaceFragment().addListener(this);
    }

    private static boolean canOpenBrowser(String url) {
        return !URLUtil.isFileUrl(url) && !URLUtil.isAssetUrl(url);
    }

    /**
     * These static accessors give the appliers and inner clients access to private state through
     * an explicit WebV argument.
     */
    static String getCurrentUrl(WebV view) {
        return view.currentUrl;
    }

    static Map getAdditionalHttpHeaders(WebV view) {
        return view.mAdditionalHttpHeaders;
    }

    static ProgressBar getLoadProgressView(WebV view) {
        return view.mLoadProgressView;
    }

    static ImageView getNavBtnBack(WebV view) {
        return view.mNavBtnBack;
    }

    static ImageView getNavBtnForward(WebV view) {
        return view.mNavBtnForward;
    }

    static ImageView getNavBtnOpenBrowser(WebV view) {
        return view.mNavBtnOpenBrowser;
    }

    static ImageView getNavBtnReload(WebV view) {
        return view.mNavBtnReload;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that may not be an
     * Activity. If no app can handle the URL, the exception is only logged.
     */
    private void launchBrowser(String url) {
        final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    static View getNavigationBar(WebV view) {
        return view.mNavigationBar;
    }

    static WebView getWebView(WebV view) {
        return view.mWebView;
    }

    static WebVProperties getProperties2(WebV view) {
        return view.properties;
    }

    static boolean getShouldShowProgressBar(WebV view) {
        return view.shouldShowProgressBar;
    }

    static void setErrorPending(WebV view, boolean error) {
        view.mErrorPending = error;
    }

    static void startBrowser(WebV view, String url) {
        view.launchBrowser(url);
    }

    static void triggerErrorIfVisible(WebV view) {
        view.showErrorIfVisible();
    }

    /**
     * Needs both a pending error and a resumed fragment. The dialog shows only when both the title
     * and the message are non-empty. The flag is cleared either way, so one pending error produces
     * at most one dialog. An error raised while paused stays pending until onResume calls this
     * method.
     */
    private void showErrorIfVisible() {
        if (mErrorPending && mIsResumed) {
                String title = properties.mConnectionAlertTitle.getValue() == null ? null : properties.mConnectionAlertTitle.getValue().getText();
                String message = properties.mConnectionAlertMessage.getValue() == null ? null : properties.mConnectionAlertMessage.getValue().getText();

                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)) {

                    DialogPresenter.showDialog(
                            getContext(),
                            new DialogListener.LookupDialogListener.NoOpDialogListener(),
                            title,
                            message,
                            new DialogAction(getResources().getString(android.R.string.ok)));
                }
            // Cleared even when no dialog was shown, so a missing title or message does not leave
            // an error waiting for later.
            mErrorPending = false;
        }
    }

    static boolean canOpenInBrowser(String url) {
        return canOpenBrowser(url);
    }

    @Override
    public void onAttach() {
        // Lifecycle events other than pause and resume are forwarded to FragmentLifecycleDefaults
        // without any WebView handling.
        FragmentLifecycleDefaults.onAttach(this);
    }

    @Override
    public void onCreate(@Nullable Bundle saveState) {
        FragmentLifecycleDefaults.onCreate(this, saveState);
    }

    @Override
    public void onDestroy() {
        FragmentLifecycleDefaults.onDestroy(this);
    }

    @Override
    public void onDetach() {
        FragmentLifecycleDefaults.onDetach(this);
    }

    @Override
    public void onLowMemory() {
        FragmentLifecycleDefaults.onLowMemory(this);
    }

    @Override
    public void onPause() {
        mWebView.onPause();
        // Clearing the flag makes errors that arrive while paused wait in mErrorPending instead of
        // showing a dialog.
        mIsResumed = false;
    }

    @Override
    public void onResume() {
        // The flag is set before showErrorIfVisible so that an error recorded while paused is
        // shown now.
        mIsResumed = true;
        mWebView.onResume();
        showErrorIfVisible();
    }

    @Override
    public void onSaveInstanceState(Bundle saveState) {
        FragmentLifecycleDefaults.onSaveInstanceState(this, saveState);
    }

    @Override
    public void onStart() {
        FragmentLifecycleDefaults.onStart(this);
    }

    @Override
    public void onStop() {
        FragmentLifecycleDefaults.onStop(this);
    }


    /**
     * Handles fullscreen custom views such as video. customView and customViewCallback hold state
     * from onShowCustomView until onHideCustomView, which clears them.
     */
    private class MyWebChromeClient extends WebChromeClient {
        WebChromeClient.CustomViewCallback customViewCallback;
        View customView;

        @Override
        public Bitmap getDefaultVideoPoster() {
            //Transparent 1x1 image instead of the default video poster.
            Bitmap bm = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            canvas.drawARGB(0, 0, 0, 0);
            return bm;
        }

        @Override
        public void onHideCustomView() {
            // Reverses onShowCustomView: it shows the system bars again, tells the WebView that
            // the view is hidden, puts the fragment content back and shows the toolbar.
            final Window window = getMainActivity().getWindow();
            final WindowInsetsControllerCompat insetsControllerCompat = WindowCompat.getInsetsController(window, window.getDecorView());
            insetsControllerCompat.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_BARS_BY_TOUCH);
            insetsControllerCompat.show(WindowInsetsCompat.Type.systemBars());

            if (customViewCallback != null) customViewCallback.onCustomViewHidden();
            if (customView != null) {
                getInterfaceFragment().restoreContent(customView);
            }

            final View toolbar = getInterfaceFragment().getView().getGlobalToolbar();
            if (toolbar != null) toolbar.setVisibility(VISIBLE);

            // Clearing both fields means a second hide call does not notify the callback again or
            // restore content twice.
            customView = null;
            customViewCallback = null;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Handles only alerts that contain a blank line. For example, "Title\n\nBody" gives
            // the title "Title" and the content "Body". Other alerts return false and use the
            // WebView's default alert handling.
            int lineBreakIdx = message.indexOf("\n\n");
            if (lineBreakIdx != -1) {
                String title = message.substring(0, lineBreakIdx);
                String content = message.substring(lineBreakIdx + 2);

                DialogPresenter.showDialog(
                        getContext(),
                        new DialogListener.LookupDialogListener.NoOpDialogListener(),
                        title,
                        content,
                        new DialogAction(getContext().getString(StringResourceIds.native_general_dialog_options_ok), true));

                // The alert is confirmed at once, so page scripts continue without waiting for the
                // dialog to close.
                result.confirm();
                return true;
            }
            return false;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Updates the bar even when it is hidden; visibility is handled by onPageStarted and
            // onPageFinished.
            getLoadProgressView(WebV.this).setProgress(newProgress);
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // The callback is stored so that onHideCustomView can notify the WebView when
            // fullscreen ends.
            customViewCallback = callback;

            final Window window = getMainActivity().getWindow();
            final WindowInsetsControllerCompat insetsControllerCompat = WindowCompat.getInsetsController(window, window.getDecorView());
            // Hides the system bars for fullscreen, and a swipe shows them only for a moment.
            insetsControllerCompat.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            insetsControllerCompat.hide(WindowInsetsCompat.Type.systemBars());

            final View toolbar = getInterfaceFragment().getView().getGlobalToolbar();
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
            }

            customView = view;
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            customView.setLayoutParams(params);
            // The custom view replaces the fragment content, filling it and centered;
            // onHideCustomView restores the content.
            getInterfaceFragment().swapContent(customView);
        }
    }

    private class MyWebViewClient extends WebViewClient {
        /**
         * Maps a file extension to a MIME type for occasio-media responses; any other extension is
         * sent as application/octet-stream.
         */
        HashMap<String, String> mimeTypeMap = new HashMap<String, String>() {
            {
                put("html", "text/html");
                put("css", "text/css");
                put("js", "application/javascript");
                put("ttf", "font/ttf");
                put("otf", "font/otf");
            }
        };
        /**
         * The wildcard CORS header lets pages from any origin read the media served by
         * shouldInterceptRequest.
         */
        HashMap<String, String> occasioMediaResponseHeaders = new HashMap<String, String>(){
            {
                put("Access-Control-Allow-Origin", "*");
            }
        };
        /**
         * Tracks errors for each page load: it is reset in onPageStarted, hides the WebView in
         * onPageFinished, and limits each load to one pending error.
         */
        boolean hasReceivedError = false;

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After an error, the WebView stays invisible so the error page is hidden.
            view.setVisibility(hasReceivedError ? View.INVISIBLE : View.VISIBLE);

            // Writing the finished URL back into the property is what the open-browser button
            // state and the constructor's initial load read.
            getProperties2(WebV.this).mCurrentPage.setValue(new Text(url));

            // Setting progress to 100 after hiding leaves the bar full until onPageStarted resets
            // it to 0.
            if (getShouldShowProgressBar(WebV.this)) {
                getLoadProgressView(WebV.this).setVisibility(View.GONE);
                getLoadProgressView(WebV.this).setProgress(100);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Resets the error state so that a new load can raise its own error dialog.
            hasReceivedError = false;

            if (getShouldShowProgressBar(WebV.this)) {
                getLoadProgressView(WebV.this).setProgress(0);
                getLoadProgressView(WebV.this).setVisibility(View.VISIBLE);
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @SuppressLint("NewApi")
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Only main-frame HTTP errors are reported, so a failing image or script does not
            // bring up the connection alert.
            if (request.isForMainFrame()){
                String url = request.getUrl().toString();
                String method = request.getMethod();
                int statusCode = errorResponse.getStatusCode();
                String reason = errorResponse.getReasonPhrase();
                onReceivedError(url, method, statusCode, null, reason);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // The default WebViewClient handling cancels the load. The error is then reported with
            // status 998 and the primary SSL error code, which keeps it apart from the 999 used by
            // the legacy error path.
            onReceivedError(error.getUrl(), null, 998, error.getPrimaryError(), "ssl_error");
        }

        // Serves occasio-media:// requests from the bundled media assets.
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (request.getUrl().getScheme().equals("occasio-media")) {
                String mediaId = request.getUrl().getSchemeSpecificPart().substring(2);
                String fileExtension = request.getUrl().getLastPathSegment();
                if (fileExtension != null && fileExtension.lastIndexOf(".") != -1){
                    fileExtension = fileExtension.substring(fileExtension.lastIndexOf(".") + 1);
                } else {
                    fileExtension = "unknown_extension";
                }

                if (DataManager.lookupMedia(mediaId) != null) {
                    InputStream is = FileUtils.openAssetStream(BaseOccasioApplication.getContext().getAssets(), DataManager.lookupMedia(mediaId).getDirectory());
                    String mimeType = mimeTypeMap.get(fileExtension) != null ? mimeTypeMap.get(fileExtension) : "application/octet-stream";

                    // If the asset stream cannot be opened, or the media ID is not found, the
                    // request falls through to the default handling below.
                    if (is != null) {
                        // The encoding is null; the MIME type and the CORS header come from the
                        // maps above.
                        return new WebResourceResponse(mimeType, null, 200, "OK", occasioMediaResponseHeaders, is);
                    }
                } else {
                    Log.e("WebView", "Media Resource: " + mediaId +" can not be found");
                }
            }
            return super.shouldInterceptRequest(view, request);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
            // Schemes that java.net.URL does not know, such as intent:, throw here and leave url
            // null. Only the PDF branch reads url, and it checks for null.
            URL url = null;
            try {
                url = new URL(urlString);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            // mailto links open an email app through ACTION_SENDTO. The link is always consumed,
            // even when no app can handle it.
            if (urlString.startsWith("mailto:")) {
                Intent mailTo = new Intent(Intent.ACTION_SENDTO);
                mailTo.setData(Uri.parse(urlString));
                try {
                    getContext().startActivity(mailTo);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }

            else if (urlString.startsWith("intent:")) {
                try {
                    Intent intent = Intent.parseUri(urlString, Intent.URI_INTENT_SCHEME);
                    // Adding BROWSABLE and clearing the component and selector means the parsed
                    // intent can start only activities whose filters accept browsable intents.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    getContext().startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }

            else if (url != null && url.getFile().endsWith(".pdf")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(urlString), "application/pdf");
                try{
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e){
                    // If no PDF viewer is installed, a dialog with fixed resource strings is shown
                    // instead.
                    final Resources res = getResources();
                    if (res != null) {
                        DialogPresenter.showDialog(
                                getContext(),
                                new DialogListener.LookupDialogListener.NoOpDialogListener(),
                                res.getString(StringResourceIds.native_objects_webView_nativePdfViewerDialog_title),
                                res.getString(StringResourceIds.native_objects_webView_nativePdfViewerDialog_message),
                                new DialogAction(res.getString(android.R.string.ok)));
                    }
                }

                return true;
            }

            else {
                final Bool shouldAllowNavigation = getProperties2(WebV.this).mAllowsNavigation.getValue();
                final boolean allowsNavigation = shouldAllowNavigation != null && shouldAllowNavigation.getValue();
                final Url initialUrl = getProperties2(WebV.this).mUrl.getValue();
                final boolean matchesInitialUrl = initialUrl != null && initialUrl.getUrl() != null && initialUrl.getUrl().equalsIgnoreCase(urlString);
                if (!allowsNavigation && !matchesInitialUrl && canOpenInBrowser(urlString)) {
                    startBrowser(WebV.this, urlString);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, urlString);
                }
            }

        }


        @Override
        @Deprecated
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // The legacy callback reports with status 999 and the WebView error code.
            onReceivedError(failingUrl, null, 999, errorCode, description);
        }

        /**
         * Every error is sent to analytics, but only the first one in a load sets mErrorPending
         * and tries to show the dialog; later ones only update analytics.
         */
        private void onReceivedError(String url, String method, int statusCode, Integer errorCode, String description) {
            AnalyticsReporter.getInstance().reportHttpMetric(url, method, statusCode, errorCode, description);

            if (!hasReceivedError) {
                WebV.setErrorPending(WebV.this, true);
                WebV.triggerErrorIfVisible(WebV.this);
            }
            hasReceivedError = true;
        }

    }
}
