/*
 * Stand-in for the customer-service SDK (its chat service can't be had here): opens a plain
 * customer-service dialog with the staff name and the source's title and URL, no chat.
 */
package com.qiyukf.unicorn.api;

import android.app.AlertDialog;
import android.content.Context;

public class Unicorn {

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(source.sourceTitle + "\n" + source.sourceUrl)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
