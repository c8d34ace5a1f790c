/*
 * Builds the four input views in code, stacks them vertically in an AlertDialog and shows it from
 * the constructor, so the dialog is already on screen when setCredentials or setCallback run.
 * Field values are read only when OK is pressed, so values set after construction still reach the
 * callback. OK passes the trimmed endpoint, the user name and password as typed, and the checkbox
 * state. Cancel calls cancel on the dialog, which runs the same cancel listener as Back.
 */
package app.webdav;

import android.app.Activity;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import webdav.WebDavResources;

/**
 * The WebDAV credentials dialog: endpoint URL, user name, password and whether to validate the
 * server's certificate. It is shown as soon as it is made; OK hands the four values to the
 * callback, Cancel or Back tells it the user gave up.
 */
public class WebDavCredentialsDialog {

    public interface Callback {
        void onCancel();

        void onConfirm(String endpoint, String username, String password, boolean validateCerts);
    }

    private final EditText endpoint;
    private final EditText username;
    private final EditText password;
    private final CheckBox validateCerts;
    /**
     * Null until setCallback is called; while it is null, OK and cancel close the dialog without
     * notifying anyone.
     */
    private Callback callback;

    public WebDavCredentialsDialog(Activity activity) {
        endpoint = new EditText(activity);
        endpoint.setHint(WebDavResources.webdavEndpointRes);
        endpoint.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        username = new EditText(activity);
        username.setHint(WebDavResources.webdavUsernameRes);
        username.setInputType(InputType.TYPE_CLASS_TEXT);
        password = new EditText(activity);
        password.setHint(WebDavResources.webdavPasswordRes);
        // The password variation needs TYPE_CLASS_TEXT alongside it for the field to hide the
        // typed characters.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        validateCerts = new CheckBox(activity);
        validateCerts.setText(WebDavResources.webdavValidateCertsRes);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(endpoint);
        layout.addView(username);
        layout.addView(password);
        layout.addView(validateCerts);
        new AlertDialog.Builder(activity)
                .setTitle(WebDavResources.webdavTitleRes)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (callback != null) {
                        // Only the endpoint is trimmed; leading or trailing spaces in the user
                        // name or password are passed on unchanged.
                        callback.onConfirm(endpoint.getText().toString().trim(),
                                username.getText().toString(), password.getText().toString(),
                                validateCerts.isChecked());
                    }
                })
                .setNegativeButton(android.R.string.cancel, (d, which) -> d.cancel())
                .setOnCancelListener(d -> {
                    if (callback != null) {
                        callback.onCancel();
                    }
                })
                .show();
    }

    /**
     * The certificate checkbox starts unchecked, so validation is off unless it is set here or
     * ticked by the user.
     */
    public void setCredentials(String endpoint, String username, String password, boolean validateCerts) {
        this.endpoint.setText(endpoint);
        this.username.setText(username);
        this.password.setText(password);
        this.validateCerts.setChecked(validateCerts);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
