/*
 * Base class for the Robolectric tests of the app. Before each test it resets the app's singletons
 * by reflection, sets up preferences and QueryMaker again, and turns auto_update off. It also
 * starts a MockWebServer whose dispatcher decodes each form body, records it in requests and
 * answers from answers by the form's action. Subclasses sign in, open screens with start or
 * openDrawerScreen, and act through tap, release or tapText. They then wait with waitFor, request
 * or settle, which run the main looper while the HTTP answers arrive on other threads. After each
 * test every started activity is torn down and the server is shut down.
 */
package ixnono.deus.com.me6dalicopy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import ixnono.deus.com.me6dalicopy.Activity.DrawerNavigationActivity;
import ixnono.deus.com.me6dalicopy.Fragments.ObjectsFragment;
import ixnono.deus.com.me6dalicopy.Fragments.ScenariosFragment;
import ixnono.deus.com.me6dalicopy.REST.QueryMaker;
import ixnono.deus.com.me6dalicopy.Storage.Structure;
import ixnono.deus.com.me6dalicopy.Storage.UserInfo;
import ixnono.deus.com.me6dalicopy.Utility.DaliSharedPreferences;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against a local HTTP server that answers each action as the
 * lighting server would, and records the forms it was sent. The app keeps its state in
 * singletons, so each test starts them anew.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public abstract class AppTestBase {

    static {
        // Raises MockWebServer's logger to WARNING, so its info lines about each request stay out
        // of the test output.
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.WARNING);
    }

    /**
     * JUnit makes a new instance for each test method, so every test gets its own server and port.
     */
    protected MockWebServer server = new MockWebServer();
    /** action -> JSON answer; an action not listed answers {"answer":true} */
    protected final Map<String, String> answers = new HashMap<>();
    /**
     * Holds the decoded forms in arrival order. The server thread appends to it, and request(n)
     * indexes into it.
     */
    protected final List<Map<String, String>> requests = new ArrayList<>();
    /**
     * Keeps every controller so that stopApp can take each activity down.
     */
    protected final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startApp() throws Exception {
        // Each singleton gets a fresh state, so nothing carries over between tests: QueryMaker,
        // DaliSharedPreferences and UserInfo are set to null and the two fragments' saved list
        // state is cleared.
        setStatic(QueryMaker.class, "instance", null);
        setStatic(DaliSharedPreferences.class, "mInstance", null);
        setStatic(UserInfo.class, "instance", null);
        // With the default bus set to null, EventBus.getDefault builds a new bus, so no subscriber
        // from an earlier test is still registered.
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(ObjectsFragment.class, "mBundleRecyclerViewState", null);
        setStatic(ScenariosFragment.class, "mBundleRecyclerViewState", null);
        // Structure is given a new object made through its private constructor, instead of null.
        Constructor<Structure> structure = Structure.class.getDeclaredConstructor();
        structure.setAccessible(true);
        setStatic(Structure.class, "ourInstance", structure.newInstance());
        // The preferences are set up first, then QueryMaker.
        DaliSharedPreferences.initInstance(RuntimeEnvironment.getApplication());
        QueryMaker.initInstance();
        // a test of the auto update turns it on again
        prefs().edit().putBoolean("auto_update", false).commit();

        // Every test starts with the object list answered. A test may add or replace answers
        // before the request is made.
        answers.put("getAllObjects", objectsAnswer());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                Map<String, String> form = new HashMap<>();
                try {
                    // The body is split on "&", and each pair is split at its first "=". For
                    // example "action=group-on&groupId=130" becomes {action=group-on,
                    // groupId=130}. A value may contain "=" itself.
                    for (String pair : request.getBody().readUtf8().split("&")) {
                        String[] kv = pair.split("=", 2);
                        form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                // The dispatcher runs on a server thread, so the append is done under the list's
                // lock.
                synchronized (requests) {
                    requests.add(form);
                }
                // A form with no action looks up a null key. HashMap allows that and returns null,
                // which gives the default answer.
                String answer = answers.get(form.get("action"));
                // There are three cases. With no answer the body is {"answer":true}. A value such
                // as "HTTP 500" answers with status 500, because substring(5) gives "500", and has
                // no body. Any other value is sent back as the body.
                return answer == null ? new MockResponse().setBody("{\"answer\":true}")
                        : answer.startsWith("HTTP ") ? new MockResponse().setResponseCode(Integer.parseInt(answer.substring(5)))
                        : new MockResponse().setBody(answer);
            }
        });
        // Started only after the dispatcher is set, so even the first request is recorded.
        server.start();
    }

    @After
    public void stopApp() throws Exception {
        // Runs pause, stop and destroy in that order. An activity the app has already finished
        // throws, and that exception is skipped.
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        server.shutdown();
    }

    /** The getAllObjects answer: the stand-in's data file, the objects of account group 1. */
    protected static String objectsAnswer() throws Exception {
        // The path is relative to the working directory of the test run. The file's objects array
        // must hold at least two entries.
        JsonObject data = new JsonParser().parse(new FileReader("stubs/lighting_data.json")).getAsJsonObject();
        JsonArray objects = new JsonArray();
        for (int i = 0; i < 2; i++) objects.add(data.getAsJsonArray("objects").get(i));
        JsonObject answer = new JsonObject();
        answer.addProperty("answer", true);
        answer.add("objects", objects);
        return answer.toString();
    }

    protected android.content.SharedPreferences prefs() {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** A signed-in user of this test's server, as startLogin and OnClickContinue leave it. */
    protected void signIn() {
        // The app's base URL and the header's host both point at this test's server. The token
        // "key7" comes back as the apiKey of each request.
        DaliSharedPreferences.getInstance().setStringSharedPreferences("url", server.url("/").toString());
        DaliSharedPreferences.getInstance().setStringSharedPreferences("login", "demo");
        DaliSharedPreferences.getInstance().setStringSharedPreferences("ipAddress", server.url("/").host());
        DaliSharedPreferences.getInstance().setStringSharedPreferences("userId", "7");
        DaliSharedPreferences.getInstance().setStringSharedPreferences("token", "key7");
    }

    protected <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setup() takes the activity through creation, start and resume. The idle that follows
        // runs whatever the app posted to the main looper on the way.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent);
        controllers.add(controller);
        T activity = controller.setup().get();
        idle();
        return activity;
    }

    /** The drawer screen of a signed-in user, with the objects loaded. */
    protected DrawerNavigationActivity openDrawerScreen() {
        signIn();
        DrawerNavigationActivity activity = start(DrawerNavigationActivity.class, null);
        // The rows appear only after the getAllObjects answer has been handled, so that is always
        // request 1. Later actions start at request 2.
        waitFor(() -> objectsList(activity).getChildCount() > 0);
        return activity;
    }

    protected static void idle() {
        // Runs every task that is due on the main looper, which is where the app handles its
        // answers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, so that answers reach the screens. */
    protected static void waitFor(BooleanSupplier condition) {
        // Makes up to 500 rounds of idling and a 10 ms sleep, about 5 seconds. It then runs one
        // last idle and fails with "timed out" if the condition still does not hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits for the n-th request (counting from 1) and returns its form. */
    protected Map<String, String> request(int n) {
        // With n = 2 this waits for the first request after the object list.
        waitFor(() -> requests.size() >= n);
        return requests.get(n - 1);
    }

    /** Gives the answers to the requests so far time to be handled, where nothing is to change. */
    protected void settle() {
        // First waits until every request the server has counted has also been decoded. Then it
        // spends about 200 ms more, in 20 rounds, so the answers can be handled. Used where a test
        // asserts that no further request or change follows.
        waitFor(() -> server.getRequestCount() == requests.size());
        for (int i = 0; i < 20; i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static RecyclerView objectsList(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.objectsListView);
    }

    protected static RecyclerView scenariosList(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler_view_in_scenarios);
    }

    /** The row of the list whose name is the given text. */
    protected static View row(RecyclerView list, String name) {
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows that are laid out are searched, and each one must contain an objectName
            // TextView.
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.objectName);
            if (name.contentEquals(title.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    protected static List<String> rowNames(RecyclerView list) {
        idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.objectName)).getText().toString());
        }
        return names;
    }

    protected static void tap(RecyclerView list, String name, int viewId) {
        // Clicks the view with viewId inside the named row, then runs the looper so the click's
        // effects take place.
        row(list, name).findViewById(viewId).performClick();
        idle();
    }

    /** Moves the slider to the value and lets go of it, as a finger would. */
    protected static void release(android.widget.SeekBar slider, int progress) {
        // setProgress alone does not call onStopTrackingTouch, which is where the app sends its
        // request. So the registered listener is called directly afterwards.
        slider.setProgress(progress);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        idle();
    }

    /** Clicks the nearest clickable view around the text, as a finger on it would. */
    protected static void tapText(View root, String text) {
        // Climbs from the matching text to the first clickable ancestor. The text has to be on
        // screen, or find returns null.
        View view = find(root, text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    protected static View find(View root, String text) {
        // Searches depth first in child order and returns the first exact match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static void waitForSnackbar(Activity activity, String text) {
        waitFor(() -> text.equals(snackbarText(activity)));
    }

    /** The text of the newest snackbar on the screen, or null. */
    protected static String snackbarText(Activity activity) {
        idle();
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), android.support.design.R.id.snackbar_text, texts);
        // Takes the last match in tree order as the newest snackbar.
        return texts.isEmpty() ? null : texts.get(texts.size() - 1);
    }

    private static void collect(View view, int id, List<String> texts) {
        // Assumes the view with that id is a TextView.
        if (view.getId() == id) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, texts);
        }
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static AlertDialog latestDialog() {
        // Returns the most recently created AlertDialog, or null if there has been none.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Sets a static field, private ones included, through reflection.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
