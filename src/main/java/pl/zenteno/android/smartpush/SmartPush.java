/*
 * Decides, each time configure runs, whether to enqueue SmartJobService, and keeps a repeating
 * alarm aimed at the app package's BootReceiver. All timing state lives in SharedPreferences:
 * last_push_try, first_alarm_set_time, last_time_notification and time_between_notification. A
 * call passes from configure to startJobService to shouldSendPush, which may re-arm the alarm
 * through isAlarmSet and setNextAlarm, resends saved clicks, and returns true only after its
 * waiting and network checks pass. SmartPush is a lazily created singleton whose prefs and
 * clickSender come from the injector.
 */
package pl.zenteno.android.smartpush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zenteno.weather.ClickSender;
import com.zenteno.weather.Injector;
import com.zenteno.weather.NetworkUtils;
import com.zenteno.weather.SmartPushLogger;

import java.util.Date;

public class SmartPush {
	
	public static final String LOG_TAG = SmartPushLogger.tag("instance");
	/**
	 * Volatile so that the double-checked locking in getInstance hands other threads a fully
	 * constructed instance.
	 */
	public static volatile SmartPush instance;
	public Context context;
    public SharedPreferences prefs;
    public ClickSender clickSender;
	
	public SmartPush(Context context){
		
		SmartPushLogger.debug(LOG_TAG, "instantiate smartpush");
		this.context = context;

		// Injection fills prefs and clickSender, and shouldSendPush needs both.
		Injector.get(context).inject(this);
	}
	
