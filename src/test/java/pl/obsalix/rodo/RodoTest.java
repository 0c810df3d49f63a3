package pl.obsalix.rodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppAlertDialog;

import com.zenteno.weather.AnalyticsListener;
import com.zenteno.weather.R;
import com.zenteno.weather.RodoPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RodoTest {

    /**
     * Listener calls in the order made, as "ec2:ec3" for traffic and plain words for accept and
     * dismiss.
     */
    private final List<String> traffic = new ArrayList<>();
    private RodoPrefs prefs;

    @Before
    public void setUp() {
        // The connector is one per process. Resetting it before getInstance makes the listener
        // attach to a fresh one.
        RodoAppConnector.instance = null;
        RodoAppConnector.getInstance(RuntimeEnvironment.getApplication()).setListener(new AnalyticsListener() {
            @Override
            public void onTrafficAction(String ec1, String ec2, String ec3) {
                traffic.add(ec2 + ":" + ec3);
            }

            @Override
            public void onRodoAccepted() {
                traffic.add("accepted");
            }

            @Override
            public void onRodoDismissed() {
                traffic.add("dismissed");
            }
        });
        prefs = RodoPrefs.getInstance(RuntimeEnvironment.getApplication());
        // With analytics allowed, analytics consent must be given explicitly; compare the test
        // where it is switched off.
        prefs.setAnalyticsAllowed(true);
    }

    private RodoActivity splash() {
        // show_settings_key false asks for the consent splash rather than the settings page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RodoActivity.class)
                .putExtra("show_settings_key", false).putExtra("is_started_for_result", true);
        return Robolectric.buildActivity(RodoActivity.class, intent).setup().get();
    }

    private String lastUrl(RodoActivity activity) {
        // The last URL loaded into the web view shows which page, query and state the activity
        // picked.
        return shadowOf(activity.rodoView.contentWebView).getLastLoadedUrl();
    }

    @After
    public void tearDown() {
        // The connector is one per process: the state set here must not reach the next test's app.
        RodoAppConnector.instance = null;
    }

    @Test
    public void consentCheckOpensSplashAndAcceptGivesResultOk() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // True means the splash was started for a result with request code 9999, which the host
        // must match in onActivityResult.
        assertTrue(RodoAppConnector.showRodoIfRequired(host, R.color.pl_obsalix_rodosdk_rodo_acceptButtonDefaultColor));
        assertEquals(9999, shadowOf(host).getNextStartedActivityForResult().requestCode);

        RodoActivity activity = splash();
        assertEquals("http://127.0.0.1:8093/rodo/akceptacja", lastUrl(activity));
        assertEquals("Akceptuję", activity.rodoView.acceptButton.getText().toString());
        activity.rodoView.acceptButton.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(traffic.contains("klik:zaakceptuj") && traffic.contains("accepted"));
        assertFalse("opening and accepting is no dismissal", traffic.contains("dismissed"));
        // One accept grants all three consents, after which the check returns false and starts
        // nothing.
        assertTrue(prefs.hasPartnersConsent() && prefs.getObsalixConsent() && prefs.hasAnalyticsConsent());
        assertFalse(RodoAppConnector.showRodoIfRequired(host, R.color.pl_obsalix_rodosdk_rodo_acceptButtonDefaultColor));
    }

    @Test
    public void withdrawnConsentShowsEnableAllSplash() {
        // A user who has seen the accept screen and is in state ANALYTICS gets the "enable all"
        // splash. Its URL carries each consent as 0 or 1 and the state as 2.
        prefs.markAcceptShown();
        RodoAppConnector.getInstance(RuntimeEnvironment.getApplication()).setState(RodoAppConnector.RodoState.ANALYTICS);
        RodoActivity activity = splash();
        assertEquals("Włącz wszystkie zgody", activity.rodoView.acceptButton.getText().toString());
        assertEquals("http://127.0.0.1:8093/rodo/wlacz?obsalix=0&partners=0&analytics=0&state=2", lastUrl(activity));
        activity.rodoView.acceptButton.performClick();
        // The order is fixed: the display is reported, then the click, then the acceptance.
        assertEquals("[wyswietlenie:plansza_po_wyl_analityka, klik:wlacz_analityka, accepted]", traffic.toString());
        assertTrue(prefs.hasAnalyticsConsent());
        assertFalse("state 2 grants analytics only", prefs.hasPartnersConsent());
    }

    @Test
    public void bridgeCallsSaveConsentsAndReportActions() {
        RodoActivity activity = splash();
        RodoView view = activity.rodoView;
        // Checkbox 0 is obsalix, 1 partners and 2 analytics. Each change is stored at once and
        // reports its own click.
        view.changeCheckbox(0, true);
        view.changeCheckbox(1, true);
        view.changeCheckbox(2, false);
        assertTrue(prefs.getObsalixConsent() && prefs.getPartnersConsent());
        assertFalse(prefs.hasAnalyticsConsent());
        assertTrue(traffic.containsAll(List.of("klik:obsalix", "klik:partner", "klik:dane_analityczne")));

        view.remindMeLater();
        assertTrue(traffic.contains("klik:na_pozniej"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeOnAcceptSplashAcceptsWithoutSecondClick() {
        RodoActivity activity = splash();
        // Closing the accept splash counts as accepting: consent is stored and "x_akceptacja" is
        // reported instead of "zaakceptuj".
        activity.rodoView.close();
        assertTrue(traffic.contains("klik:x_akceptacja"));
        assertFalse(traffic.contains("klik:zaakceptuj"));
        assertTrue(prefs.hasPartnersConsent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsShowConsentsAndBackWalksHistory() {
        prefs.setObsalixConsent(true);
        RodoAppConnector.getInstance(RuntimeEnvironment.getApplication()).setClient(RodoAppConnector.RodoClient.ZENTENO);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RodoAppConnector.openSettings(host, R.color.pl_obsalix_rodosdk_rodo_acceptButtonDefaultColor);
        Intent intent = shadowOf(host).getNextStartedActivity();
        RodoActivity activity = Robolectric.buildActivity(RodoActivity.class, intent).setup().get();
        // The settings URL has the client "zenteno" in its path, obsalix=1 from prefs and state=1.
        // The accept button is hidden there.
        assertEquals("http://127.0.0.1:8093/rodo/zenteno/ustawienia?obsalix=1&partners=0&analytics=0&state=1", lastUrl(activity));
        assertEquals(Button.GONE, activity.rodoView.acceptButton.getVisibility());
        assertTrue(traffic.contains("wyswietlenie:ustawienia_prywatnosci"));

        // With two history entries, the first back goes back inside the web view and only the
        // second finishes the activity.
        shadowOf(activity.rodoView.contentWebView).pushEntryToHistory("a");
        shadowOf(activity.rodoView.contentWebView).pushEntryToHistory("b");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        activity.rodoView.close();
        assertTrue(traffic.contains("klik:x-polityka_prywatnosci"));
    }

    @Test
    public void loadErrorDialogRetriesAndCloses() {
        ActivityController<RodoActivity> controller = Robolectric.buildActivity(RodoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RodoActivity.class).putExtra("show_settings_key", false)).setup();
        RodoActivity activity = controller.get();
        activity.showErrorDialog();
        AppAlertDialog dialog = activity.alertDialog;
        assertTrue(dialog.isShowing());
        assertEquals("Ups!", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // A second error while the dialog is up reuses the same dialog instead of stacking
        // another.
        activity.showErrorDialog();
        assertTrue(activity.alertDialog == dialog);

        // Loading a blank page first makes the retry's reload of the accept page show up as the
        // last URL.
        activity.rodoView.contentWebView.loadUrl("about:blank");
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("http://127.0.0.1:8093/rodo/akceptacja", lastUrl(activity));

        activity.showErrorDialog();
        assertTrue(dialog.isShowing());
        // The negative button ends the flow: the activity finishes and the last report is a
        // dismissal, with no acceptance.
        dialog.findViewById(android.R.id.button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals("closed, not accepted", "dismissed", traffic.get(traffic.size() - 1));
        assertFalse(traffic.contains("accepted"));
    }

    @Test
    public void connectorWithoutAnalyticsNeedsNoConsentScreen() {
        RodoAppConnector connector = RodoAppConnector.getInstance(RuntimeEnvironment.getApplication());
        // With analytics not allowed, analytics consent counts as given, and in this state no
        // screen is started.
        connector.setAnalyticsAllowed(false);
        assertTrue("no analytics, no analytics consent needed", prefs.hasAnalyticsConsent());
        connector.setState(RodoAppConnector.RodoState.POCZTA_INT);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(RodoAppConnector.showRodoIfRequired(host, R.color.pl_obsalix_rodosdk_rodo_acceptButtonDefaultColor));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void demoSwitchesStateAndClientAndShowsResult() {
        // The demo activity starts the splash from its own setup, so the connector must be fresh
        // before it is built.
        RodoAppConnector.instance = null;
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity activity = controller.get();
        assertEquals(9999, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        activity.findViewById(R.id.pl_obsalix_rodosdk_state2).performClick();
        assertEquals("state = 2", ((TextView) activity.findViewById(R.id.pl_obsalix_rodosdk_stateInfoTextView)).getText().toString());
        assertEquals(RodoAppConnector.RodoState.ANALYTICS, RodoAppConnector.getInstance(activity).getState());
        ((Spinner) activity.findViewById(R.id.pl_obsalix_rodosdk_clientSpinner)).setSelection(1);
        // Idling lets the spinner's selection listener run; index 1 sets the client to ZENTENO.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RodoAppConnector.RodoClient.ZENTENO, RodoAppConnector.getInstance(activity).getClient());

        // A RESULT_OK for request code 9999 shows the "Result Ok" toast.
        activity.onActivityResult(9999, Activity.RESULT_OK, null);
        assertEquals("Result Ok", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.pl_obsalix_rodosdk_buttonRodoRegulations).performClick();
        assertEquals("http://127.0.0.1:8093/rodo/regulamin", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
