package com.zenteno.weather;

import android.app.Activity;
import android.app.Dialog;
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

/**
 * The delegate the factory methods return: each call is done by appcompat's own delegate for the
 * same activity or dialog.
 */
public class AppCompatDelegateImpl extends AppCompatDelegate {
   public final androidx.appcompat.app.AppCompatDelegate delegate;

   public AppCompatDelegateImpl(Activity activity, AppCompatCallback callback) {
      delegate = androidx.appcompat.app.AppCompatDelegate.create(activity, callback);
   }

   public AppCompatDelegateImpl(Dialog dialog, AppCompatCallback callback) {
      delegate = androidx.appcompat.app.AppCompatDelegate.create(dialog, callback);
   }

   @Override
   public void addContentView(View view, ViewGroup.LayoutParams params) {
      delegate.addContentView(view, params);
   }

   @Override
   public <T extends View> T findViewById(int id) {
      return delegate.findViewById(id);
   }

   @Override
   public ActionBarDrawerToggle.Delegate getDrawerToggleDelegate() {
      return delegate.getDrawerToggleDelegate();
   }

   @Override
   public MenuInflater getMenuInflater() {
      return delegate.getMenuInflater();
   }

   @Override
   public ActionBar getSupportActionBar() {
      return delegate.getSupportActionBar();
   }

   @Override
   public void invalidateOptionsMenu() {
      delegate.invalidateOptionsMenu();
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      delegate.onConfigurationChanged(newConfig);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      delegate.onCreate(savedInstanceState);
   }

   @Override
   public void onDestroy() {
      delegate.onDestroy();
   }

   @Override
   public void onPostCreate(Bundle savedInstanceState) {
      delegate.onPostCreate(savedInstanceState);
   }

   @Override
   public void onPostResume() {
      delegate.onPostResume();
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      delegate.onSaveInstanceState(outState);
   }

   @Override
   public void onStart() {
      delegate.onStart();
   }

   @Override
   public void onStop() {
      delegate.onStop();
   }

   @Override
   public boolean requestWindowFeature(int featureId) {
      return delegate.requestWindowFeature(featureId);
   }

   @Override
   public void setContentView(int resId) {
      delegate.setContentView(resId);
   }

   @Override
   public void setContentView(View view) {
      delegate.setContentView(view);
   }

   @Override
   public void setContentView(View view, ViewGroup.LayoutParams params) {
      delegate.setContentView(view, params);
   }

   @Override
   public void setSupportActionBar(Toolbar toolbar) {
      delegate.setSupportActionBar(toolbar);
   }

   @Override
   public void setTitle(CharSequence title) {
      delegate.setTitle(title);
   }

   @Override
   public ActionMode startSupportActionMode(ActionMode.Callback callback) {
      return delegate.startSupportActionMode(callback);
   }

   /**
    * Back first collapses an expanded action view of the action bar.
    */
   @Override
   public void onBackPressed() {
      ActionBar actionBar = delegate.getSupportActionBar();
      if (actionBar != null) {
         actionBar.collapseActionView();
      }
   }
}
