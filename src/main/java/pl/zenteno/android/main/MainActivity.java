/*
 * Drives a manual test screen. The user picks a developer id from a spinner. One button resets
 * stored push timing in SharedPreferences, configures SmartPush with that id and later shows a
 * dump of all preferences. Another button builds a fixed NotificationPayload and routes it by
 * category to the notification and shortcut helpers. Three Runnables share the handler, prefs,
 * logBuilder and the static responseText: logRefreshTask fills logBuilder and schedules
 * clearPrefsTask, and updateTextTask later shows logBuilder again. prefs and gson are never
 * assigned in this class, and the inject call in onCreate runs before any task that reads prefs is
 * posted.
 */
package pl.zenteno.android.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.zenteno.weather.Injector;
import com.zenteno.weather.Logger;
import com.zenteno.weather.NotificationPayload;
import com.zenteno.weather.ShortcutNotifier;
import com.zenteno.weather.SmartNotification;

import java.util.Calendar;
import java.util.Map;

import pl.zenteno.android.smartpush.SmartPush;
import pogoda.weather.R;

public class MainActivity extends AppCompatActivity {

    public static final String logTag = Logger.createTag("MainActivity");

    public Gson gson;
    public SharedPreferences prefs;
    public Handler handler;
    public TextView responseView;
    public Runnable clearPrefsTask;
    public Runnable logRefreshTask;
    public Runnable updateTextTask;
    public StringBuilder logBuilder;


    /**
     * Starts as "101", the value at index 9 of developerIds, until the spinner reports a
     * selection.
     */
    public String selectedDeveloperId = "101";
    public static int[] getDeveloperIds() {
        return developerIds;
    }
    /**
     * Spinner positions index into this array, so its 16 entries must match the order and count of
     * the developer_ids resource; a position of 16 or more would throw
     * ArrayIndexOutOfBoundsException. Example: position 0 gives 1 and position 9 gives 101.
     */
    public static final int[] developerIds = {
        1, 21, 22, 23, 24, 25, 26, 27, 28,
            101, 102, 103, 104, 105, 106, 107};

    /**
     * Being static, it keeps its text across activity instances until the push button resets it to
     * empty.
     */
    public static String responseText = "";

    private String setSelectedDeveloperId(String selectedDeveloperId) {
        this.selectedDeveloperId = selectedDeveloperId;
        return selectedDeveloperId;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smartpush_main);

        Injector
            .get(getApplicationContext())
            .inject(this);

        Logger.log(logTag, "onCreate");

        Spinner spinner = findViewById(R.id.spinner_developer);
        Button buttonPush = findViewById(R.id.b_request);
        Button buttonNotification = findViewById(R.id.b_notification);
        responseView = findViewById(R.id.tv_response);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
            R.array.developer_ids, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setSelectedDeveloperId(String.valueOf(getDeveloperIds()[position]));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Wipes every preference and then writes log=true again; the two edits are separate, and
        // the clear is applied before the put.
        clearPrefsTask = () -> {
            prefs.edit().clear().apply();
            prefs.edit().putBoolean("log", true).apply();
        };
        // Reads logBuilder, which only logRefreshTask creates; the first post of logRefreshTask in
        // onCreate sets it before any button press can schedule this task.
        updateTextTask = () -> responseView.setText(logBuilder.toString() + "\n" + responseText);
        handler = new Handler();


        logRefreshTask = () -> {
            // Builds one key:value line per stored preference. Any exception while appending is
            // swallowed, and only the lines built so far are shown.
            Map<String, ?> keys = prefs.getAll();
            if (keys != null) {
                logBuilder = new StringBuilder();

                try {
                    for (String str: keys.keySet()) {
                        logBuilder.append(str)
                                .append(":")
                                .append(keys.get(str).toString())
                                .append("\n");
                    }
                } catch (Exception e) {

                }
                responseView.setText(logBuilder.toString() + "\n" + responseText);
            }
            // Schedules a full clear 3 seconds after every dump, including the first dump posted
            // from onCreate.
            handler.postDelayed(clearPrefsTask, 3000);
        };

