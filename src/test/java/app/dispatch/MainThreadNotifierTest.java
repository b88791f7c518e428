/*
 * Checks the app-wide MainThreadNotifier: a posted value reaches each registered handler whose
 * parameter type matches it, is delivered only once however often the object registered, and runs
 * on the main looper even when posted from another thread. Screen objects record what they receive
 * and on which looper. Because the notifier is a shared singleton, every handler registered here
 * is unregistered after each test.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.event.bus.OnEvent;
import app.eventbus.annotation.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app-wide bus: a posted value reaches registered handlers, on the main thread, and no one else. */
@RunWith(RobolectricTestRunner.class)
public class MainThreadNotifierTest {

    /**
     * Records every delivered value and, for ResultWrapper, the looper it ran on, so the tests can
     * check both the delivery and its thread.
     */
    static class Screen {
        final List<Integer> codes = new ArrayList<>();
        final List<Looper> loopers = new ArrayList<>();
        final List<String> texts = new ArrayList<>();

        /**
         * Handlers marked with either OnEvent or Subscribe are called, as the second test shows by
         * posting to both.
         */
        @OnEvent
        public void onResult(ResultWrapper result) {
            codes.add(result.getCode());
            loopers.add(Looper.myLooper());
        }

        @Subscribe
        void onText(String text) {
            texts.add(text);
        }
    }

    /**
     * The process-wide instance, so tearDown must unregister both screens or they would keep
     * receiving posts in later tests.
     */
    private final MainThreadNotifier bus = MainThreadNotifier.getInstance();
    private final Screen registered = new Screen();
    private final Screen unregistered = new Screen();

    @After
    public void tearDown() {
        bus.unregister(registered);
        bus.unregister(unregistered);
    }

    @Test
    public void postFromAnotherThreadIsDeliveredOnTheMainThread() throws Exception {
        bus.register(registered);
        // Registering and then unregistering must leave this screen out of every later delivery.
        bus.register(unregistered);
        bus.unregister(unregistered);

        // Posting from a worker thread; join makes sure the post has happened before the checks
        // run.
        Thread worker = new Thread(() -> bus.post(new ResultWrapper(772, null)));
        worker.start();
        worker.join();
        assertTrue(registered.codes.isEmpty());       // not yet: it waits for the main thread

        // Runs the main looper's queued work, which is where the delivery to the handler happens.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(772), registered.codes);
        assertSame(Looper.getMainLooper(), registered.loopers.get(0));
        assertTrue(unregistered.codes.isEmpty());
        // Routing is by parameter type: a ResultWrapper never reaches the String handler.
        assertTrue(registered.texts.isEmpty());       // the String handler doesn't take a ResultWrapper
    }

    @Test
    public void postOnTheMainThreadIsDeliveredAtOnceByType() {
        bus.register(registered);
        // A second register of the same object must not double the delivery, as the single-item
        // lists below confirm.
        bus.register(registered);                     // registering twice still delivers once
        // Posted on the main thread, both values are delivered during post, with no looper idle
        // before the checks.
        bus.post("reload");
        bus.post(new ResultWrapper(264));
        assertEquals(List.of("reload"), registered.texts);
        assertEquals(List.of(264), registered.codes);
    }
}
