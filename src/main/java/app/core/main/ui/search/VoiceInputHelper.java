/*
 * Builds one speech-recognition intent that asks for the web-search language model. It then either
 * checks that some installed activity can handle that intent or launches it for a result.
 */
package app.core.main.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;

/**
 * Voice input through the phone's speech recognizer; the text comes back to ActivityResultHandler.
 */
public class VoiceInputHelper {

    /**
     * The result arrives in the passed activity's onActivityResult under this code, so the handler
     * must compare against this constant.
     */
    public static final int REQUEST_CODE = 13;

    private static Intent recognizeIntent() {
        return new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
    }

    public static boolean isAvailable(Context context) {
        // Call this before startVoiceInput: with no matching activity, startActivityForResult
        // throws ActivityNotFoundException.
        return !context.getPackageManager().queryIntentActivities(recognizeIntent(), 0).isEmpty();
    }

    public static void startVoiceInput(Activity activity) {
        activity.startActivityForResult(recognizeIntent(), REQUEST_CODE);
    }
}
