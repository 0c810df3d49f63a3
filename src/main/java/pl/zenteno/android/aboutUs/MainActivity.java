/*
 * Test activity that inflates about_us_main and places one about-us fragment, built from fixed
 * sample options, into its container. The fragment swap is posted to the thread's message queue
 * rather than run inline.
 */
package pl.zenteno.android.aboutUs;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenteno.weather.AboutUsFragments;
import com.zenteno.weather.AboutUsLogger;

import kotlin.jvm.internal.Intrinsics;
import pl.zenteno.android.aboutUs.connector.AboutUsOptions;
import pogoda.weather.R;

/**
 * MainActivity for test connector
 */
public final class MainActivity extends AppCompatActivity {


    /**
     * Replace fragment into container
     * @param fragmentManager fragment manager
     * @param fragment fragment for showing
     * @param containerResId fragment container id
     */
    public final void replaceFragment(final FragmentManager fragmentManager, final Fragment fragment, final int containerResId) {
        // A Handler made here binds to the calling thread's looper, the main one when called from
        // onCreate, so the transaction runs on a later pass of that loop.
        new Handler().post(new Runnable() {
            @Override
            public final void run() {
                try {
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    // Throws, with the quoted expression in its message, if the manager returns
                    // null.
                    Intrinsics.checkNotNullExpressionValue(ft, "fragmentManager.beginTransaction()");
                    ft.replace(containerResId, fragment);
                    ft.commit();
                } catch (Exception exception) {
                    AboutUsLogger.Companion.log("AboutUsConnector->", "replaceFragmentInActivity error: " + exception);
                }
            }
        });
    }

    /**
     * Override onCreate method and initializing about us fragment
     * @param savedInstanceState bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.about_us_main);
        FragmentManager manager = this.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(manager, "supportFragmentManager");

        // The seven AboutUsOptions values are hard-coded sample inputs for this test screen.
        this.replaceFragment(manager, AboutUsFragments.createAboutUsFragment(new AboutUsOptions(
                "Test App", "1.1.4", 12, false, false, "", "")), R.id.about_us_fragment_container);
    }


}
