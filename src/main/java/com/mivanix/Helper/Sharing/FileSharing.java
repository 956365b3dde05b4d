/*
 * Sends a plain-text share intent through the system chooser, using the title as the subject and
 * as the chooser heading.
 */
package com.mivanix.Helper.Sharing;

import android.app.Activity;
import android.content.Intent;

public class FileSharing {

    private final Activity activity;

    public FileSharing(Activity activity) {
        this.activity = activity;
    }

    // shares the title and link as text through the system chooser
    public void shareLinkWithPath(String link, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The text is the title, a newline, then the link; a title "Sale" gives "Sale" with the
        // link on the next line.
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + link);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
