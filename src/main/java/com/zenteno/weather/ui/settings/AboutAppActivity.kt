/*
 * Hosts the about screen: it builds an AboutUsOptions from fixed values and resources, places the
 * fragment made from them into its container, and serves as the PrivacyPolicyListener that the
 * fragment calls back. Analytics sessions are started in onCreate and onResume and ended in
 * onPause, each keyed by the activity's hashCode. The back path, from either the toolbar's up
 * arrow or the system button, logs a click event before finishing.
 */
package com.zenteno.weather.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.zenteno.weather.AboutUsFragments
import com.zenteno.weather.AnalyticsTracker
import com.zenteno.weather.FragmentReplacer
import com.zenteno.weather.PrivacyPolicyListener
import pl.obsalix.rodo.RodoAppConnector
import pl.zenteno.android.aboutUs.connector.AboutUsOptions
import pogoda.weather.R

class AboutAppActivity : AppCompatActivity(), PrivacyPolicyListener {

    override fun onPrivacyPolicyRequested() {
        // Invoked through the fragment's privacy link; colorPrimary is passed as the color
        // resource for the settings that are opened.
        RodoAppConnector.openSettings(this, R.color.colorPrimary)
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar)).apply {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow is routed through onBackPressed so that it logs the same back event as
            // the system back button.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        AnalyticsTracker.trackEvent(this, "o_aplikacji", "klik", "powrot", "klik_powrot")
        AnalyticsTracker.trackScreen(null)
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // The hashCode identifies this instance, matching the key passed in onResume and onCreate.
        AnalyticsTracker.endSession(this.hashCode())
        AnalyticsTracker.endPageView()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.startSession(this.hashCode())
        FirebaseAnalytics.getInstance(this).setCurrentScreen(
            this, "o aplikacji",
            AboutAppActivity::class.java.simpleName
        )
    }

    companion object {
        /**
         * JvmStatic lets Java callers call AboutAppActivity.createIntent directly on the class.
         */
        @JvmStatic
        fun createIntent(context: Context) = Intent(context, AboutAppActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsTracker.startSession(this.hashCode())
        AnalyticsTracker.trackScreen("o aplikacji")
        AnalyticsTracker.trackScreen(null)

        setContentView(R.layout.activity_about_app_pogoda_lolipop)
        setupToolbar()
        val appName = getString(R.string.app_name)
        val appVersionName = "1.1.0"
        val appVersionCode = 13
        val isLogoWhite = true
        // With isMultilanguage false, the fragment forces the Polish locale when attached;
        // isLogoWhite true selects the white logo.
        val isMultilanguage = false

        val contentPart3 = resources.getString(R.string.content_part3)
        val legalIssuesContentPart2 = ""

        val fragment = AboutUsFragments.createAboutUsFragment(
            AboutUsOptions(
                appName,
                appVersionName,
                appVersionCode,
                isMultilanguage,
                isLogoWhite,
                contentPart3,
                legalIssuesContentPart2
            )
        )

        // Runs on every onCreate, including recreation from saved state, because no
        // savedInstanceState check guards it.
        FragmentReplacer.replace(
            supportFragmentManager = supportFragmentManager,
            fragment = fragment,
            containerViewId = R.id.fragment_about_app_metal_pogoda_lolipop
        )
    }
}
