/*
 * Signs in to a script-started WebDAV server through the manager's credentials dialog. It checks
 * how a wrong password, a closed port and credentials changed after sign-in are reported. signIn
 * registers an Events listener, starts the sign-in and fills the latest dialog's three text
 * fields. It then runs the main looper until an outcome arrives or about ten seconds pass.
 * CloudSyncWizardTest calls the public confirmDialog too.
 */
package app.webdav;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.mimevel.util.Base64Codec;
import app.mimevel.util.NonceXorCipher;
import app.sync.CloudSync;

@RunWith(RobolectricTestRunner.class)
public class WebDavCloudSyncManagerTest {

    /** A plain AppCompat activity, themed, to host the credentials dialog. */
    public static AppCompatActivity hostActivity() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup because AppCompat widgets such as the AlertDialog need an
        // AppCompat theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        return controller.setup().get();
    }

    /** Records the sign-in events. */
    public static final class Events implements CloudSync.SyncListener {
        public boolean signedIn;
        /**
         * Set together with failed in onSignInFailed; tests compare its type to the expected
         * cause.
         */
        Exception failure;
        boolean failed;

        @Override
        public void onSignedIn() {
            signedIn = true;
        }

        @Override
        public void onSignInFailed(Exception cause) {
            failed = true;
            failure = cause;
        }
    }

    /**
     * Depth-first in child order, so fields come out in layout order; confirmDialog relies on the
     * URL, user and password fields being at indices 0, 1 and 2.
     */
    private static void collectEditTexts(View v, List<EditText> out) {
        if (v instanceof EditText) {
            out.add((EditText) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectEditTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Signs in through the credentials dialog and waits for the outcome. */
    public static Events signIn(CloudSync manager, String url, String user, String password) throws InterruptedException {
        Events events = new Events();
        manager.addListener(events);
        manager.signIn();
        confirmDialog(url, user, password);
        // Up to 500 rounds, each running posted main-looper tasks and then sleeping 20 ms, bound
        // the wait at about 10 s. The loop stops early once either flag is set.
        for (int i = 0; i < 500 && !events.signedIn && !events.failed; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Removing the listener stops later sign-ins on the same manager from writing into this
        // Events.
        manager.removeListener(events);
        return events;
    }

    /** Fills the credentials dialog shown last and confirms it. */
    public static void confirmDialog(String url, String user, String password) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> fields = new ArrayList<>();
        collectEditTexts(dialog.getWindow().getDecorView(), fields);
        fields.get(0).setText(url);
        fields.get(1).setText(user);
        fields.get(2).setText(password);
        // Pressing the positive button submits the entered values and starts the sign-in.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void wrongPasswordOrPortFailsTheSignIn() throws Exception {
        WebDavServer server = WebDavServer.start();
        AppCompatActivity activity = hostActivity();
        WebDavCloudSyncManager manager = new WebDavCloudSyncManager(activity, null, null, "SignInTest");
        manager.attach(activity);

        Events wrongPassword = signIn(manager, server.url, server.user, "wrong");
        assertTrue(wrongPassword.failure instanceof WebDavAuthException);

        // Binding port 0 gets a free port from the system; closing the socket leaves nothing
        // listening there, so connecting fails with ConnectException.
        int closedPort;
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Replaces only the ":port/" part of the URL, keeping the host and path.
        String wrongPortUrl = server.url.replace(":" + server.port + "/", ":" + closedPort + "/");
        Events wrongPort = signIn(manager, wrongPortUrl, server.user, server.password);
        assertTrue(wrongPort.failure instanceof ConnectException);
        // Neither failure leaves the manager signed in; the same manager then succeeds with the
        // correct values.
        assertFalse(manager.isSignedIn());

        assertTrue(signIn(manager, server.url, server.user, server.password).signedIn);
        assertTrue(manager.isSignedIn());
    }

    @Test
    public void syncWithRefusedCredentialsSignsOut() throws Exception {
        WebDavServer server = WebDavServer.start();
        AppCompatActivity activity = hostActivity();
        WebDavCloudSyncManager manager = new WebDavCloudSyncManager(activity, null, null, "SyncAuthTest");
        manager.attach(activity);
        assertTrue(signIn(manager, server.url, server.user, server.password).signedIn);
        // The password changed on the server since the sign-in.
        activity.getSharedPreferences("WebDavCSM", Context.MODE_PRIVATE).edit()
                .putString("webDavPassword", Base64Codec.encode(NonceXorCipher.encrypt("changed"))).commit();
        // A one-element array lets the anonymous callback store the failure for the assertions.
        Exception[] failure = new Exception[1];
        manager.addCallback(new CloudSync.SyncCallback() {
            @Override
            public void onSyncFailed(Exception e) {
                failure[0] = e;
            }
        });
        // done[0] records that the sync finished and done[1] carries its success flag.
        boolean[] done = new boolean[2];
        manager.sync(success -> {
            done[0] = true;
            done[1] = success;
        }, CloudSync.SyncMode.USER);
        // Same bounded main-looper pumping as in signIn.
        for (int i = 0; i < 500 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A refused sync reports failure, passes a WebDavAuthException to the callback, and leaves
        // the manager signed out.
        assertFalse(done[1]);
        assertTrue(failure[0] instanceof WebDavAuthException);
        assertFalse(manager.isSignedIn());
    }
}
