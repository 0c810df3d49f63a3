/*
 * Handles a tap on a push notification or a shortcut, then closes itself. onResume reads the
 * launching intent's action, picks one of eight branches (web, market, SMS or call, each as a
 * notification or as a shortcut), and records a click before it opens the target. Notification
 * branches report the big_picture_button value, or "N" when it is absent. Shortcut branches report
 * "S". Each click record is built by buildTrackingString and handed to the injected ClickSender
 * through trackClick. The public fields hold per-launch values: onResume fills them, and onCreate
 * and onDestroy reset them.
 */
package pl.zenteno.android.smartpush;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zenteno.weather.ClickSender;
import com.zenteno.weather.Injector;
import com.zenteno.weather.NetworkUtils;
import com.zenteno.weather.SmartPushLogger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import pl.zenteno.android.InAppWebView;

/**
 * Main SmartPush dialog (Activity) action handler for Smart Push shortcuts and Smart Push notifications<br/>
 * This Activity will execute notification or shortcut action and then close itself
 */
public class SmartNotificationActionActivity extends Activity {
	
	public static final String LOG_TAG = SmartPushLogger.tag(SmartNotificationActionActivity.class.getSimpleName());
	
	/**
	 * Per-launch values taken from the intent extras in onResume. Each branch overwrites the ones
	 * it uses before building the click record.
	 */
	public String clientId;
	public int campaignId;
	public int browserType;
	public String bigPictureButton;
	/**
	 * The outgoing intent most recently built for startActivity. The web branches replace it with
	 * a plain VIEW intent when the first start fails.
	 */
	public Intent intent;
	public String timestamp;
	public Bundle extras;
	/**
	 * Set by the injector in onCreate. It must be present before onResume reaches trackClick.
	 */
	public ClickSender clickSender;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Injection comes first because every tracking branch in onResume calls clickSender.
		Injector.get(this).inject(this);
		intent = null;
		extras = null;
		clientId = null;
		bigPictureButton = null;
		campaignId = 0;
		timestamp = null;
		browserType = 0;
		
