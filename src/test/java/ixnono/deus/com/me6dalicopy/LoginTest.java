/*
 * Drives the login screen against a stub server: each test stores a canned reply in answers under
 * the action name, fills the form through login, and then checks the requests sent, the dialog
 * shown or the activity started. login saves the test server's address as the "url" preference
 * before the screen starts, so the login request goes there. A good reply stores the user id and
 * key and opens the drawer. An empty field, a false reply, an unknown code or a dead server each
 * end in a dialog with a fixed text.
 */
package ixnono.deus.com.me6dalicopy;

import android.widget.EditText;

import org.junit.Test;

import ixnono.deus.com.me6dalicopy.Activity.DrawerNavigationActivity;
import ixnono.deus.com.me6dalicopy.Activity.LoginActivity;
import ixnono.deus.com.me6dalicopy.Utility.DaliSharedPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Login through QueryMaker.startLogin, its answers and its failures. */
public class LoginTest extends AppTestBase {

    /**
     * Saves the address first, then types both fields and clicks; the reply comes later, so
     * callers wait before reading its effects.
     */
    private LoginActivity login(String name, String password) {
        DaliSharedPreferences.getInstance().setStringSharedPreferences("url", server.url("/").toString());
        LoginActivity activity = start(LoginActivity.class, null);
        ((EditText) activity.findViewById(R.id.nameText)).setText(name);
        ((EditText) activity.findViewById(R.id.passText)).setText(password);
        activity.findViewById(R.id.ButtonLogin).performClick();
        return activity;
    }

    /**
     * The reply arrives asynchronously, so reading latestDialog right after the click could still
     * see no dialog; this waits for one and returns its message.
     */
    private String dialogAfterAnswer() {
        waitFor(() -> latestDialog() != null);
        return shadowOf(latestDialog()).getMessage().toString();
    }

    @Test
    public void goodAnswerSavesTheSessionAndOpensTheDrawer() {
        // userId 7 and apiKey key7 are the values the stored userId and token must equal below.
        answers.put("login", "{\"answer\":true,\"userId\":7,\"accountGroupId\":1,\"apiKey\":\"key7\"}");
        LoginActivity activity = login("demo", "secret");
        // request(1) is the first request the server received, and its form fields carry the typed
        // name and password.
        assertEquals("demo", request(1).get("login"));
        assertEquals("secret", request(1).get("password"));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(DrawerNavigationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("7", DaliSharedPreferences.getInstance().getStringSharedPreferences("userId"));
        assertEquals("key7", DaliSharedPreferences.getInstance().getStringSharedPreferences("token"));
        // the password is not kept: the next login screen offers the name alone
        assertNull(DaliSharedPreferences.getInstance().getStringSharedPreferences("password"));
        // A fresh login screen reads the saved name back into nameText while passText stays empty.
        LoginActivity next = start(LoginActivity.class, null);
        assertEquals("demo", ((EditText) next.findViewById(R.id.nameText)).getText().toString());
        assertEquals("", ((EditText) next.findViewById(R.id.passText)).getText().toString());
    }

    @Test
    public void emptyPasswordAsksForBothAndSendsNothing() {
        // The empty password is rejected before any request, so the dialog is there at once
        // without waitFor and nothing reaches the server.
        login("demo", "");
        assertEquals(string(R.string.enter_login_and_password), shadowOf(latestDialog()).getMessage().toString());
        assertEquals(0, requests.size());
    }

    @Test
    public void falseAnswerShowsTheServerTextForCodeZeroElseTheMappedText() {
        // With error_code 0 the dialog shows error_msg verbatim, and a false answer stores no
        // token.
        answers.put("login", "{\"answer\":false,\"error_code\":0,\"error_msg\":\"Wrong pair\"}");
        login("demo", "bad");
        assertEquals("Wrong pair", dialogAfterAnswer());
        assertNull(DaliSharedPreferences.getInstance().getStringSharedPreferences("token"));
    }

    @Test
    public void errorCodesAreMappedThroughErrorHendler() {
        // Code 57 has no text of its own, so the message is the unknown-code text followed by
        // "(57).".
        answers.put("login", "{\"answer\":false,\"error_code\":57}");
        login("demo", "bad");
        assertEquals(string(R.string.error_code_unknown) + "(57).", dialogAfterAnswer());
    }

    @Test
    public void noConnectionShowsItsText() throws Exception {
        // With the server shut down the request cannot connect, and that failure is shown as the
        // connection text.
        server.shutdown();
        login("demo", "secret");
        assertEquals(string(R.string.check_internet_connection), dialogAfterAnswer());
    }
}
