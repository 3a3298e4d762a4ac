package speech;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Speaks English text through Android's TextToSpeech. Each text is queued after a silence of the
 * given number of milliseconds.
 */
public class SpeechHelper {

    private TextToSpeech engine;

    public void init(Context context) {
        engine = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) engine.setLanguage(Locale.ENGLISH);
            }
        });
    }

    /**
     * Queues the silence and the text after what is already queued.
     */
    public void speak(String text, int delay) {
        speak(text, delay, TextToSpeech.QUEUE_ADD);
    }

    /**
     * Drops what is queued, then speaks as speak does.
     */
    public void speakNow(String text, int delay) {
        speak(text, delay, TextToSpeech.QUEUE_FLUSH);
    }

    public void pause(int ms) {
        engine.playSilentUtterance(ms, TextToSpeech.QUEUE_ADD, null);
    }

    private void speak(String text, int delay, int queueMode) {
        engine.playSilentUtterance(delay, queueMode, null);
        engine.speak(text, TextToSpeech.QUEUE_ADD, null, null);
    }
}
