/*
 * Checks that a CancelSignal listener runs once however often cancel is called, runs at once when
 * set after cancel, and that setListener blocks while a listener runs on another thread.
 */
package cancel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class CancelSignalTest {
    @Test
    public void cancelCallsTheListenerOnceAndALateListenerAtOnce() {
        final int[] calls = new int[1];
        final CancelSignal.CancelListener listener = () -> calls[0]++;
        final CancelSignal signal = new CancelSignal();
        signal.setListener(listener);
        assertEquals(0, calls[0]);
        signal.cancel();
        signal.cancel();
        assertEquals(1, calls[0]);
        // The same listener again is not called again.
        signal.setListener(listener);
        assertEquals(1, calls[0]);

        final CancelSignal cancelled = new CancelSignal();
        cancelled.cancel();
        cancelled.setListener(listener);
        // This signal was cancelled before it had a listener, so setting one runs it right away,
        // taking the count from 1 to 2.
        assertEquals(2, calls[0]);
        // Detaching with null after the cancel calls nothing.
        cancelled.setListener(null);
        assertEquals(2, calls[0]);
    }

    @Test(timeout = 10000)
    public void setListenerWaitsWhileOnCancelRuns() throws Exception {
        final CancelSignal signal = new CancelSignal();
        final CountDownLatch running = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        signal.setListener(() -> {
            running.countDown();
            try {
                release.await();
            } catch (final InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        new Thread(signal::cancel).start();
        running.await();
        final Thread setter = new Thread(() -> signal.setListener(() -> { }));
        setter.start();
        // The cancel thread is held inside the listener, so after 300 ms the setter must still be
        // waiting.
        setter.join(300);
        assertTrue(setter.isAlive());
        // Once the listener is released the setter must finish; the timeout stops a hang.
        release.countDown();
        setter.join();
    }
}
