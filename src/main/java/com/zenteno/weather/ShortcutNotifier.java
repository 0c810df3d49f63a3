package com.zenteno.weather;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import pl.zenteno.android.smartpush.SmartNotificationActionActivity;

/**
 * Pins a push's home-screen shortcut; its tap goes through SmartNotificationActionActivity with the
 * shortcut's action (type 0 web, 1 market, 2 SMS, 3 call).
 */
public final class ShortcutNotifier {
    private static final String[] ACTIONS = {"WEB", "MARKET", "SMS", "CLICK2CALL"};

    private ShortcutNotifier() {
    }

    public static void show(Context context, NotificationPayload push) {
        // A missing type counts as 0, the web action.
        int type = push.getShortcutType() == null ? 0 : push.getShortcutType();
        // An unknown type shows no shortcut and logs nothing.
        if (type < 0 || type >= ACTIONS.length) {
            return;
        }
        // A missing campaign id becomes 0. The shortcut id is built from it, so campaign 12 gives
        // "smartpush_12", and pushes of one campaign share one id.
        int campaignId = push.getCampaignId() == null ? 0 : push.getCampaignId();
        // Every target goes as an extra whatever the type; the action decides which one is used.
        Intent intent = new Intent(context, SmartNotificationActionActivity.class)
                .setAction("pl.zenteno.android.mobiempush.ACTION_SHORTCUT_" + ACTIONS[type])
                .putExtra("campaign_id", campaignId)
                .putExtra("browser_type", push.getBrowserType() == null ? 0 : push.getBrowserType())
                .putExtra("shortcut_web_url", push.getShortcutUrl())
                .putExtra("shortcut_market_name", push.getMarketName())
                .putExtra("shortcut_smsto", "smsto:" + push.getSmsTo())
                .putExtra("sms_body", push.getSmsBody())
                .putExtra("shortcut_call_number", "tel:" + push.getCallNumber());
        // The label "SmartPush" is used when the push has no name.
        String name = push.getShortcutName() == null ? "SmartPush" : push.getShortcutName();
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, "smartpush_" + campaignId)
                .setShortLabel(name)
                .setIcon(IconCompat.createWithResource(context, android.R.drawable.star_on))
                .setIntent(intent)
                .build();
        // False when the launcher cannot pin; no other fallback is shown.
        boolean pinned = ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
        SmartPushLogger.info("ShortcutNotifier->", "shortcut " + name + (pinned ? " pinned" : " not supported"));
    }
}
