package cancel;

/**
 * Provides a mechanism for an operation to be canceled.
 */
public final class CancelSignal {
    public boolean cancelled;
    public CancelListener listener;
    public boolean running;

    /**
     * Sets the cancellation listener to be called when canceled.
     * <p>
     * If {@link CancelSignal#cancel} has already been called, then the provided
     * listener is invoked immediately.
     * </p><p>
     * Waits while a cancellation listener is running.
     * </p>
     *
     * @param listener The cancellation listener.
     */
    public final void setListener(final CancelListener listener) {
        synchronized (this) {
            // A listener swap waits until a running onCancel has returned; interrupts are
            // swallowed and the wait resumes.
            while (this.running) {
                try {
                    this.wait();
                } catch (final InterruptedException ignored) {
                }
            }
            // Setting the same listener again is a no-op, so it is never invoked twice from here.
            if (this.listener != listener) {
                this.listener = listener;
                if (!this.cancelled) {
                    return;
                }
            } else {
                return;
            }
        }
        // Called outside the lock so the listener can use this signal without deadlocking. A null
        // listener only detaches the old one.
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Cancels the operation and signals the cancellation listener.
     */
    public final void cancel() {
        CancelListener listener;
        synchronized (this) {
            // Only the first call notifies; later calls return at once.
            if (!this.cancelled) {
                this.cancelled = true;
                this.running = true;
                listener = this.listener;
            } else {
                return;
            }
        }
        try {
            if (listener != null) {
                listener.onCancel();
            }
        } finally {
            // Runs even if the listener throws, so waiting setListener callers are always
            // released.
            synchronized (this) {
                this.running = false;
                this.notifyAll();
            }
        }
    }

    /**
     * Listens for cancellation.
     */
    public interface CancelListener {
        /**
         * Called when {@link CancelSignal#cancel} is invoked.
         */
        void onCancel();
    }
}
