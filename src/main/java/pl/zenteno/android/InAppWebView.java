/*
 * Shows the URL from the launching Intent's REDIRECT_URI extra in a full-screen WebView, in one of
 * two modes picked by the inapp_like_browser_view extra. In browser mode onCreate first builds
 * back, forward and address-bar views through initNavigationBar, and initWebView lays them in a
 * row above the WebView. Otherwise initCloseButton builds a single close image, which initWebView
 * lays over the page. initWebView must run after either builder, since it sizes and attaches the
 * views they create. Links with other schemes, or to the Play store hosts, are handed to an
 * external app, and the activity then finishes.
 */
package pl.zenteno.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenteno.weather.ResourceProvider;
import com.zenteno.weather.SmartPushLogger;

import pogoda.weather.R;

public class InAppWebView extends Activity {

    public WebView webView;
    public ImageView closeButton;

    public EditText urlInput;
    /**
     * True for the address-bar layout, false for the close-button layout; read by onCreate,
     * onKeyDown and initWebView.
     */
    public boolean likeBrowserView;
    /**
     * Screen density factor used to turn buttonSize from dp into pixels.
     */
    public float density;
    /**
     * Button edge length in dp; each view is sized as (int)(buttonSize * density + 0.5f), so at
     * density 1.5 it is (int)60.5 = 60 px.
     */
    public int buttonSize;
    public ImageView nextButton;
    public ImageView prevButton;
    public RelativeLayout rootLayout;
    public ResourceProvider resourceProvider;

