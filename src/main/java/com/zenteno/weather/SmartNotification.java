package com.zenteno.weather;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import pl.zenteno.android.smartpush.SmartNotificationActionActivity;

/**
 * Builds and posts one push notification per instance; the work starts from the constructor.
 */
public class SmartNotification {
    public static final AtomicInteger REQUEST_COUNT = new AtomicInteger();
    public Context context;
    public NotificationPayload pushResponse;

    public int campaignId;

    public int defaultIcon;
    public int browserType;

    /**
     * The instance is not kept; the background task holds the only reference to it.
     */
    public static void show(Context context, NotificationPayload pushResponse) {
        new SmartNotification(context, pushResponse);
    }

    public SmartNotification(Context context, NotificationPayload pushResponse) {
        SmartPushLogger.info("SmartNotification->", "SmartNotification");
        this.context = context;
        this.pushResponse = pushResponse;
        campaignId = 0;
        browserType = 0;
        defaultIcon = android.R.drawable.ic_media_play;
        // Runs off the main thread because the image downloads in makeNotification use blocking
        // network I/O.
        new NotificationTask().execute();
    }
public class NotificationTask extends AsyncTask<Void, Void, Void> {

    @Override
    public Void doInBackground(Void... params) {
        SmartNotification.this.makeNotification(SmartNotification.this.context, SmartNotification.this.pushResponse);
        return null;
    }
    }
    /**
     * Maps the payload style to a layout and posts it under campaignId; a missing field falls back
     * to an empty string or zero.
     */
    public final void makeNotification(Context context, NotificationPayload pushResponse){
        Notification notification = null;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if(notificationManager == null) {
            SmartPushLogger.error("SmartNotification->",  "makeNotification notificationManager == null, return");
            return;
        }

        // The channel must exist before a builder on API 26+ refers to "news_channel_id".
        createChannel(notificationManager);

        SmartPushLogger.info("SmartNotification->",  "makeNotification pushResponse: " + pushResponse.toString());

        String title = "";
        String message = "";

        if (pushResponse.getTitle() != null)
        {
            title = pushResponse.getTitle();
        }

        if (pushResponse.getMessage() != null)
        {
            message = pushResponse.getMessage();
        }

        if (pushResponse.getBrowserType() != null)
        {
            browserType = pushResponse.getBrowserType();
        }

        int type = 0;
        if (pushResponse.getActionType() != null)
        {
            type = pushResponse.getActionType();
        }

        int style = 0;
        if (pushResponse.getCategory() != null)
            style = pushResponse.getCategory();


        // Style 0 or null gives type 0, which matches no case, so no notification is posted;
        // styles 1, 3 and any other unknown value give text, 4 and 5 big text, 6 and 7 big
        // picture.
        int specialType;
        if(style != 0) {
            if (style == 1 || style == 3){
                specialType = 1;
            }else if (style == 4 || style == 5){
                specialType = 2;
            }else if (style == 6 || style == 7){
                specialType = 3;
            }else{
                //domyślny
                specialType = 1;
            }

        } else {
            specialType = 0;
        }

        // Also the notify id, so a later push with the same campaign id replaces the earlier
        // notification, and a missing id shares id 0.
        campaignId = pushResponse.getCampaignId() != null ? pushResponse.getCampaignId() : 0;

        String image = "";
        if (pushResponse.getImage() != null)
            image = pushResponse.getImage();

        SmartPushLogger.info("SmartNotification->",  "makeNotification specialType=" + specialType);

        switch (specialType) {

            // tekst
            case 1: {
                notification = buildTextNotification(title, message, createPushActionIntent(type, pushResponse), android.R.drawable.star_on, image);
                break;
            }

            // big text
            case 2: {
                if(Build.VERSION.SDK_INT < 16) {
                    // nie zrobimy powiadomienia w ogole
                    return;
                }

                SmartPushLogger.info("SmartNotification->", "BIG_TEXT android 4.1+ : " + Build.VERSION.SDK_INT);
                String bigText = message;

                notification = buildBigTextNotification(title, message, bigText, createPushActionIntent(type, pushResponse), android.R.drawable.star_on, image);
                break;
            }

            // big picture
            case 3: {
                if(Build.VERSION.SDK_INT < 16) {
                    // nie zrobimy powiadomienia w ogole
                    return;
                }

                SmartPushLogger.info("SmartNotification->",  "BIG_PICTURE android 4.1+ : " + Build.VERSION.SDK_INT);

                // For this style the message text is used as the image URL.
                String bigPictureUrl = "";
                if (pushResponse.getMessage() != null) {
                    bigPictureUrl = pushResponse.getMessage();
                }

                String bigPictureButtonText1 = "";
                if (pushResponse.getButton1Text() != null) {
                    bigPictureButtonText1 = pushResponse.getButton1Text();
                }

                String bigPictureButtonAction1 = "";
                if (pushResponse.getButton1Action() != null) {
                    bigPictureButtonAction1 = pushResponse.getButton1Action();
                }

                // -1 marks a button with no action type; buildBigPictureNotification skips such
                // buttons.
                int bigPictureButtonActionType1 = -1;
                if (pushResponse.getButton1ActionType() != null) {
                    bigPictureButtonActionType1 = pushResponse.getButton1ActionType();
                }

                String bigPictureButtonText2 = "";
                if (pushResponse.getButton2Text() != null) {
                    bigPictureButtonText2 = pushResponse.getButton2Text();
                }

                String bigPictureButtonAction2 = "";
                if (pushResponse.getButton2Action() != null) {
                    bigPictureButtonAction2 = pushResponse.getButton2Action();
                }

                int bigPictureButtonActionType2 = -1;
                if (pushResponse.getButton2ActionType() != null) {
                    bigPictureButtonActionType2 = pushResponse.getButton2ActionType();
                }

                notification = buildBigPictureNotification(title, message, bigPictureUrl, bigPictureButtonText1, bigPictureButtonActionType1, bigPictureButtonText2, bigPictureButtonActionType2,
                        createPushActionIntent(type, pushResponse), createActionIntent(bigPictureButtonActionType1, bigPictureButtonAction1, "B1"), createActionIntent(bigPictureButtonActionType2, bigPictureButtonAction2, "B2"), android.R.drawable.star_on, image);

                String big = "jest null";
                if (notification != null) {
                    big = "nie jest null; notification text= null";
                    try {
                        big = "nie jest null; notification text= " + notification.tickerText;
                    }catch(Exception e){
                    }
                }
                SmartPushLogger.info("SmartNotification->",  "makeNotification Big Text " + big);
                break;
            }
        }
        // Stays null when the style is unknown, the SDK is too old, or the big picture could not
        // be downloaded, and then nothing is shown.
        if (notification != null) {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // OR-ing with all bits set turns on every default flag (sound, vibrate, lights).
            notification.defaults |= 0xFFFFFFFF;
            notification.ledARGB = Color.GREEN;
            // LED blinks green: 1 s on, 14 s off.
            notification.ledOnMS = 1000;
            notification.ledOffMS = 14000;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            try {
                notificationManager.notify(campaignId, notification);
            } catch (Exception e) {
                SmartPushLogger.error("SmartNotification->",  "nofify error: " + e.toString());
            }
        }
    }

