/*
 * Runs a scripted session against IWA. onCreate initialises it with account "old", switches to
 * "new", then posts a fixed sequence of screen, category, stream, scroll and custom-variable tasks
 * to a handler, ending with an account change to "newest". Every delay from nextDelay is 0, so the
 * tasks run one after another on the main thread in the order they were posted, after onCreate
 * returns. A tap on the view with id start posts one more screen task.
 */
package pl.obsalix.iwamobilesdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;

import com.zenteno.weather.CategoryEvent;
import com.zenteno.weather.R;
import com.zenteno.weather.ScreenEvent;
import com.zenteno.weather.ScrollEvent;
import com.zenteno.weather.SetupParams;
import com.zenteno.weather.StreamTrackEvent;

import pl.obsalix.iwamobilesdk.traffic.StreamAction;
import pl.obsalix.iwamobilesdk.traffic.StreamType;

public class MainActivity extends Activity {

    /**
     * Counts tasks scheduled through nextDelay; tasks posted from the click listener don't
     * increase it.
     */
    public int clickCount;

    /**
     * Multiplies by 0, so the result is always 0 while clickCount still increments: the first call
     * returns 0 and leaves 1.
     */
    public final long nextDelay() {
        return 0 * clickCount ++;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.iwa_activity_main);


        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // This builder is the one updateAppAccount changes right after init, so the first setup
        // built from it carries "new", not "old".
        final SetupParams.SetupParamsBuilder setupParamsBuilder = new SetupParams.SetupParamsBuilder();
        setupParamsBuilder.setAccount("old");
        IWA.INSTANCE.init(
                this,
                "test_dev",
                setupParamsBuilder
        );

        IWA.INSTANCE.updateAppAccount("new");

        // Created on the main thread inside onCreate, so the posted tasks run there.
        final Handler handler = new Handler();

        final String[] strings1 = {"startowa1", "superowy tytuł 1", null, null};

        handler.postDelayed(
                new ScreenEvent(false, strings1),
                nextDelay()
        );


        handler.postDelayed(() -> {
                    // Custom variables change between the category tasks: test_1 and test_2 are
                    // set before the first, test_1 is cleared before the second, test_2 gets a new
                    // value before the third and is cleared before the fourth.
                    IWA.INSTANCE.setCustomVariable("test_1", "test_1_value");
                    IWA.INSTANCE.setCustomVariable("test_2", "test_2_value");
                },
                nextDelay()
        );

        final String[] strings11 = {"categoria1", "akcja1", "label1"};

        handler.postDelayed(
                new CategoryEvent(strings11),
                nextDelay()
        );

        // Stream states for stream id 1 in order: INIT, READY and STARTED without a position, then
        // PLAY at 12, SEEK to 20, PLAY at 20 and ENDED at 32.
        handler.postDelayed(new StreamTrackEvent(StreamType.CONTENT, StreamAction.INIT, 1, 1, "tytuł", "źródło", "załącznikId", null), nextDelay());
        handler.postDelayed(new StreamTrackEvent(StreamType.CONTENT, StreamAction.READY, 1, 1, "tytuł", "źródło", "załącznikId", null), nextDelay());
        handler.postDelayed(new StreamTrackEvent(StreamType.CONTENT, StreamAction.STARTED, 1, 1, "tytuł", "źródło", "załącznikId", null), nextDelay());
        handler.postDelayed(new StreamTrackEvent(StreamType.CONTENT, StreamAction.PLAY, 1, 1, "tytuł", "źródło", "załącznikId", 12), nextDelay());
        handler.postDelayed(new StreamTrackEvent(StreamType.CONTENT, StreamAction.SEEK, 1, 1, "tytuł", "źródło", "załącznikId", 20), nextDelay());
        handler.postDelayed(new StreamTrackEvent(StreamType.CONTENT, StreamAction.PLAY, 1, 1, "tytuł", "źródło", "załącznikId", 20), nextDelay());
        handler.postDelayed(new StreamTrackEvent(StreamType.CONTENT, StreamAction.ENDED, 1, 1, "tytuł", "źródło", "załącznikId", 32), nextDelay());

        handler.postDelayed(new ScrollEvent(12, 12, 0), nextDelay());

        final String[] strings = {"startowa2", "superowy tytuł 2", null, null};

        handler.postDelayed(
                new ScreenEvent(false, strings),
                nextDelay()
        );

        handler.postDelayed(() -> IWA.INSTANCE.clearCustomVariable("test_1"), nextDelay());

        final String[] strings4 = {"categoria2", "akcja2", "label2"};

        handler.postDelayed(
                new CategoryEvent(strings4),
                nextDelay()
        );

        // The third value is the display height in pixels, read from the metrics filled above.
        float[] floats = {0, 0, displayMetrics.heightPixels};

        handler.postDelayed(
                new ScrollEvent(floats),
                nextDelay());

        final String[] strings2 = {"startowa3", "superowy tytuł 3", null, null};
        handler.postDelayed(
                new ScreenEvent(true, strings2),
                nextDelay()
        );

        handler.postDelayed(() -> IWA.INSTANCE.setCustomVariable("test_2", "test_2_value_new"), nextDelay());

        final String[] strings5 = {"categoria3", "akcja3", "label3"};

        handler.postDelayed(
                new CategoryEvent(strings5),
                nextDelay()
        );

        handler.postDelayed(() -> IWA.INSTANCE.clearCustomVariable("test_2"), nextDelay());

        final String[] strings51 = {"categoria3", "akcja4", "label4"};

        handler.postDelayed(
                new CategoryEvent(strings51),
                nextDelay()
        );

        float[] coods55 = {0, 0, displayMetrics.heightPixels};

        handler.postDelayed(
                new ScrollEvent(coods55),
                nextDelay());

        // Last scripted task; updateAppAccount rebuilds the setup at once with "newest".
        handler.postDelayed(() -> IWA.INSTANCE.updateAppAccount("newest"), nextDelay());

        // The layout iwa_activity_main must contain a view with id start, or setOnClickListener
        // throws on null.
        final View viewById = findViewById(R.id.start);
        viewById.setOnClickListener(
                view -> handler.postDelayed(
                        new ScreenEvent(false, "startowaAfterClick", "superowy tytuł after click", null, null),
                        0
                )
        );
    }

}