    @Override
    public void finish() {
        // Also reached from the close button and after a link is handed to an external app.
        SmartPushLogger.log("InAppWebView->", "finish");
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before any content is set; setContentView runs later
        // in initWebView, so these calls must stay ahead of it or requestFeature throws.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, -1);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        density = getApplicationContext().getResources().getDisplayMetrics().density;
        buttonSize = 40;

        Intent intent=getIntent();
        // A missing extra defaults to browser mode.
        likeBrowserView = intent.getBooleanExtra("inapp_like_browser_view", true);

        final Handler handler = new Handler();
        resourceProvider = new ResourceProvider(getApplicationContext(), handler);

        // The views built here stay null until this branch runs, and initWebView dereferences
        // them, so this must precede initWebView; resourceProvider must already exist because both
        // builders query it.
        if (likeBrowserView) {
           initNavigationBar(intent.getStringExtra("REDIRECT_URI"));
        } else {
            initCloseButton();
        }

        SmartPushLogger.log("InAppWebView->", "onCreate");
        initWebView(intent);

        // urlInput exists only in browser mode; focus is moved off it so the page, not the address
        // bar, holds focus at start.
        if(likeBrowserView){
            urlInput.clearFocus();
            rootLayout.requestFocus();
            webView.requestFocus();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onDestroy() {

        // Tear-down order: stop and pause, clear the cache including disk files, blank the page,
        // hide the keyboard, and destroy last, since the WebView cannot be used after destroy.
        if (webView != null) {
            webView.stopLoading();
            // WebView.onPause is available from API 11.
            if (Build.VERSION.SDK_INT >= 11) webView.onPause();
            webView.clearCache(true);
            webView.loadData("", "text/html", "utf-8");

            final InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history first; with no history, browser mode falls through to
        // the default handling, while close-button mode consumes the key so only the close button
        // leaves.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            } else if (likeBrowserView) {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint({"SetJavaScriptEnabled", "InlinedApi", "NewApi"})
    public final void initWebView(Intent intent){
        webView = new WebView(this);
        webView.setSelected(true);

          // 5 dp in pixels, used as padding for every view; at density 2.0 it is 10.
          int paddingLeftRight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

        // Browser mode uses a black RelativeLayout root that holds all views; otherwise the
        // WebView itself is the content view and the close button is laid over it further down.
        if(likeBrowserView){
            rootLayout = new RelativeLayout(getApplicationContext());
            RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            rootLayout.setBackgroundResource(android.R.color.black);

            this.setContentView(rootLayout, rootParams);
        } else {
            this.setContentView(webView);
        }

        if (likeBrowserView) {
            SmartPushLogger.log("InAppWebView->", "initElementsLikeBrowserView paddingLeftRight = " + paddingLeftRight);

            // Row layout: prev (id 200) at top-left, next (201) right of it, the address field
            // (202) filling the rest of the row, and the WebView below the field; the ids must be
            // set and distinct for the RIGHT_OF and BELOW rules to resolve.
            RelativeLayout.LayoutParams imgPrevParams = new RelativeLayout.LayoutParams((int)(buttonSize * density + 0.5f),
                    (int)(buttonSize * density + 0.5f));
            imgPrevParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            imgPrevParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            prevButton.setId(200);
            prevButton.setPadding(paddingLeftRight, paddingLeftRight, paddingLeftRight, paddingLeftRight);
            prevButton.setLayoutParams(imgPrevParams);
            rootLayout.addView(prevButton, imgPrevParams);

            RelativeLayout.LayoutParams imgNextParams = new RelativeLayout.LayoutParams((int)(buttonSize * density + 0.5f),
                    (int)(buttonSize * density + 0.5f));
            imgNextParams.addRule(RelativeLayout.RIGHT_OF, prevButton.getId());

            nextButton.setId(201);
            nextButton.setPadding(paddingLeftRight, paddingLeftRight, paddingLeftRight, paddingLeftRight);
            nextButton.setLayoutParams(imgNextParams);
            rootLayout.addView(nextButton, imgNextParams);

            RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, (int)(buttonSize * density + 0.5f));
            editParams.addRule(RelativeLayout.RIGHT_OF, nextButton.getId());

            urlInput.setId(202);
            urlInput.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
            urlInput.setGravity(Gravity.CENTER_VERTICAL);
            urlInput.setLayoutParams(editParams);
            rootLayout.addView(urlInput, editParams);

            RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            webParams.addRule(RelativeLayout.BELOW, urlInput.getId());

            webView.setPadding(paddingLeftRight, paddingLeftRight, paddingLeftRight, paddingLeftRight);
            webView.setLayoutParams(webParams);
            rootLayout.addView(webView, webParams);

            // Shows the start URL before the page loads; onProgressChanged later overwrites it
            // with the WebView's current URL.
            urlInput.setText(intent.getStringExtra("REDIRECT_URI"));
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(buttonSize * density + 0.5f),
                    (int)(buttonSize * density + 0.5f));
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            closeButton.setPadding(paddingLeftRight, paddingLeftRight, paddingLeftRight, paddingLeftRight);
            closeButton.setLayoutParams(params);
            // addContentView lays the button over the WebView already set as content, at its
            // top-left corner.
            addContentView(closeButton, params);
        }

        WebSettings webSettings = webView.getSettings();

        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);

        CookieManager.getInstance().setAcceptCookie(true);
        // Third-party cookie acceptance is set per WebView and only exists from API 21.
        if (Build.VERSION.SDK_INT >= 21) CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Returning false on a null URL leaves the decision to the WebView.
                if (null == url) return false;

                final String host = Uri.parse(url).getHost();
                if (!(url.startsWith("http:") || url.startsWith("https:")) || "play.google.com".equals(host) || "market.android.com".equals(host)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        SmartPushLogger.log("e", "shouldOverrideUrlLoading exception: " + e.toString());
                    }
                    // The activity finishes even when no app handled the Intent.
                    finish();
                    return true;
                }
                // Loading into the same view and returning true keeps every other http(s)
                // navigation inside this WebView.
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                Activity activity = (Activity) view.getContext();
                activity.setTitle("Loading...");
                // progress runs 0-100 while the window progress bar takes 0-10000, so 45 becomes
                // 4500.
                activity.setProgress(progress * 100);

                if (progress == 100) activity.setTitle(view.getUrl());

                // urlInput is null in close-button mode, hence the check.
                if(getUrlInput(InAppWebView.this) != null)
                    getUrlInput(InAppWebView.this).setText(view.getUrl());
            }
        });

        webView.loadUrl(intent.getStringExtra("REDIRECT_URI"));
    }

    @SuppressLint("NewApi")
    public final void initCloseButton(){
        closeButton = new ImageView(getApplicationContext());

        // Uses the provider's drawable when resourceProvider reports one for this key, else the
        // bundled image; the prev and next icons use the same fallback.
        if(resourceProvider.containsResource(-29)) {
            SmartPushLogger.log("InAppWebView->", "initElements closeButton conteinsResources");
            closeButton.setImageDrawable(resourceProvider.getDrawable(-29));
        } else {
            SmartPushLogger.log("InAppWebView->", "initElements closeButton NOT conteinsResources");
            closeButton.setImageResource(R.drawable.smartpush_close_button);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWindow().setFlags(768, -2);

                // The page is stopped and blanked before finishing; onDestroy still runs its own
                // full tear-down afterwards.
                if (webView != null) {
                    webView.stopLoading();
                    if (Build.VERSION.SDK_INT >= 11) webView.onPause();
                    webView.clearCache(true);
                    webView.loadData("", "text/html", "utf-8");
                }
                finish();
            }
        });
    }

    @SuppressLint("DefaultLocale")
    public final void initNavigationBar(String url){
        prevButton = new ImageView(getApplicationContext());
        nextButton = new ImageView(getApplicationContext());

        urlInput = new EditText(getApplicationContext());
        urlInput.setSingleLine(true);
        urlInput.setText(url);
        urlInput.clearFocus();

        InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(urlInput.getWindowToken(),0);

        if(resourceProvider.containsResource(-14)) {
            prevButton.setImageDrawable(resourceProvider.getDrawable(-14));
        } else {
            prevButton.setImageResource(R.drawable.smartpush_prev_button);
        }

        if(resourceProvider.containsResource(-15)) {
            nextButton.setImageDrawable(resourceProvider.getDrawable(-15));
        } else {
            nextButton.setImageResource(R.drawable.smartpush_next_button);
        }

        prevButton.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null) {
                    webView.goBack();
                    // Copies the WebView's URL into the address field after moving back in
                    // history.
                    getUrlInput(InAppWebView.this).setText(getWebView(InAppWebView.this).getUrl());
                }
            }
        });
        nextButton.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null) {
                    webView.goForward();
                    getUrlInput(InAppWebView.this).setText(getWebView(InAppWebView.this).getUrl());
                }
            }
        });

        urlInput.setOnKeyListener(new EditText.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Enter loads the trimmed field text as typed; returning false lets the EditText
                // still handle the key.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (webView != null)) {
                    String url = urlInput.getText().toString().trim();
                    webView.loadUrl(url);
                }
                return false;
            }
        });
    }

    /**
     * Static accessors used by the listeners; each returns the field as it is, so urlInput comes
     * back null in close-button mode.
     */
    public static EditText getUrlInput(InAppWebView view) {
        return view.urlInput;
    }

    public static WebView getWebView(InAppWebView view) {
        return view.webView;
    }
}
