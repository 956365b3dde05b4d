// Stand-in for PersistentSearchView (org.cryse.widget:persistentsearchview; not served by any registry), written from the app's calls.
package org.cryse.widget.persistentsearch;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;

/** Opens the system speech recognizer for a result delivered to the activity's onActivityResult(requestCode, ...). */
public class DefaultVoiceRecognizerDelegate implements VoiceRecognitionDelegate {
    private final Activity activity;
    private final int requestCode;

    public DefaultVoiceRecognizerDelegate(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void openSpeechRecognizer() {
        Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    public boolean isVoiceRecognitionAvailable() {
        return !activity.getPackageManager().queryIntentActivities(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).isEmpty();
    }
}
