package pl.obsalix.iwamobilesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenteno.weather.AppDetector;
import com.zenteno.weather.AppInfoPayload;
import com.zenteno.weather.ConnectionInfo;
import com.zenteno.weather.DeviceInfo;
import com.zenteno.weather.EventRequest;
import com.zenteno.weather.EventSender;
import com.zenteno.weather.PageViewEvent;
import com.zenteno.weather.R;
import com.zenteno.weather.SetupParams;
import com.zenteno.weather.StreamEvent;
import com.zenteno.weather.StreamPosition;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pl.obsalix.iwamobilesdk.traffic.StreamAction;
import pl.obsalix.iwamobilesdk.traffic.StreamType;
import pogoda.weather.Stubs;

/** The SDK on its own: the weather app's App would send its own events to the same collector. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IwaTest {

    /**
     * Every test reads this collector from index 0, which is why setUp clears its events first.
     */
    private static final String COLLECTOR = "http://127.0.0.1:8091";

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        // Events left by an earlier test would shift every index the assertions read by.
        Stubs.call("DELETE", COLLECTOR + "/events");
        // IWA.INSTANCE lives for the whole process. A page name left from an earlier test would
        // become the first page's referrer instead of "direct".
        IWA.INSTANCE.lastPageName = null;
    }

    /**
     * Returns null when the body has no data member, so call it only on entries that carry one.
     */
    private static JsonObject data(JsonArray events, int index) {
        return events.get(index).getAsJsonObject().getAsJsonObject("body").getAsJsonObject("data");
    }

    private static String path(JsonArray events, int index) {
        return events.get(index).getAsJsonObject().get("path").getAsString();
    }

    /**
     * Null when the body has no account, so callers can compare it without a has() check.
     */
    private static String account(JsonArray events, int index) {
        JsonObject body = events.get(index).getAsJsonObject().getAsJsonObject("body");
        return body.has("account") ? body.get("account").getAsString() : null;
    }

    /** init as the app calls it, then the looper runs until the setup reaches the collector. */
    private static JsonArray initAndFlush() throws Exception {
        IWA.INSTANCE.init(RuntimeEnvironment.getApplication(), "Test app", new SetupParams.SetupParamsBuilder().setAccount("acc"));
        JsonArray events = new JsonArray();
        // Polls up to 50 times at 100 ms, about 5 s, until LOAD and the setup have both arrived.
        // Idling the main looper runs the posted sends, and the sleep gives the HTTP calls time to
        // land. On a timeout the shorter array comes back and the test's own asserts fail.
        for (int i = 0; i < 50 && events.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            events = Stubs.iwaEvents(0);
        }
        return events;
    }

    @Test
    public void initSendsLoadThenSetup() throws Exception {
        JsonArray events = initAndFlush();
        // LOAD comes at index 0 and the setup at index 1: the load does not wait for the setup.
        assertEquals("LOAD", events.get(0).getAsJsonObject().getAsJsonObject("body").get("type").getAsString());
        JsonObject load = data(events, 0);
        assertEquals("Test app", load.get("appName").getAsString());
        assertEquals("1.1.0", load.get("appVersion").getAsString());
        assertEquals(new AppDetector().getAppId(RuntimeEnvironment.getApplication()), load.get("globalAppId").getAsString());
        assertTrue(load.get("installedApps").getAsString().contains("pogoda.weather"));
        assertEquals("/setup", path(events, 1));
        JsonObject setup = events.get(1).getAsJsonObject().getAsJsonObject("body");
        assertEquals("acc", setup.get("account").getAsString());
        assertFalse("no advertising id without Play services", setup.has("advertisingId"));
        // The event name is the app name with its space turned into an underscore: "Test app"
        // becomes "Test_app".
        assertEquals("Test_app", IWA.INSTANCE.eventName);
    }

    @Test
    public void pageViewsFollowTheReferrerOrder() throws Exception {
        initAndFlush();
        IWA.INSTANCE.onPageView("a");
        IWA.INSTANCE.onPageView("b", "search");
        // Moves the start of the page "b" back by 100. The next page view restarts the clock, so
        // the end's duration must still come out under 100.
        IWA.timestampPageViewStart -= 100;
        IWA.INSTANCE.onPageView("c");
        IWA.INSTANCE.onPageViewContinue();
        IWA.INSTANCE.onEndPageView(1f, 2f, 3f, true);
        // Seven entries: LOAD, setup, three page views, the continue and the end, so the page
        // views sit at indexes 2 to 6.
        JsonArray events = Stubs.iwaEvents(7);
        // The first page has referrer "direct". An explicit "search" becomes both referrer and
        // origin. The page after that takes the previous page's name as its referrer, with origin
        // "direct".
        assertEquals("direct", data(events, 2).get("referrer").getAsString());
        assertEquals("search", data(events, 3).get("referrer").getAsString());
        assertEquals("search", data(events, 3).get("origin").getAsString());
        assertEquals("b", data(events, 4).get("referrer").getAsString());
        assertEquals("direct", data(events, 4).get("origin").getAsString());
        JsonObject resumed = data(events, 5);
        assertEquals("c", resumed.get("pageName").getAsString());
        // The continue resends the current page "c" and marks it to ignore scrolling.
        assertTrue(resumed.get("ignoreScroll").getAsBoolean());
        JsonObject end = data(events, 6);
        assertEquals("END_PAGE_VIEW", events.get(6).getAsJsonObject().getAsJsonObject("body").get("type").getAsString());
        // The second argument of onEndPageView, 2f, is the vertical scroll.
        assertEquals(2.0, end.get("verticalScroll").getAsDouble(), 0);
        assertTrue(end.get("hitBottom").getAsBoolean());
        assertTrue("the earlier pages' 100 s are not the current page's", end.get("duration").getAsLong() < 100);
    }

    @Test
    public void eventsCarryTheCustomVariablesInForce() throws Exception {
        initAndFlush();
        IWA.INSTANCE.setCustomVariable("k", "v1");
        // Each event carries a snapshot of the variables set when it was sent. A later change must
        // not alter an event already queued.
        IWA.INSTANCE.onEvent("cat", "act", "label");
        IWA.INSTANCE.setCustomVariable("k", "v2");
        IWA.INSTANCE.onEvent("cat", "act2");
        IWA.INSTANCE.clearCustomVariable("k");
        IWA.INSTANCE.setCustomVariable("other", "x");
        // "other" is set and then cleared along with everything else, so the last event's map is
        // empty, not just free of "k".
        IWA.INSTANCE.clearAllCustomVariables();
        IWA.INSTANCE.onEvent("cat", "act3");
        // Five entries: LOAD, setup and the three events at indexes 2 to 4.
        JsonArray events = Stubs.iwaEvents(5);
        assertEquals("Test_app", data(events, 2).get("name").getAsString());
        assertEquals("[\"cat\",\"act\",\"label\"]", data(events, 2).get("values").toString());
        assertEquals("{\"k\":\"v1\"}", data(events, 2).get("customVariables").toString());
        assertEquals("{\"k\":\"v2\"}", data(events, 3).get("customVariables").toString());
        assertEquals("{}", data(events, 4).get("customVariables").toString());
    }

    @Test
    public void streamEventsUseWireNamesAndPositions() throws Exception {
        initAndFlush();
        // streamId is 7 and the last argument, 15, becomes position.position. The enums go out as
        // their wire names: ADVERT as "advert", HEARTBEAT as "hb".
        IWA.INSTANCE.onStream(StreamType.ADVERT, StreamAction.HEARTBEAT, 7, 30, "ad", "home", "a1", 15);
        JsonObject stream = data(Stubs.iwaEvents(3), 2);
        assertEquals("advert", stream.get("content").getAsString());
        assertEquals("hb", stream.get("action").getAsString());
        assertEquals(15, stream.getAsJsonObject("position").get("position").getAsInt());
        assertEquals(7, stream.get("streamId").getAsInt());
    }

    @Test
    public void accountUpdateSendsTheSetupAgain() throws Exception {
        initAndFlush();
        // Changing the account sends a whole new /setup as the third entry rather than tagging
        // later events.
        IWA.INSTANCE.updateAppAccount("user@example.com");
        JsonArray events = Stubs.iwaEvents(3);
        assertEquals("/setup", path(events, 2));
        assertEquals("user@example.com", events.get(2).getAsJsonObject().getAsJsonObject("body").get("account").getAsString());
    }

    @Test
    public void demoSendsItsSequenceAndOneMoreScreenOnStart() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        JsonArray events = new JsonArray();
        // The demo activity sends on its own. Poll about 5 s, until the last entry carries the
        // account "newest".
        for (int i = 0; i < 50 && !(events.size() > 0 && "newest".equals(account(events, events.size() - 1))); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            events = Stubs.iwaEvents(0);
        }
        // The setup waits for the advertising id, which may come before or after the demo's account
        // changes; the events wait for it either way.
        List<String> sent = new ArrayList<>();
        List<String> setups = new ArrayList<>();
        // Setups are collected by account. Every other entry is recorded by its page name, or by
        // its type when it has none.
        for (int i = 0; i < events.size(); i++) {
            JsonObject body = events.get(i).getAsJsonObject().getAsJsonObject("body");
            if (path(events, i).equals("/setup")) {
                setups.add(account(events, i));
            } else {
                sent.add(data(events, i).has("pageName") ? data(events, i).get("pageName").getAsString() : body.get("type").getAsString());
            }
        }
        assertEquals("[LOAD, startowa1, EVENT, STREAM, STREAM, STREAM, STREAM, STREAM, STREAM, STREAM, END_PAGE_VIEW, "
                + "startowa2, EVENT, END_PAGE_VIEW, startowa3, EVENT, EVENT, END_PAGE_VIEW]", sent.toString());
        // Only the LOAD may come before the first setup; all other events are held until it has
        // gone.
        assertEquals("/setup", path(events, 1));
        assertEquals("newest", setups.get(setups.size() - 1));

        // A click on the start button sends one more screen, whose referrer is the last screen of
        // the sequence.
        activity.findViewById(R.id.start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int before = events.size();
        events = Stubs.iwaEvents(before + 1);
        assertEquals("startowaAfterClick", data(events, before).get("pageName").getAsString());
        assertEquals("startowa3", data(events, before).get("referrer").getAsString());
    }

    @Test
    public void eventsWaitForTheSetupButTheLoadDoesNot() throws Exception {
        EventSender sender = new EventSender(true, new Handler(Looper.getMainLooper()), COLLECTOR);
        sender.send(new EventRequest(new StreamEvent(StreamType.CONTENT, StreamAction.PLAY, 1, 1, "t", "s", "a", new StreamPosition(1))));
        sender.send(new EventRequest(new AppInfoPayload("id", "app", "1", "", new ConnectionInfo(),
                new DeviceInfo("pl", "Android", "15", "m", "p", RuntimeEnvironment.getApplication()))));
        // No setup has been given yet, so this flush may send only the LOAD; the stream event
        // stays queued.
        sender.flush();
        sender.setSetup(new SetupParams.SetupParamsBuilder().setAccount("first").build());
        // Two setups before the next flush: only the latest, "second", goes out, so index 1
        // carries that account.
        sender.setSetup(new SetupParams.SetupParamsBuilder().setAccount("second").build());
        JsonArray events = Stubs.iwaEvents(1);
        assertEquals(1, events.size());
        assertEquals("app", data(events, 0).get("appName").getAsString());

        // Once the setup is sent, the held stream event follows it, and the later page view comes
        // after both.
        sender.flush();
        sender.send(new EventRequest(new PageViewEvent(0, "p", null, "direct", "direct", null, null, false, null, null, true)));
        events = Stubs.iwaEvents(4);
        assertEquals("/setup", path(events, 1));
        assertEquals("second", events.get(1).getAsJsonObject().getAsJsonObject("body").get("account").getAsString());
        assertEquals("play", data(events, 2).get("action").getAsString());
        assertEquals("p", data(events, 3).get("pageName").getAsString());
    }

    @Test
    public void sendingBeforeInitThrows() {
        // A null connManager is what marks the SDK as not initialised. Every call then throws with
        // this exact message.
        IWA.INSTANCE.connManager = null;
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> IWA.INSTANCE.onEvent("x"));
        assertEquals("Execute IWA.INSTANCE.init(..) before any other method", e.getMessage());
        assertThrows(IllegalStateException.class, () -> IWA.INSTANCE.onPageView("x"));
    }
}
