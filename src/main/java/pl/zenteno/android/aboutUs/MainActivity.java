package pl.zenteno.android.aboutUs;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zenteno.weather.AboutUsFragments;
import com.zenteno.weather.AboutUsLogger;
import com.zenteno.weather.IdRes;
import com.zenteno.weather.LayoutRes;
import com.zenteno.weather.e9;
import com.zenteno.weather.i9;
import com.zenteno.weather.u80;

import pl.zenteno.android.aboutUs.connector.AboutUsOptions;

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
    public final void replaceFragment(final e9 fragmentManager, final Fragment fragment, final int containerResId) {
        new Handler().post(new Runnable() {
            @Override
            public final void run() {
                try {
                    i9 ft = fragmentManager.a();
                    u80.a(ft, "fragmentManager.beginTransaction()");
                    ft.b(containerResId, fragment);
                    ft.b();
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
        this.setContentView(LayoutRes.main);
        e9 manager = this.getSupportFragmentManager();
        u80.a(manager, "supportFragmentManager");

        this.replaceFragment(manager, AboutUsFragments.createAboutUsFragment(new AboutUsOptions(
                "Test App", "1.1.4", 12, false, false, "", "")), IdRes.about_us_fragment_container);
    }


}
