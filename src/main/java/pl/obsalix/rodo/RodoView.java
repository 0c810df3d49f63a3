/*
 * Inflates an accept button over a WebView, loads consent pages with JavaScript on and registers
 * itself as "MobileAppConnector" so page script can call changeCheckbox, remindMeLater and close.
 * Consent choices go to RodoPrefs, and traffic events go to the RodoAppConnector's
 * AnalyticsListener only when one is set. Outcomes go to the RodoListener: onCancelled after an
 * accept, onDone for other exits and showErrorDialog on load failures. Call setListener and
 * setViewMode before loadUrl, because page callbacks dereference the listener and close switches
 * on the mode.
 */
package pl.obsalix.rodo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zenteno.weather.R;
import com.zenteno.weather.RodoListener;
import com.zenteno.weather.RodoPrefs;

import pl.obsalix.rodo.RodoAppConnector.RodoState;

public class RodoView extends RelativeLayout implements View.OnClickListener {

    public Button acceptButton;
    public WebView contentWebView;
    public Context context;
    public RodoActivity.ViewMode viewMode;
    public RodoPrefs prefs;
    /**
     * Read once in initView, so a later RodoAppConnector.setState does not change this view's
     * accept or event behavior.
     */
    public RodoState state;
    public RodoListener listener;
    /**
     * Last URL passed to loadUrl; reload loads it again.
     */
    public String url;

    public RodoView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public RodoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public RodoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * Runs from every constructor: inflates the layout into this view, wires the button's click to
     * onClick and snapshots state and prefs.
     */
    public final void initView() {
        prefs = RodoPrefs.getInstance(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pl_obsalix_rodosdk_rodo_view, this);
        acceptButton = findViewById(R.id.acceptButton);
        contentWebView = findViewById(R.id.contentWebView);
        acceptButton.setOnClickListener(this);
        state = RodoAppConnector.getInstance(context).getState();
    }

    /**
     * Each call also fires that page's display event; for the accept page it also marks the splash
     * as shown in prefs.
     */
    public void setViewMode(RodoActivity.ViewMode mode) {
        viewMode = mode;
        if (mode == RodoActivity.ViewMode.SPLASH_ACCEPT_VIEW){
            showAcceptView();
        } else if (mode == RodoActivity.ViewMode.SETTINGS_VIEW) {
            showSettingsView();
        } else if (mode == RodoActivity.ViewMode.SPLASH_ENABLE_ALL_VIEW) {
            showEnableAllView();
        }
    }

    /**
     * The display event label comes from prefs.getViewEvent for the captured state rather than a
     * fixed string.
     */
    public final void showEnableAllView() {
        acceptButton.setVisibility(VISIBLE);
        acceptButton.setText(R.string.pl_obsalix_rodosdk_rodo_turn_on_regulations);
        if (RodoAppConnector.getInstance(context).getListener() != null) {
            RodoAppConnector.getInstance(context).getListener().onTrafficAction("rodo", "wyswietlenie", prefs.getViewEvent(state));
        }
    }

    public void reload() {
        loadUrl(url);
    }

    public final void showSettingsView() {
        acceptButton.setVisibility(GONE);
        if (RodoAppConnector.getInstance(context).getListener() != null) {
            RodoAppConnector.getInstance(context).getListener().onTrafficAction("rodo", "wyswietlenie", "ustawienia_prywatnosci");
        }
    }

    public final void showAcceptView() {
        acceptButton.setVisibility(VISIBLE);
        acceptButton.setText(R.string.pl_obsalix_rodosdk_rodo_accept_regulations);
        prefs.markAcceptShown();
        if (RodoAppConnector.getInstance(context).getListener() != null) {
            RodoAppConnector.getInstance(context).getListener().onTrafficAction("rodo", "wyswietlenie", "plansza_po_splashu");
        }
    }

    /**
     * Only the accept button acts, and only on the two splash pages; on the settings page it is
     * hidden anyway.
     */
    @Override
    public void onClick(View v) {
        if (v == acceptButton) {
            if (viewMode == RodoActivity.ViewMode.SPLASH_ACCEPT_VIEW || viewMode == RodoActivity.ViewMode.SPLASH_ENABLE_ALL_VIEW) {
                handleAccept(true);
            }
        }
    }

    /**
     * Does nothing when the WebView has no history.
     */
    public void goBack() {
        if (canGoBack()) {
            contentWebView.goBack();
        }
    }

    public boolean canGoBack() {
        if (contentWebView != null) {
            return contentWebView.canGoBack();
        } else return false;
    }

    public void setListener(RodoListener listener) {
        this.listener = listener;
    }

    /**
     * Takes a color resource id; an IllegalArgumentException from it is only logged.
     */
    public void setButtonColor(int buttonColor) {
        try {
            acceptButton.setBackgroundResource(buttonColor);
        } catch (IllegalArgumentException e) {
            Log.e("RODO_SDK_ERROR", "Invalid format of color. Please use R.color.name");
        }
    }

