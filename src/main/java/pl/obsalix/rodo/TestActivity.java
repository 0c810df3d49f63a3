/*
 * Demo host for the consent flow: it registers itself as the connector's AnalyticsListener,
 * restores a test state from its own SharedPreferences, lets a spinner pick the client and finally
 * calls showRodoIfRequired. Buttons open the regulations URL in an external viewer, open the
 * settings page, clear RodoPrefs and switch between two states. Traffic events are only logged,
 * and the accept, dismiss and lifecycle callbacks do nothing.
 */
package pl.obsalix.rodo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenteno.weather.AnalyticsListener;
import com.zenteno.weather.R;
import com.zenteno.weather.RodoPrefs;

import pl.obsalix.rodo.RodoAppConnector.RodoState;

public class TestActivity extends AppCompatActivity implements AnalyticsListener{

    /**
     * Shows the plain state number, 1 or 2, not a RodoState name.
     */
    public final void showState(int state) {
        TextView stateInfoTextView = findViewById(R.id.pl_obsalix_rodosdk_stateInfoTextView);
        stateInfoTextView.setText("state = " + state);
    }

    /**
     * 9999 is the code startRodoForResult uses. RodoActivity sets RESULT_OK as soon as it is
     * created for result, so the OK toast appears after both accepting and dismissing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9999) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this,"Result Ok", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this,"Result NOT Ok", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pl_obsalix_rodosdk_test);

        // Registered before anything can open RodoActivity, which calls the listener without a
        // null check.
        RodoAppConnector.getInstance(this).setListener(this);
        // Runs on every creation, setting the RodoPrefs analytics flag to true.
        RodoAppConnector.getInstance(this).setAnalyticsAllowed(true);

        // Private file holding only the chosen test state number, kept apart from RodoPrefs data.
        final SharedPreferences prefs = getSharedPreferences(
                "pl_obsalix_rodosdk_testprefs", MODE_PRIVATE);

        Button btn_rodo = findViewById(R.id.pl_obsalix_rodosdk_buttonRodoRegulations);
        btn_rodo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(TestActivity.this, "Rodo regulations Clicked", Toast.LENGTH_SHORT).show();
                Log.d("TestActivity", "onClick: " + RodoAppConnector.getInstance(TestActivity.this).getRegulationsUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(RodoAppConnector.getInstance(TestActivity.this).getRegulationsUrl()));
                startActivity(intent);
            }
        });
        Button btn_settings = findViewById(R.id.pl_obsalix_rodosdk_buttonRodoSettings);
        btn_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(TestActivity.this, "Rodo settings Clicked", Toast.LENGTH_SHORT).show();
                RodoAppConnector.openSettings(TestActivity.this, R.color.pl_obsalix_rodosdk_rodo_acceptButtonDefaultColor);
            }
        });
        // Clearing data does not reopen the consent screen; showRodoIfRequired only runs again in
        // the next onCreate.
        Button btn_clearData = findViewById(R.id.pl_obsalix_rodosdk_buttonClearData);
        btn_clearData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(TestActivity.this, "Clear Data clicked", Toast.LENGTH_SHORT).show();
                RodoPrefs.getInstance(TestActivity.this).clearData();
            }
        });

        // The state buttons persist the number and update the connector right away, but a RodoView
        // already built keeps its own snapshot of the state.
        Button btn_state1 = findViewById(R.id.pl_obsalix_rodosdk_state_1);
        btn_state1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(TestActivity.this, "state1 clicked", Toast.LENGTH_SHORT).show();
                prefs.edit()
                        .putInt("state", 1)
                        .apply();
                showState(1);
                RodoAppConnector.getInstance(TestActivity.this).setState(RodoState.INT_PARTNERS_ANALYTICS);
            }
        });
        Button btn_state2 = findViewById(R.id.pl_obsalix_rodosdk_state2);
        btn_state2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(TestActivity.this, "state2 clicked", Toast.LENGTH_SHORT).show();
                prefs.edit()
                        .putInt("state", 2)
                        .apply();
                showState(2);
                RodoAppConnector.getInstance(TestActivity.this).setState(RodoState.ANALYTICS);
            }
        });
        // A missing key defaults to 1; any stored value other than 1 restores ANALYTICS, so
        // POCZTA_INT is never set from here.
        if (prefs.getInt("state", 1) == 1) {
            showState(1);
            RodoAppConnector.getInstance(this).setState(RodoState.INT_PARTNERS_ANALYTICS);
        } else {
            showState(2);
            RodoAppConnector.getInstance(this).setState(RodoState.ANALYTICS);
        }

        Spinner clientSpinner = findViewById(R.id.pl_obsalix_rodosdk_clientSpinner);
        // The adapter lists RodoClient.values() in order, so a spinner position equals the
        // client's ordinal, which onItemSelected and setSelection rely on.
        ArrayAdapter<RodoAppConnector.RodoClient> spinnerArrayAdapter = new ArrayAdapter<RodoAppConnector.RodoClient>(this, android.R.layout.simple_spinner_item, RodoAppConnector.RodoClient.values());
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        clientSpinner.setAdapter(spinnerArrayAdapter);
        clientSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                RodoAppConnector.RodoClient selected = RodoAppConnector.RodoClient.values()[position];
                RodoAppConnector.getInstance(TestActivity.this.getApplicationContext()).setClient(selected);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Selecting the current client's ordinal means the selection callback, if it fires for
        // this initial pick, writes back the same client.
        clientSpinner.setSelection(RodoAppConnector.getInstance(this.getApplicationContext()).getClient().ordinal());

        // Runs last so listener, state and client are in place before the consent check; its
        // boolean result is ignored.
        RodoAppConnector.showRodoIfRequired(this, R.color.pl_obsalix_rodosdk_rodo_acceptButtonDefaultColor);
    }

    /**
     * Logs the three strings each RodoView traffic event carries.
     */
    @Override
    public void onTrafficAction(String ec1, String ec2, String ec3) {
        Log.d("RODO", "onTrafficAction: ec1 = " + ec1 + " ec2 = " + ec2 + " ec3 = " + ec3);
    }

    /**
     * Left empty: the state, accept, dismiss and result notifications from RodoActivity have no
     * effect here.
     */
    @Override
    public void onStateChanged(int i) {

    }

    @Override
    public void onRodoAccepted() {

    }

    @Override
    public void onRodoDismissed() {

    }

    @Override
    public void onRodoResult(int i) {

    }
}
