package app.connection;

/**
 * {@link Thread} that can be safely interrupted even from this thread.
 */
public abstract class InterruptSafeThread extends Thread {

    public InterruptSafeThread(String name) {
        super(name);
    }

    @Override
    public final void interrupt() {
        if (isAlive()) {
            super.interrupt();
            // Joining from this thread would block forever, so only other callers wait for it to
            // end.
            if (Thread.currentThread() != this) {
                try {
                    join();
                } catch (InterruptedException ignored) {
                }
            }
        }
    }
}