		SmartPushLogger.debug(LOG_TAG, "onCreate package: " + getApplicationInfo().processName);
	}
	
	/**
	 * Clears the per-launch fields when the activity goes away, so no stale campaign or URL is
	 * carried over.
	 */
	@Override
    public void onDestroy()
    {
        super.onDestroy();
        intent = null;
        extras = null;
        clientId = null;
        bigPictureButton = null;
        campaignId = 0;
        timestamp = null;
        
		SmartPushLogger.debug(LOG_TAG, "onDestroy");
    }
	
	/**
	 * Only logs the new extras. Without setIntent, getIntent in onResume keeps returning the
	 * intent that first started this activity.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		Bundle extras=intent.getExtras();
		SmartPushLogger.debug(LOG_TAG, "onNewIntent");
		if(extras != null){
			SmartPushLogger.debug(LOG_TAG, "onNewIntent bundle not null!");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		SmartPushLogger.debug(LOG_TAG, "onResume");
		// The client id and timestamp are computed on every resume, so a click record carries the
		// time of this resume as 14 digits from formatTimestamp.
		clientId = NetworkUtils.getClientId(getApplicationContext() );
		timestamp = formatTimestamp(Calendar.getInstance().getTime());
		
		String action = getIntent().getAction();

		if(getIntent()!=null)
		{
			SmartPushLogger.debug(LOG_TAG,"intent nie null, action = " + action + " dataString:" + getIntent().getDataString());
			
			// No branch below handles an intent without an action, so the activity closes with
			// nothing tracked.
			if(action==null){
				finish();
				return;
			}
		}
		else{
			finish();
			return;
		}
		
		if(action.equals("pl.zenteno.android.mobiempush.ACTION_NOTIFICATION_WEB")) //potwierdzanie, sprawdzanie, czy notyfikacja z linkiem
		{
			extras=getIntent().getExtras();
			if(extras!=null)
			{
				// Missing keys default to 0. browserType 0 opens InAppWebView with
				// inapp_like_browser_view true, 1 opens it with false, and any other value uses a
				// system VIEW intent.
				campaignId = extras.getInt("campaign_id", 0);
				browserType = extras.getInt("browser_type", 0);
				SmartPushLogger.debug(LOG_TAG,"ACTION_WEB browserType=" + browserType);
				
				bigPictureButton = extras.getString("big_picture_button");
				// "N" is reported when the notification carries no button value; otherwise the
				// button string is reported exactly as received.
				String buttonNumber = "N";
				
				if(bigPictureButton != null){
					buttonNumber = bigPictureButton;
				}
				
				// For example, client "c1", campaign 12, timestamp T and no button give the record
				// "c1;12;T;N#$#".
				String clickData = buildTrackingString(clientId, campaignId, String.valueOf(timestamp), buttonNumber);
				// The click is sent before the URL is checked, so a notification without a URL is
				// still counted.
				trackClick(clickData);

				String url = extras.getString("notification_web_url");
				
				SmartPushLogger.debug(LOG_TAG, "url = " + url);
				
				// A null or empty URL opens nothing, but the activity still finishes below.
				if(url!=null && url.length()>0)
				{
					switch (browserType) {
					case 0: // inna przeglądarka InApp
						intent = new Intent(this, InAppWebView.class);
						intent.putExtra("REDIRECT_URI", url);
						intent.putExtra("inapp_like_browser_view", true);
						break;
					case 1: // Domyślna InApp
						intent = new Intent(this, InAppWebView.class);
						intent.putExtra("REDIRECT_URI", url);
						intent.putExtra("inapp_like_browser_view", false);
						break;
					default: // Systemowa (standardowa) przeglądarka WWW
						intent = new Intent("android.intent.action.VIEW");
						intent.setData(Uri.parse(url));
						break;
					}
					// NEW_TASK starts the target in its own task. CLEAR_TOP removes the activities
					// above the target if it is already in the task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// On any failure the same URL is retried with a plain system VIEW intent,
					// without the in-app extras.
					try {
						startActivity(intent);
					} catch(Exception e) {
						SmartPushLogger.error(LOG_TAG, "ACTION_WEB startActivity start default system because error: " + e.toString()); 

						intent = new Intent("android.intent.action.VIEW");
						intent.setData(Uri.parse(url));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent); // Send on System Browser ...
					}
				}
			}
			// This branch finishes whether or not anything was opened, so the activity never stays
			// on screen here.
			finish();
			return;
		}
		
		// Market notifications read only campaign_id and the button value; browser_type is not
		// used.
		if(action.equals("pl.zenteno.android.mobiempush.ACTION_NOTIFICATION_MARKET")) //potwierdzanie, sprawdzanie, czy notyfikacja z linkiem do ms
		{
			extras=getIntent().getExtras();
			if(extras!=null)
			{
				campaignId = extras.getInt("campaign_id", 0);
				
				bigPictureButton = extras.getString("big_picture_button");
				String buttonNumber = "N";
				
				if(bigPictureButton != null){
					buttonNumber = bigPictureButton;
				}
				
				String clickData = buildTrackingString(clientId, campaignId, String.valueOf(timestamp), buttonNumber);
				trackClick(clickData);

				// A missing market link or a device with no store opens nothing; the click is
				// already tracked.
				String url = extras.getString("notification_market_name");
				try{
					intent = new Intent("android.intent.action.VIEW");
					intent.setData(Uri.parse(url));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				catch(Exception e){
					SmartPushLogger.error(LOG_TAG, "Handle market error: " + e.toString());
				}
			}
			finish();
			return;
		}
		
		// The SMS intent takes its data URI from notification_smsto and passes sms_body along as
		// an extra. Only ActivityNotFoundException is caught here.
		if(action.equals("pl.zenteno.android.mobiempush.ACTION_NOTIFICATION_SMS")) //potwierdzanie, sprawdzanie, czy notyfikacja z sms
		{
			extras=getIntent().getExtras();
			if(extras!=null)
			{
				campaignId = extras.getInt("campaign_id", 0);
				
				bigPictureButton = extras.getString("big_picture_button");
				String buttonNumber = "N";
				
				if(bigPictureButton != null){
					buttonNumber = bigPictureButton;
				}
				
				String clickData = buildTrackingString(clientId, campaignId, String.valueOf(timestamp), buttonNumber);
				trackClick(clickData);
				
				String url = extras.getString("notification_smsto");
				String smsBody = extras.getString("sms_body");
				intent = new Intent("android.intent.action.VIEW");
				intent.setData(Uri.parse(url));
				intent.putExtra("sms_body", smsBody);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				try{
					startActivity(intent);
				}
				catch(android.content.ActivityNotFoundException e){
					SmartPushLogger.error(LOG_TAG, "Handle sms error: " + e.toString());
				}
			}
			finish();
			return;
		}
		
		// The call target is opened with a VIEW intent on the number URI, in the same way as the
		// other links.
		if(action.equals("pl.zenteno.android.mobiempush.ACTION_NOTIFICATION_CLICK2CALL")) //potwierdzanie, sprawdzanie, czy notyfikacja z click2call
		{
			extras=getIntent().getExtras();
			if(extras!=null)
			{
				campaignId = extras.getInt("campaign_id", 0);
				
				bigPictureButton = extras.getString("big_picture_button");
				String buttonNumber = "N";
				
				if(bigPictureButton != null){
					buttonNumber = bigPictureButton;
				}
				
				String clickData = buildTrackingString(clientId, campaignId, String.valueOf(timestamp), buttonNumber);
				trackClick(clickData);
				
				String url = extras.getString("notification_call_number");
				intent = new Intent("android.intent.action.VIEW");
				intent.setData(Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				try{
					startActivity(intent);
				}
				catch(android.content.ActivityNotFoundException e){
					SmartPushLogger.error(LOG_TAG, "Handle click2call error: " + e.toString());
				}
			}
			finish();
			return;
		}
		
		// Same flow as the web notification branch, but it reads shortcut_web_url, does not read a
		// button value, and reports "S".
		if(action.equals("pl.zenteno.android.mobiempush.ACTION_SHORTCUT_WEB")) //potwierdzanie, sprawdzanie, czy shortcut z linkiem
		{
			extras=getIntent().getExtras();
			if(extras!=null)
			{
				campaignId = extras.getInt("campaign_id", 0);
				browserType = extras.getInt("browser_type", 0);
				
				// For example, client "c1" and campaign 7 give "c1;7;T;S#$#".
				String clickData = buildTrackingString(clientId, campaignId, String.valueOf(timestamp), "S");
				trackClick(clickData);

				String url = extras.getString("shortcut_web_url");
				
				if(url!=null && url.length()>0)
				{
					switch (browserType) {
					case 0: // inna przeglądarka InApp
						intent = new Intent(this, InAppWebView.class);
						intent.putExtra("REDIRECT_URI", url);
						intent.putExtra("inapp_like_browser_view", true);
						break;
					case 1: // Domyślna InApp
						intent = new Intent(this, InAppWebView.class);
						intent.putExtra("REDIRECT_URI", url);
						intent.putExtra("inapp_like_browser_view", false);
						break;
					default: // Systemowa (standardowa) przeglądarka WWW
						intent = new Intent("android.intent.action.VIEW");
						intent.setData(Uri.parse(url));
						break;
					}
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					try {
						startActivity(intent);
					} catch(Exception e) {
						SmartPushLogger.error(LOG_TAG, "ACTION_WEB startActivity start default system because error: " + e.toString()); 

						intent = new Intent("android.intent.action.VIEW");
						intent.setData(Uri.parse(url));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent); // Send on System Browser ...
					}
				}
			}
			finish();
			return;
		}
		
		// Shortcut form of the market branch. The link is read from shortcut_market_name and any
		// failure is caught.
		if(action.equals("pl.zenteno.android.mobiempush.ACTION_SHORTCUT_MARKET")) //potwierdzanie, sprawdzanie, czy shortcut z linkiem do ms
		{
			extras=getIntent().getExtras();
			if(extras!=null)
			{
				campaignId = extras.getInt("campaign_id", 0);
				String clickData = buildTrackingString(clientId, campaignId, String.valueOf(timestamp), "S");
				trackClick(clickData);

				String url = extras.getString("shortcut_market_name");
				try{
					intent = new Intent("android.intent.action.VIEW");
					intent.setData(Uri.parse(url));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				catch(Exception e){
					SmartPushLogger.error(LOG_TAG, "Handle shortcut market error: " + e.toString());
				}
			}
			finish();
			return;
		}
		
		// Shortcut form of the SMS branch, reading shortcut_smsto together with the same sms_body
		// key.
		if(action.equals("pl.zenteno.android.mobiempush.ACTION_SHORTCUT_SMS")) //potwierdzanie, sprawdzanie, czy shortcut z sms
		{
			extras=getIntent().getExtras();
			if(extras!=null)
			{
				campaignId = extras.getInt("campaign_id", 0);
				
				String clickData = buildTrackingString(clientId, campaignId, String.valueOf(timestamp), "S");
				trackClick(clickData);
				
				String url = extras.getString("shortcut_smsto");
				String smsBody = extras.getString("sms_body");
				intent = new Intent("android.intent.action.VIEW");
				intent.setData(Uri.parse(url));
				intent.putExtra("sms_body", smsBody);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				try{
					startActivity(intent);
				}
				catch(android.content.ActivityNotFoundException e){
					SmartPushLogger.error(LOG_TAG, "Handle shortcut sms error: " + e.toString());
				}
			}
			finish();
			return;
		}
		
		// Shortcut form of the call branch, reading shortcut_call_number.
		if(action.equals("pl.zenteno.android.mobiempush.ACTION_SHORTCUT_CLICK2CALL")) //potwierdzanie, sprawdzanie, czy shortcut z click2call
		{
			extras=getIntent().getExtras();
			if(extras!=null)
			{
				campaignId = extras.getInt("campaign_id", 0);
				
				String clickData = buildTrackingString(clientId, campaignId, String.valueOf(timestamp), "S");
				trackClick(clickData);
				
				String url = extras.getString("shortcut_call_number");
				intent = new Intent("android.intent.action.VIEW");
				intent.setData(Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				try{
					startActivity(intent);
				}
				catch(android.content.ActivityNotFoundException e){
					SmartPushLogger.error(LOG_TAG, "Handle shortcut click2call error: " + e.toString());
				}
			}
			finish();
			return;
		}
		
		// Unrecognised actions close the activity without tracking anything.
		finish();
	}
	
	/**
	 * Builds a new formatter on every call, so no SimpleDateFormat instance is shared. The result
	 * uses the device's default time zone.
	 */
	@SuppressLint("SimpleDateFormat")
	public final String formatTimestamp(Date date) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
	}
	
	/**
	 * Joins the four fields with ";" and ends the record with "#$#". A null clientId becomes the
	 * text "null".
	 */
	public final String buildTrackingString(String clientId, int campaignId, String timestamp, String buttonNumber){
		return clientId + ";" + campaignId + ";" + timestamp + ";" + buttonNumber + "#$#";
	}
	
	/**
	 * Hands the record straight to ClickSender. Nothing is queued or retried here.
	 */
	public final void trackClick(String clickString){
		clickSender.send(clickString);
	}
}
