/*
 * Process-wide singleton holding the consent flow's settings: the RodoState, the RodoClient and
 * the AnalyticsListener that RodoActivity and RodoView report to. Getters fall back to
 * INT_PARTNERS_ANALYTICS and OBSALIX while state or client is unset, whereas the listener is
 * returned as is and may be null. Static helpers start RodoActivity either for result on the
 * accept flow, when the state's required consent is missing, or plainly on the settings page. Set
 * state, client and listener before starting the activity, since RodoView reads state once when it
 * is built.
 */
package pl.obsalix.rodo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.zenteno.weather.AnalyticsListener;
import com.zenteno.weather.RodoPrefs;
import com.zenteno.weather.RodoUrlBuilder;

public class RodoAppConnector {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile RodoAppConnector instance;

    public Context context;
    public RodoState state;
    public AnalyticsListener listener;
    public RodoClient client;

    /**
     * Selects which consent gates the splash and which consents an accept grants; stateId exposes
     * the numbers 1 to 3.
     */
    public enum RodoState {
        INT_PARTNERS_ANALYTICS(1),
        ANALYTICS(2),
        POCZTA_INT(3);

        public int stateId;

        RodoState(int stateId) {
            this.stateId = stateId;
        }

        public int getStateId() {
            return stateId;
        }
    }

    /**
     * Each client carries a fixed URL prefix string readable via getUrlPrefix.
     */
    public enum RodoClient {
        OBSALIX(""),
        ZENTENO("/zenteno");

        public String urlPrefix;

        RodoClient(String urlPrefix) {
            this.urlPrefix = urlPrefix;
        }

        public String getUrlPrefix() {
            return urlPrefix;
        }
    }

    public RodoAppConnector(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's application context is kept, so an activity passed in is not held.
     */
    public static RodoAppConnector getInstance(Context context) {
        if (instance == null) {
            synchronized (RodoAppConnector.class) {
                if (instance == null) {
                    instance = new RodoAppConnector(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Returns true only when it started RodoActivity. INT_PARTNERS_ANALYTICS, also the default
     * while no state is set, needs partners consent; ANALYTICS and POCZTA_INT need analytics
     * consent. Example: with no state set and no partners consent, the accept flow starts and true
     * is returned.
     */
    public static boolean showRodoIfRequired(Activity activity, int viewColor) {
        if (RodoAppConnector.getInstance(activity).getState() == RodoState.INT_PARTNERS_ANALYTICS) {
            if (!RodoPrefs.getInstance(activity).hasPartnersConsent()) {
                startRodoForResult(activity, viewColor);
                return true;
            }
        } else if ((RodoAppConnector.getInstance(activity).getState() == RodoState.ANALYTICS || RodoAppConnector.getInstance(activity).getState() == RodoState.POCZTA_INT)) {
            if (!RodoPrefs.getInstance(activity).hasAnalyticsConsent()) {
                startRodoForResult(activity, viewColor);
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the settings page with startActivity, so no result code reaches the caller.
     */
    public static void openSettings(Activity activity, int viewColor) {
        Intent intent = new Intent(activity, RodoActivity.class);
        intent.putExtra("show_settings_key", true);
        intent.putExtra("view_color_key", viewColor);
        intent.putExtra("is_started_for_result", false);
        activity.startActivity(intent);
    }

    public RodoState getState() {
        return state == null ? RodoState.INT_PARTNERS_ANALYTICS : state;
    }

    public AnalyticsListener getListener() {
        return listener;
    }

    public RodoClient getClient() {
        return client == null? RodoClient.OBSALIX : client;
    }

    /**
     * Starts the splash flow with request code 9999, which the caller's onActivityResult must
     * match.
     */
    public static void startRodoForResult (Activity activity, int viewColor) {
        Intent intent = new Intent(activity, RodoActivity.class);
        intent.putExtra("show_settings_key", false);
        intent.putExtra("view_color_key", viewColor);
        intent.putExtra("is_started_for_result", true);
        activity.startActivityForResult(intent, 9999);
    }

    public String getRegulationsUrl() {
        return new RodoUrlBuilder(context).getUrl();
    }

    /**
     * Key "rodo" paired with the user id RodoPrefs holds.
     */
    public Pair<String, String> getTrackingPair() {
        return new Pair<>("rodo", RodoPrefs.getInstance(context).getUserId());
    }

    public  void setListener(AnalyticsListener listener) {
        this.listener = listener;
    }

    public void setState(RodoState state) {
        this.state = state;
    }

    public void setClient(RodoClient client) {
        this.client = client;
    }

    /**
     * Writes through to RodoPrefs.setAnalyticsAllowed, a separate setter from the
     * setAnalyticsConsent RodoView calls.
     */
    public void setAnalyticsAllowed(boolean allowed) {
        RodoPrefs.getInstance(context).setAnalyticsAllowed(allowed);
    }
}
