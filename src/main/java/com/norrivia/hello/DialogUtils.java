/*
 * Picks a message for a server-call error code and shows it in a dialog with one OK button.
 */
package com.norrivia.hello;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

public class DialogUtils {

    // Shows a dialog whose message fits the error code of a server call.
    public static void showByCode(Activity activity, String code) {
        String message;
        if ("53454".equals(code)) {
            message = activity.getString(R.string.connection_error);
        } else if (code.matches("50[0-4]")) {
            message = activity.getString(R.string.server_is_temporarily_unavailable);
        } else if (ApiClientGenerator.INVALID_RESPONSE.equals(code)) {
            message = activity.getString(R.string.invalid_server_response);
        } else {
            message = activity.getString(R.string.generation_failed) + " (" + code + ")";
        }

        // Must run on the UI thread; ResultGenerator posts it there from its callback.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
