/*
 * Shows a RodoView in one of three modes and acts as its RodoListener, turning the view's accept,
 * done and error signals into calls on the AnalyticsListener held by RodoAppConnector. onCreate
 * reads the settings flag, button color and for-result flag from the intent, then picks the page
 * and its URL from stored consents, connector state and client. Each exit this class triggers ends
 * in onCancelled or finishWithResult. The connector's listener must be set before this activity
 * starts, because accept, dismiss, onPause and onResume all dereference it unchecked.
 */
package pl.obsalix.rodo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import androidx.appcompat.app.AppAlertDialog;
import com.zenteno.weather.R;
import com.zenteno.weather.RodoListener;
import com.zenteno.weather.RodoPrefs;
import com.zenteno.weather.RodoUrlBuilder;

/**
 * Hosts the consent web page and forwards its outcome; every exit tells the app listener before
 * the activity closes: accepted once the consents are accepted, dismissed on any other way out.
 */
public class RodoActivity extends AppCompatActivity implements RodoListener {

    public RodoView rodoView;
    /**
     * True for the settings page; decides both the page loaded in onCreate and whether back can
     * close the activity.
     */
    public boolean showSettings = false;
    /**
     * Built once on the first load error and reused, so repeated error callbacks re-show one
     * dialog instead of stacking new ones.
     */
    public AppAlertDialog alertDialog;

    public enum ViewMode {
        SPLASH_ACCEPT_VIEW,
        SETTINGS_VIEW,
        SPLASH_ENABLE_ALL_VIEW
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // The override configuration is skipped on API 21 and 22
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP &&
                Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public void onCancelled() {
        // RodoView calls this once the consents are accepted.
        RodoAppConnector.getInstance(this).getListener().onRodoAccepted();
        finish();
    }

    /**
     * Runs from RodoView's WebView error callbacks, which can fire several times for one page;
     * nothing is shown once the activity is finishing.
     */
    @Override
    public void showErrorDialog() {
        if (isFinishing()) return;
        if (alertDialog == null) {
            AppAlertDialog.Builder builder = new AppAlertDialog.Builder(this);
            builder.setTitle(R.string.pl_obsalix_rodosdk_rodo_oops);
            builder.setMessage(R.string.pl_obsalix_rodosdk_rodo_alterDialogContentText);
            builder.setPositiveButton(R.string.pl_obsalix_rodosdk_rodo_tryAgain, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Retry reloads the URL RodoView stored on its last loadUrl call; without a
                    // view the screen is left as dismissed.
                    if (rodoView != null) {
                        dialog.dismiss();
                        rodoView.reload();
                    } else {
                        finishWithResult();
                    }
                }
            });
            builder.setNegativeButton(R.string.pl_obsalix_rodosdk_rodo_close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finishWithResult();
                }
            });
            alertDialog = builder.create();
            alertDialog.show();
        } else {
            if (!alertDialog.isShowing())
                alertDialog.show();
        }
    }

    /**
     * RodoView calls this for remind-later and for closing the settings or enable-all page, so
     * each of those counts as a dismissal.
     */
    @Override
    public void onDone() {
        finishWithResult();
    }

    /**
     * Reports that the screen was left without accepting to the shared listener and then closes;
     * getListener() must not be null here, since it is dereferenced without a check.
     */
    public void finishWithResult() {
        RodoAppConnector.getInstance(this).getListener().onRodoDismissed();
        finish();
    }

    /**
     * On the settings page back walks the WebView history and leaves only when none remains; on
     * either splash page it never closes the activity, and with no history it does nothing.
     */
    @Override
    public void onBackPressed() {
        if (showSettings) {
            if (rodoView != null) {
                if (rodoView.canGoBack()) {
                    rodoView.goBack();
                } else {
                    finishWithResult();
                }
            } else {
                finishWithResult();
            }
        } else {
            if (rodoView != null)
                rodoView.goBack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pl_obsalix_rodosdk_rodo);

        rodoView = findViewById(R.id.pl_obsalix_rodosdk_rodoContentView);
        rodoView.setListener(this);

        // Defaults used when the intent carries no extras: splash flow, default button color, not
        // started for result.
        boolean isStartedForResult = false;
        int viewColor = R.color.pl_obsalix_rodosdk_rodo_acceptButtonDefaultColor;
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        RodoUrlBuilder urlBuilder = new RodoUrlBuilder(this);
        if (extras != null) {
            // A missing key with other extras present means settings mode, since the default here
            // is true while the field's own default is false.
            showSettings = extras.getBoolean("show_settings_key", true);
            viewColor = extras.getInt("view_color_key", R.color.pl_obsalix_rodosdk_rodo_acceptButtonDefaultColor);
            isStartedForResult = extras.getBoolean("is_started_for_result", false);
        }
        rodoView.setButtonColor(viewColor);

        RodoPrefs prefs = RodoPrefs.getInstance(this);

        if (isStartedForResult) {
            // Set before any choice is made and never replaced here, so a caller waiting on the
            // result gets RESULT_OK whether consents were accepted or dismissed.
            setResult(Activity.RESULT_OK);
        }

        // Settings mode passes the stored Obsalix, partners and analytics consents with state and
        // client; the splash modes pick enable-all when prefs.needsEnableAll() holds, else the
        // accept page, which needs only the client.
        if (showSettings) {
            rodoView.setViewMode(ViewMode.SETTINGS_VIEW);
            rodoView.loadUrl(urlBuilder.buildSettingsUrl(prefs.getObsalixConsent(), prefs.getPartnersConsent(), prefs.hasAnalyticsConsent(), RodoAppConnector.getInstance(this).getState(), RodoAppConnector.getInstance(this).getClient()));
        } else {
            if (prefs.needsEnableAll()){
                rodoView.setViewMode(ViewMode.SPLASH_ENABLE_ALL_VIEW);
                rodoView.loadUrl(urlBuilder.buildEnableAllUrl(prefs.getObsalixConsent(), prefs.getPartnersConsent(), prefs.hasAnalyticsConsent(), RodoAppConnector.getInstance(this).getState(), RodoAppConnector.getInstance(this).getClient()));
            } else {
                rodoView.setViewMode(ViewMode.SPLASH_ACCEPT_VIEW);
                rodoView.loadUrl(urlBuilder.buildAcceptUrl(RodoAppConnector.getInstance(this).getClient()));
            }
        }

    }

    /**
     * Passes this activity's hashCode to onRodoResult; the listener is called without a check.
     */
    @Override
    public void onPause() {
        super.onPause();
        RodoAppConnector.getInstance(this).getListener().onRodoResult(this.hashCode());
    }

    /**
     * Passes the same hashCode to onStateChanged, so both lifecycle calls from one instance carry
     * the same number.
     */
    @Override
    public void onResume() {
        super.onResume();
        RodoAppConnector.getInstance(this).getListener().onStateChanged(this.hashCode());
    }
}