        buttonPush.setOnClickListener(v -> {
            // Stores a last attempt three days before now, resets both notification times to -1,
            // and sets time_between_notification to 86400000, the number of milliseconds in a day,
            // before SmartPush is configured.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -3);
            prefs.edit().putLong("last_push_try", calendar.getTimeInMillis()).apply();
            prefs.edit().putLong("last_time_notification", -1).apply();
            prefs.edit().putLong("first_alarm_set_time",-1).apply();
            prefs.edit().putLong("time_between_notification",86400000).apply();

            responseView.setText(null);
            responseText = "";

            SmartPush.getInstance(getApplicationContext()).configure(selectedDeveloperId);

            // Timeline after a press: the preferences are dumped at 3 s, cleared at 6 s by the
            // task that dump schedules, and the text is redrawn at 10 s from the 3 s dump plus
            // responseText.
            handler.postDelayed(logRefreshTask, 3000);
            handler.postDelayed(updateTextTask, 10000);
        });

        // Runs a first dump at once, which also creates logBuilder and schedules a clear 3 seconds
        // later.
        handler.post(logRefreshTask);

        buttonNotification.setOnClickListener(v -> {
            // Builds a fixed sample payload; only its category decides which helper shows it.
            NotificationPayload payload = new NotificationPayload();
            payload.setCategory(6);
            payload.setTitle("Myjki do okien");
            payload.setPriority(2);
            payload.setMessage(null);
            payload.setIconUrl("http://images.example/creative/2015/11/c1a4d7a13c3b26e68ef943ffd6600633.png");
            payload.setImageUrl("http://images.example/creative/2015/11/d4f27ea69c93d378ae870454fac8b6a2.png");
            payload.setClickUrl("http://tracking.example?c=1226&t=n&i=w7JJNNHe6QLtswwahkVIJagddv8atTAn2MjrxsyMUYw%3D");
            payload.setFirstActionName("SMS");
            payload.setFirstActionType(2);
            payload.setFirstActionData("555123123123#%#tekst from action");
            payload.setSecondActionData("500100200");
            payload.setSecondActionName("call");
            payload.setSecondActionType(3);
            payload.setShortcutIconUrl(null);
            payload.setShortcutName("Shortcut");
            payload.setShortcutImageUrl(null);
            payload.setShortcutType(0);
            payload.setShortcutUrl("http://tracking.example?c=1226&t=s&i=w7JJNNHe6QLtswwahkVIJagddv8atTAn2MjrxsyMUYw%3D");
            payload.setExtraUrl(null);
            payload.setExtraText(null);
            payload.setPackageName(null);
            payload.setPhoneNumber("500100200");
            payload.setSmsBody("sms body");
            payload.setSmsNumber("555123123123");
            payload.setCampaignId(1226);
            payload.setVersion("1");
            payload.setDisplayDuration(3600_000L);

            Logger.log(logTag, "onPostExecute - json nie null json = " + payload.toString());
            // Routes by category: 1, 4 and 6 go to SmartNotification only, 2 goes to
            // ShortcutNotifier only, 3, 5 and 7 go to both, and any other value shows nothing. The
            // sample's category 6 takes the first branch.
            int type = payload.getCategory();
            if (type == 1 || type == 6 || type == 4) {
                Logger.log(logTag, "notification category: notification = " + type);
                SmartNotification.show(this, payload);
            }
            if (type == 2){
                Logger.log(logTag, "notification category: shortcut");
                ShortcutNotifier.show(this, payload);
            }
            if (type == 3 || type == 7 || type == 5){
                Logger.log(logTag, "notification category: both= " + type);
                SmartNotification.show(this, payload);
                ShortcutNotifier.show(this, payload);
            }

        });
    }

}
