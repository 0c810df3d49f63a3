/*
 * Abstract base for delegates that carry an activity's or dialog's content-view, action-bar, menu
 * and lifecycle calls; both factory methods return an AppCompatDelegateImpl. A static registry
 * holds each registered delegate through a WeakReference, so registering a delegate never keeps it
 * alive. register, removeDelegate and unregister all run under activityLock, and every removal
 * pass also prunes references whose delegate was already collected. attachBaseContext and setTheme
 * do nothing by default, while the lifecycle and view methods are left abstract.
 */
package com.zenteno.weather;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArraySet;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public abstract class AppCompatDelegate {
   /**
    * Entries are pruned only inside removeDelegate, so cleared references can stay here until the
    * next register or unregister call.
    */
   public static final ArraySet<WeakReference<AppCompatDelegate>> activeDelegates = new ArraySet<>();
   public static final Object activityLock = new Object();
   /**
    * Same value that getLocalNightMode returns in this base class; nothing in this class assigns
    * it.
    */
   public static int defaultNightMode = -100;

   public static AppCompatDelegate createForActivity(Activity activity, AppCompatCallback callback) {
      return new AppCompatDelegateImpl(activity, callback);
   }

   public static AppCompatDelegate createForDialog(Dialog dialog, AppCompatCallback callback) {
      return new AppCompatDelegateImpl(dialog, callback);
   }

   public static int getDefaultNightMode() {
      return defaultNightMode;
   }

   public static void register(AppCompatDelegate delegate) {
      Object lock = activityLock;
      synchronized(lock) {
         // WeakReference compares by identity, so without this removal a second register of the
         // same delegate would add a second entry.
         removeDelegate(delegate);
         activeDelegates.add(new WeakReference<>(delegate));
      }
   }

   // Drops the given delegate and any references that were already collected.
   public static void removeDelegate(AppCompatDelegate delegate) {
      Object lock = activityLock;
      synchronized(lock) {
         Iterator iterator = activeDelegates.iterator();

         while(iterator.hasNext()) {
            // get() yields null once the delegate has been garbage-collected, and such entries are
            // removed along with the match.
            AppCompatDelegate current = (AppCompatDelegate)((WeakReference)iterator.next()).get();
            if (current == delegate || current == null) {
               iterator.remove();
            }
         }
      }
   }

   public static void unregister(AppCompatDelegate delegate) {
      Object lock = activityLock;
      synchronized(lock) {
         // Does the same work as removeDelegate; the nested synchronized block is harmless because
         // Java monitors are reentrant.
         removeDelegate(delegate);
      }
   }

   public void attachBaseContext(Context context) {
   }

   public abstract void addContentView(View view, ViewGroup.LayoutParams params);

   public abstract <T extends View> T findViewById(int id);

   public abstract ActionBarDrawerToggle.Delegate getDrawerToggleDelegate();

   public int getLocalNightMode() {
      return -100;
   }

   public abstract MenuInflater getMenuInflater();

   public abstract ActionBar getSupportActionBar();

   public abstract void invalidateOptionsMenu();

   public abstract void onConfigurationChanged(Configuration newConfig);

   public abstract void onCreate(Bundle savedInstanceState);

   public abstract void onDestroy();

   public abstract void onPostCreate(Bundle savedInstanceState);

   public abstract void onPostResume();

   public abstract void onSaveInstanceState(Bundle outState);

   public abstract void onStart();

   public abstract void onStop();

   public abstract boolean requestWindowFeature(int featureId);

   public abstract void setContentView(int resId);

   public abstract void setContentView(View view);

   public abstract void setContentView(View view, ViewGroup.LayoutParams params);

   public abstract void setSupportActionBar(Toolbar toolbar);

   public void setTheme(int themeResId) {
   }

   public abstract void setTitle(CharSequence title);

   public abstract ActionMode startSupportActionMode(ActionMode.Callback callback);

   public abstract void onBackPressed();
}