    /**
     * Podstawowe powiadomienie tekstowe
     */
    @SuppressLint("NewApi")
    public final Notification buildTextNotification(String title,String text,PendingIntent pendingIntent,int icon,String image){
        Notification.Builder builder;
        SmartPushLogger.info("SmartNotification->", "android >= 3.0 : " + Build.VERSION.SDK_INT);

        // API 26+ requires a channel id; older devices use the deprecated constructor without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, "news_channel_id");
        } else {
            // support old devices
            builder = new Notification.Builder(context);
        }

        builder.setContentTitle(title)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(icon)
                .setAutoCancel(true);

        builder.setContentIntent(pendingIntent);
        // Blocking download; a null or bad URL just yields no large icon.
        Bitmap bitmap = getBitmapFromUrl(image);

        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }
        return builder.build();
    }
    /*init channel for messages*/
    public void createChannel(NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        String channelId = "news_channel_id";
        CharSequence channelNewsName = "News";
        NotificationChannel mChannel = notificationManager.getNotificationChannel(channelId);
        if (mChannel == null) {
            mChannel   = new NotificationChannel(channelId, channelNewsName, NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableLights(false);
            mChannel.setShowBadge(false);
            mChannel.enableVibration(false);
            notificationManager.createNotificationChannel(mChannel);
            SmartPushLogger.info("SmartNotification->",  "createChannel: " + channelId);
        } else {
            SmartPushLogger.info("SmartNotification->",  "createChannel: Existing channel reused");
            return;
        }
    }

    /**
     * Duży format tekstu
     */
    @SuppressLint("NewApi")
    public final Notification buildBigTextNotification(String title,String text,String bigText,PendingIntent pendingIntent,int icon,String image){
        Notification big_text;

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, "news_channel_id");
        } else {
            // support old devices
            builder = new Notification.Builder(context);
        }

        builder.setContentTitle(title)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(icon)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_HIGH);

        Bitmap bitmap = getBitmapFromUrl(image);

        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }

        builder.setContentIntent(pendingIntent);
        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle(builder);
        big_text =bigTextStyle.bigText(bigText).build();

        return big_text;
    }

    /**
     * Duży format obrazka
     */
    @SuppressLint("NewApi")
    public final Notification buildBigPictureNotification(String title,String text,String bigPictureUrl,String button1Text,int button1ActionType,String button2Text,int button2ActionTyle,
            PendingIntent pendingIntent, PendingIntent buttonAction1Intent,PendingIntent buttonAction2Intent, int icon,String image){


        Notification.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, "news_channel_id");
        } else {
            // support old devices
            builder = new Notification.Builder(context);
        }

        builder.setContentTitle(title)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(icon)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_HIGH);


        // A button is added only with a valid action type and an intent; createActionIntent
        // returns null for unknown types.
        if(button1ActionType != -1 && buttonAction1Intent != null) {
            builder.addAction(defaultIcon, button1Text, buttonAction1Intent);
        }

        if(button2ActionTyle != -1 && buttonAction2Intent != null) {
            builder.addAction(defaultIcon, button2Text, buttonAction2Intent);
        }


        builder.setContentIntent(pendingIntent);

        Bitmap bigIconBitmap = getBitmapFromUrl(image);
        SmartPushLogger.info("SmartNotification->",  "getBigPictureNotification bigIconBitmap: " + (bigIconBitmap != null ? "nie jest null" : " jest null"));
        if(bigIconBitmap != null) {
            builder.setLargeIcon(bigIconBitmap);
        }

        // Without the big picture the method returns null, so the whole notification is dropped.
        Bitmap bigPictureBitmap = getBitmapFromUrl(bigPictureUrl);
        SmartPushLogger.info("SmartNotification->",  "getBigPictureNotification bigPictureBitmap: " + (bigPictureBitmap != null ? "nie jest null" : " jest null"));
        if(bigPictureBitmap != null) {
            Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle(builder);
            return bigPictureStyle.bigPicture(bigPictureBitmap).build();
        }
        return null;
    }

    /**
     * Returns null on any failure, including an empty or malformed URL, a network error or
     * undecodable data.
     */
    public final Bitmap getBitmapFromUrl(String url) {
        try {
            URL urlObj = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urlObj.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;
        } catch (Exception e) {
            // Log exception
                SmartPushLogger.error("SmartNotification->",  "getBitmapFromUrl error: " + e.toString());
            return null;
        }
    }

    public final PendingIntent createActionIntent(int actionType,String action,String bigPictureButton) {

        Intent resultIntent = new Intent(context, SmartNotificationActionActivity.class);

        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle extras = null;

        switch (actionType)
        {
//web
            case 0:
            {
                resultIntent.setAction("pl.zenteno.android.mobiempush.ACTION_NOTIFICATION_WEB");
                extras = new Bundle();
                extras.putString("notification_web_url", action);
                extras.putInt("campaign_id", campaignId);
                extras.putString("big_picture_button", bigPictureButton);
                resultIntent.putExtras(extras);
                break;
            }
//market
            case 1:
            {
                resultIntent.setAction("pl.zenteno.android.mobiempush.ACTION_NOTIFICATION_MARKET");
                extras = new Bundle();
                extras.putString("notification_market_name", action);
                extras.putInt("campaign_id", campaignId);
                extras.putString("big_picture_button", bigPictureButton);
                resultIntent.putExtras(extras);
                break;
            }

//sms
            case 2:
            {
                // The action holds "number#%#body"; any other number of parts leaves extras null
                // and no intent is made.
                String[] bits = action.split("#%#");
                if (bits.length == 2) {
                    String asmsto = "smsto:";
                    String notificationSmsTo = asmsto + bits[0];
                    String smsBody = bits[1];

                    resultIntent.setAction("pl.zenteno.android.mobiempush.ACTION_NOTIFICATION_SMS");
                    extras = new Bundle();
                    extras.putString("notification_smsto", notificationSmsTo);
                    extras.putString("sms_body", smsBody);
                    extras.putInt("campaign_id", campaignId);
                    extras.putString("big_picture_button", bigPictureButton);
                    resultIntent.putExtras(extras);
                }
                break;
            }
//call
            case 3:
            {
                String tel = "tel:";
                String notificationCallNumber = tel + action;

                resultIntent.setAction("pl.zenteno.android.mobiempush.ACTION_NOTIFICATION_CLICK2CALL");
                extras = new Bundle();
                extras.putString("notification_call_number", notificationCallNumber);
                extras.putInt("campaign_id", campaignId);
                extras.putString("big_picture_button", bigPictureButton);
                resultIntent.putExtras(extras);
                break;
            }
            default: {
                extras = null;
                break;
            }

        }
        // Unknown action types, and malformed SMS actions, yield no PendingIntent.
        if(extras == null){
            return null;
        }
        // Request code is the last four digits of the current millis, e.g. 1700000012345 gives
        // 2345, plus a count of the intents made so far, so intents made at different times or in
        // the same millisecond do not overwrite each other's extras under FLAG_UPDATE_CURRENT.
        String requestCode = String.valueOf(System.currentTimeMillis());
        int code;
        int defaultCode = 200;
        try {

            code = Integer.valueOf(requestCode.substring(requestCode.length() - 4));
        } catch (Exception e) {
            code = defaultCode;
        }

        return PendingIntent.getActivity(context, code + REQUEST_COUNT.getAndIncrement(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    /**
     * Builds the tap intent for the notification body from the payload; types 0 to 3 are web,
     * market, SMS and call, anything else gives null.
     */
    public final PendingIntent createPushActionIntent(int actionType, NotificationPayload pushResponse) {
        Intent resultIntent = new Intent(context, SmartNotificationActionActivity.class);

        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle extras = null;

        switch (actionType) {

//web
            case 0:
            {
                resultIntent.setAction("pl.zenteno.android.mobiempush.ACTION_NOTIFICATION_WEB");
                extras = new Bundle();
                String notificationWebUrl = "";
                if (pushResponse.getWebUrl() != null) {
                    notificationWebUrl = pushResponse.getWebUrl();
                }

                extras.putString("notification_web_url", notificationWebUrl);
                extras.putInt("campaign_id", campaignId);
                // Only the web action carries the browser type.
                extras.putInt("browser_type", browserType);

                resultIntent.putExtras(extras);
                break;
            }

//market
            case 1:
            {
                String notificationMarketName = "";
                if (pushResponse.getMarketName() != null) {
                    notificationMarketName = pushResponse.getMarketName();
                }

                resultIntent.setAction("pl.zenteno.android.mobiempush.ACTION_NOTIFICATION_MARKET");
                extras = new Bundle();
                extras.putString("notification_market_name", notificationMarketName);
                extras.putInt("campaign_id", campaignId);

                resultIntent.putExtras(extras);
                break;
            }

//sms
            case 2:
            {
                String asmsto = "smsto:";

                String notificationSmsTo = "";
                if (pushResponse.getSmsTo() != null) {
                    notificationSmsTo = pushResponse.getSmsTo();
                }

                notificationSmsTo = asmsto + notificationSmsTo;

                String smsBody = "";
                if (pushResponse.getSmsBody() != null) {
                    smsBody = pushResponse.getSmsBody();
                }

                resultIntent.setAction("pl.zenteno.android.mobiempush.ACTION_NOTIFICATION_SMS");
                extras = new Bundle();
                extras.putString("notification_smsto", notificationSmsTo);
                extras.putString("sms_body", smsBody);
                extras.putInt("campaign_id", campaignId);

                resultIntent.putExtras(extras);
                break;
            }

//call
            case 3:
            {
                String tel = "tel:";

                String notificationCallNumber = "";
                if (pushResponse.getCallNumber() != null) {
                    notificationCallNumber = pushResponse.getCallNumber();
                }

                notificationCallNumber = tel + notificationCallNumber;

                resultIntent.setAction("pl.zenteno.android.mobiempush.ACTION_NOTIFICATION_CLICK2CALL");
                extras = new Bundle();
                extras.putString("notification_call_number", notificationCallNumber);
                extras.putInt("campaign_id", campaignId);

                resultIntent.putExtras(extras);
                break;
            }
            default: {
                extras = null;
                break;
            }

        }
        if (extras == null) {
            return null;
        }
        String requestCode = String.valueOf(System.currentTimeMillis());
        int code;
        int defaultCode = 200;
        try {

            code = Integer.valueOf(requestCode.substring(requestCode.length() - 4));
        } catch (Exception e) {
            code = defaultCode;
        }

        return PendingIntent.getActivity(context, code + REQUEST_COUNT.getAndIncrement(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
