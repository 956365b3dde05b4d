// Stand-in for PersistentSearchView (org.cryse.widget:persistentsearchview; not served by any registry), written from the app's calls.
package org.cryse.widget.persistentsearch;

/** Starts voice input for PersistentSearchView's mic button; the result comes back through populateEditText. */
public interface VoiceRecognitionDelegate {
    void openSpeechRecognizer();

    boolean isVoiceRecognitionAvailable();
}