	/**
	 * The context given on the first call is kept. Contexts passed on later calls are ignored.
	 */
	public static SmartPush getInstance(Context context) {
		if (instance == null) {
			synchronized (SmartPush.class) {
				if (instance == null) {
					instance = new SmartPush(context);
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * developerId is only forwarded as an extra on the job intent.
	 */
	public void configure(String developerId) {
		SmartPushLogger.debug(LOG_TAG, "configure with developerId = " + developerId);
		startJobService(developerId);
	}
	
	public void setRodoStatus(String status){
		SmartPushLogger.debug(LOG_TAG, "setRodoStatus " + status);
		
		String rodoStatus = status;
		
		// A non-empty status is stored as given; an empty one is stored as "0", and a null
		// status throws here.
		if(status.isEmpty()){
			rodoStatus = "0";
		}
		
		// apply() writes asynchronously, so a read made right after may see the old value.
		prefs.edit().putString("pl.zenteno.android.mobiempush.rodo", rodoStatus).apply();
	}
	
	public final boolean shouldSendPush() {
		
		// -1 means no attempt has ever been recorded.
		long lastPushTry = NetworkUtils.getLong(prefs, "last_push_try", -1L);
		
		// The first call records the current time as both the last try and the first-alarm time,
		// schedules the 48-hour alarm, and returns false, so the service is never started on the
		// very first call.
		if(lastPushTry==-1) //pierwsza proba, nigdy nie zapisany czas
		{
			SmartPushLogger.debug(LOG_TAG,"konstruktor - poczatek - lastPushTry =  " + lastPushTry);
			long now = System.currentTimeMillis();
			prefs.edit().putLong("last_push_try", now).apply();
			prefs.edit().putLong("first_alarm_set_time", now).apply();
			setNextAlarm(context, true);
			
			return false;
		}
		else //ktoras proba
		{
			long now = System.currentTimeMillis();
			long diff = now - lastPushTry;
			SmartPushLogger.debug(LOG_TAG,"konstruktor - poczatek - lastPushTry =  " + lastPushTry + " przed sprawdzeniem, aktualnie = " + now +  "roznica = " +  diff);
			
			// Calls within 5 s of the previous try only refresh the mark and return false. For
			// example, a call 3000 ms after the last try gives 3000 < 5000.
			if(diff<5000L) //za krotki przedzial od poprzedniej proby - > wychodzimy
			{
				SmartPushLogger.debug(LOG_TAG,"konstruktor - poczatek - lastPushTry =  " + lastPushTry + " wychodzimy bo za szybko nastepna proba");
				prefs.edit().putLong("last_push_try", System.currentTimeMillis()).apply();

				if(!isAlarmSet(context))
				{
					SmartPushLogger.debug(LOG_TAG, "ustawiam nowy alarm bo juz nie ma");
					setNextAlarm(context, false);
				}
				
				return false;
			}
			else
			{
				long firstAlarmSet = NetworkUtils.getLong(prefs, "first_alarm_set_time", -1L);
				SmartPushLogger.debug(LOG_TAG, "konstruktor: firstAlarmSetTime =  " + firstAlarmSet);
				
				if(firstAlarmSet!=-1)
				{
					long diff2 = now - firstAlarmSet;
					// For 48 h (172800000 ms) after the first alarm, calls only re-arm a missing
					// alarm and return false. For example, after 10 h, 36000000 < 172800000.
					if(diff2<172800000L) //przedluzony czas od ustawienia alarmu, sprawdzic czy jest alarm jak nie ma to wywolac i ustawic nowy
					{
						if(!isAlarmSet(context))
						{
							SmartPushLogger.debug(LOG_TAG, "ustawiam nowy alarm bo juz nie ma");
							setNextAlarm(context, false);
						}
						SmartPushLogger.debug(LOG_TAG, "roznica mniejsza wiec jeszcze czekam");
						return false;
						
					}
					else
					{
						SmartPushLogger.debug(LOG_TAG, "konstruktor: now - firstAlarmSetTime =  " + diff2 + " wywolanie alarmu po 3 minutach");
						prefs.edit().putLong("last_push_try", System.currentTimeMillis()).apply();
						// Once 48 h pass, the first-alarm mark is cleared to -1, so this wait
						// applies only once, and the 48 h alarm gives way to the notification gap.
						prefs.edit().putLong("first_alarm_set_time", -1L).apply();	
						// The new alarm repeats at the stored notification gap instead of 48 h.
						// Execution then continues to the checks below.
						setNextAlarm(context, false);
					}
				}
				
				// When firstAlarmSet is already -1, this is where a missing alarm gets restored.
				if(!isAlarmSet(context))
				{
					SmartPushLogger.debug(LOG_TAG, "ustawiam nowy alarm bo juz nie ma");
					setNextAlarm(context, false);
				}
				
				// The try time is saved before the network check, so offline calls still count
				// toward the 5-second gap.
				prefs.edit().putLong("last_push_try", System.currentTimeMillis()).apply();
				SmartPushLogger.debug(LOG_TAG, "konstruktor - zapisano lastPushTry = " + System.currentTimeMillis());
				
				// A network type of "NONE" ends the call with false, after the alarm and try-time
				// updates above.
				if(NetworkUtils.getNetworkType(context).equals("NONE")) //jesli nie ma netu wychodzimy
				{
					SmartPushLogger.debug(LOG_TAG,"konstruktor - poczatek - brak internetu wychodzimy");
					return false;
				}
				
	 			long lastNotificationTime = NetworkUtils.getLong(prefs, "last_time_notification", -1L);
				
				SmartPushLogger.debug(LOG_TAG,"konstruktor ZentenoPush - lastNotificationTime: " + new Date(lastNotificationTime).toLocaleString());

				// Defaults to 3600000 ms (1 h) when no gap is stored; setNextAlarm uses the same
				// default.
				long timeBetweenNotification = NetworkUtils.getLong(prefs, "time_between_notification", 3600000L);
				String clicksString ="";
				
				try {
					clicksString = prefs.getString("notification_saved_clicks", "");
				} catch(OutOfMemoryError e) { // na wszelki wypadek
					prefs.edit().putString("notification_saved_clicks", "").apply();
				}
				
				SmartPushLogger.debug(LOG_TAG,"konstruktor - timeBetweenNotification = " + timeBetweenNotification);

				long now2 = System.currentTimeMillis();
				
				SmartPushLogger.debug(LOG_TAG,"przed sprawdzeniem czy sa zapamietane klikniecia do wyslania - clicksString = " + clicksString);
				
				// Saved clicks are resent before the gap check, so they go out even when no new
				// push is due. They are not cleared here.
				if(!clicksString.equals("")) //przeslanie ewentualnych zapamietanych klikniec
				{
					clickSender.send(clicksString);
				}
				
				if(lastNotificationTime!=-1) //jesli nie pierwszy raz - sprawdzamy czy juz byla i nie powinniscie dalej isc robic nowej
				{
					long diffNotification = now2 - lastNotificationTime;
					// For example, with a gap of 3600000 and a last notification 50 minutes ago,
					// 3000000 ≤ 3600000 returns false. A difference exactly equal to the gap also
					// waits.
					if(diffNotification<=timeBetweenNotification) // wracamy i nie robimy nowej
					{
						SmartPushLogger.debug(LOG_TAG,"konstruktor - NIE minelo wystarczajaco duzo czasu od poprzedniej notyfikacji");
						return false;
					}
					else //jesli za dlugo chcemy zrobic nowa
					{
						SmartPushLogger.debug(LOG_TAG,"konstruktor - minelo wystarczajaco duzo czasu od poprzedniej notyfikacji");
					}
				}
				else
				{
					SmartPushLogger.debug(LOG_TAG,"konstruktor - NIE bylo notyfikacji robimy nowa");
				}
				
			}
			
		}
		
		// Reached only after the 48-hour wait has passed or been cleared, with a network present,
		// and either no notification recorded or the gap exceeded.
		return true;
	}
	
	public final void startJobService(String developerId) {

		SmartPushLogger.debug(LOG_TAG, (isAlarmSet(context) ? "alarm ustawiony" : "alarm nie ustawiony"));

		SmartPushLogger.debug(LOG_TAG, "SmartPush");
		SmartPushLogger.debug(LOG_TAG,"if przed startem SmartJobService servisu");
		
		// The service is enqueued only when shouldSendPush returns true, carrying developerId as
		// the "developerId" extra.
		if (shouldSendPush()) {

			Intent zentenoPushServiceIntent = new Intent(context, SmartJobService.class);
			zentenoPushServiceIntent.putExtra("developerId", developerId);
			SmartJobService.enqueue(context, zentenoPushServiceIntent);
			
			SmartPushLogger.debug(LOG_TAG, "po starcie SmartJobService servisu");
		}
	}

	public final void setNextAlarm(Context context, boolean setInit) {
		SmartPushLogger.debug(LOG_TAG, "setNextZentenoPush");
		long time = 0;

		// setInit selects the 48-hour interval; otherwise the stored notification gap is used, as
		// both the first delay and the repeat interval.
		if (setInit) {
			time = 172800000L;
		} else {
			time = NetworkUtils.getLong(prefs, "time_between_notification", 3600000L);
		}

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		SmartPushLogger.debug(LOG_TAG, "!!!!!!!set alarm package name = " + context.getPackageName());
		
		try {
			// The receiver class is looked up by name in the app's package. If it is missing, the
			// error is logged and no alarm is set.
			Class<?> alarmRec = Class.forName(context.getPackageName() + ".BootReceiver");
			Intent i = new Intent(context, alarmRec);

			long now = System.currentTimeMillis();
			SmartPushLogger.debug(LOG_TAG, "setNextZentenoPush now = " + new Date(now).toLocaleString());
			// Request code 0 with this same intent matches the lookup in isAlarmSet, so both refer
			// to one PendingIntent.
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.cancel(pi); // cancel current schedule
			AlarmManager alarmManager2 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			long next = now + time;
			// For example, a gap of 3600000 fires one hour from now and then every hour, waking
			// the device.
			alarmManager2.setRepeating(AlarmManager.RTC_WAKEUP, next, time, pi); // schedule next
			SmartPushLogger.debug(LOG_TAG, "setNextZentenoPush next = " + new Date(next).toLocaleString());
		} catch (ClassNotFoundException e) {
			SmartPushLogger.error(LOG_TAG, "setAlarm error: " + e.toString());
		}
		
	}
	
	public final boolean isAlarmSet(Context context) {
		
		try {
			Class<?> alarmRec = Class.forName(context.getPackageName() + ".BootReceiver");
			Intent i = new Intent(context, alarmRec);

			// FLAG_NO_CREATE returns null when no matching PendingIntent exists. A non-null result
			// is taken to mean the alarm is set.
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_NO_CREATE);
			
			if (pi != null) {
				return true;
			}

		} catch (ClassNotFoundException e) {
			SmartPushLogger.error(LOG_TAG, "isSmartPushAlarmSet error: " + e.toString());
		}
		
		return false;
	}
}