    /**
     * Each call enables JavaScript, registers this object for page script and installs a fresh
     * WebViewClient before loading. Every navigation the page starts is handed to an ACTION_VIEW
     * intent and never loaded in place. Any resource error, HTTP error status or SSL error,
     * sub-resources included, calls showErrorDialog; the default SSL handling runs first and
     * cancels that load.
     */
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    public void loadUrl(String url) {
        this.url = url;
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.addJavascriptInterface(this, "MobileAppConnector");
        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                listener.showErrorDialog();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                listener.showErrorDialog();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                listener.showErrorDialog();
            }

        });
        contentWebView.loadUrl(url);
    }

    // Checkbox ids: 0 - Obsalix, 1 - partners, 2 - analytics
    @JavascriptInterface
    public void changeCheckbox(int id, boolean allowed) {
        // Called from page script on a WebView background thread, not the UI thread. Every call
        // marks prefs as changed first, so an id outside 0 to 2 changes nothing else but still
        // counts as a change.
        prefs.markChanged();
        if (id == 0) {
            setObsalixAllowed(allowed);
        } else if (id == 1) {
            setPartnerAllowed(allowed);
        } else if (id == 2){
            setAnalyticsAllowed(allowed);
        }
    }

    /**
     * The click event is reported before the consent is stored; the same order holds for the
     * partner and Obsalix setters.
     */
    public final void setAnalyticsAllowed(boolean allowed) {
        if (RodoAppConnector.getInstance(context).getListener() != null) {
            RodoAppConnector.getInstance(context).getListener().onTrafficAction("rodo", "klik", "dane_analityczne");
        }
        prefs.setAnalyticsConsent(allowed);
    }

    /**
     * Stores the remind-later flag, then ends the screen as a dismissal through onDone.
     */
    @JavascriptInterface
    public void remindMeLater() {
        prefs.setRemindLater(true);
        if (RodoAppConnector.getInstance(context).getListener() != null) {
            RodoAppConnector.getInstance(context).getListener().onTrafficAction("rodo", "klik", "na_pozniej");
        }
        listener.onDone();
    }

    /**
     * With an analytics listener set, closing the enable-all or settings page reports an event and
     * dismisses, while closing the accept page reports one and then accepts without the button's
     * click event.
     */
    @JavascriptInterface
    public void close() {
        if (RodoAppConnector.getInstance(context).getListener() != null) {
            // Without an analytics listener nothing is reported, but closing the accept splash
            // still records acceptance.
            switch (viewMode) {
                case SPLASH_ENABLE_ALL_VIEW:
                    RodoAppConnector.getInstance(context).getListener().onTrafficAction("rodo", "klik", "x-plansza_po_wyl");
                    listener.onDone();
                    break;
                case SETTINGS_VIEW:
                    RodoAppConnector.getInstance(context).getListener().onTrafficAction("rodo", "klik", "x-polityka_prywatnosci");
                    listener.onDone();
                    break;
                case SPLASH_ACCEPT_VIEW:
                    RodoAppConnector.getInstance(context).getListener().onTrafficAction("rodo", "klik", "x_akceptacja");
                    handleAccept(false);
                    break;
            }
        } else if (viewMode == RodoActivity.ViewMode.SPLASH_ACCEPT_VIEW) {
            handleAccept(false);
        } else {
            listener.onDone();
        }
    }

    public final void setPartnerAllowed(boolean allowed) {
        if (RodoAppConnector.getInstance(context).getListener() != null) {
            RodoAppConnector.getInstance(context).getListener().onTrafficAction("rodo", "klik", "partner");
        }
        prefs.setPartnersConsent(allowed);
    }

    public final void setObsalixAllowed(boolean allowed) {
        if (RodoAppConnector.getInstance(context).getListener() != null) {
            RodoAppConnector.getInstance(context).getListener().onTrafficAction("rodo", "klik", "obsalix");
        }
        prefs.setObsalixConsent(allowed);
    }

    /**
     * webViewActive is true from the native button and false from page close; only the button path
     * reports the accept click. The accept page records acceptSplash, any other mode acceptAll.
     * Example: state ANALYTICS on the enable-all page via the button reports
     * getAcceptEvent(ANALYTICS), calls acceptAll, sets only analytics consent and then
     * onCancelled.
     */
    public final void handleAccept(boolean webViewActive) {
        if (RodoAppConnector.getInstance(context).getListener() != null && webViewActive) {
            if (viewMode == RodoActivity.ViewMode.SPLASH_ACCEPT_VIEW) {
                RodoAppConnector.getInstance(context).getListener().onTrafficAction("rodo", "klik", "zaakceptuj");
            } else {
                RodoAppConnector.getInstance(context).getListener().onTrafficAction("rodo", "klik", prefs.getAcceptEvent(state));
            }
        }

        if (viewMode == RodoActivity.ViewMode.SPLASH_ACCEPT_VIEW) {
            prefs.acceptSplash();
        } else {
            prefs.acceptAll();
        }

        // INT_PARTNERS_ANALYTICS grants all three consents; any other state grants analytics
        // alone.
        if (state == RodoState.INT_PARTNERS_ANALYTICS) {
            prefs.setAnalyticsConsent(true);
            prefs.setObsalixConsent(true);
            prefs.setPartnersConsent(true);
        } else {
            prefs.setAnalyticsConsent(true);
        }

        // onCancelled tells the host that the consents are accepted and ends the screen.
        listener.onCancelled();
    }
}
