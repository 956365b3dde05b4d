/*
 * Starts the system speech recogniser for the persistent search bar, sending the app's current
 * language instead of the default delegate's settings.
 */
package com.mivanix.CustomViewes.SearchHelper;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.LangSetting;

import org.cryse.widget.persistentsearch.DefaultVoiceRecognizerDelegate;

// voice input of the search bar, listening in the app's current language; the result arrives in the
// activity's onActivityResult(requestCode, ...)
public class SetVoiceSetting extends DefaultVoiceRecognizerDelegate {
    private final Activity activity;
    private final int requestCode;

    public SetVoiceSetting(Activity a, int requestCode, Pref pref) {
        // The activity and request code are also kept here because the overriding
        // openSpeechRecognizer needs them.
        super(a, requestCode);
        activity = a;
        this.requestCode = requestCode;
    }

    @Override
    public void openSpeechRecognizer() {
        // The language is read on every call, so a language change takes effect at the next voice
        // search.
        activity.startActivityForResult(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE, new LangSetting(activity).getCurrentLang().lang), requestCode);
    }
}
