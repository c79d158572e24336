/*
 * Ends a wheel zoom burst once no wheel event has arrived for settleDelayMillis. It then switches
 * reducing mode off, adds a history mark and clears animationThread, so the next event starts a
 * new task.
 */
package unnamed;

final class WheelZoomTask implements Runnable {
    private WheelZoomController owner;

    WheelZoomTask(WheelZoomController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        long delay = owner.settleDelayMillis;
        while (true) {
            try {
                Thread.sleep(delay);
            } catch(InterruptedException interruptedException) {
                interruptedException.printStackTrace();
            }
            long elapsed;
            if((elapsed = System.currentTimeMillis() - owner.lastWheelMillis) >= owner.settleDelayMillis) {
                synchronized(owner.canvas) {
                    owner.canvas.setReducing(false);
                    owner.canvas.addHistoryMark();
                    owner.animationThread = null;
                }
                return;
            }
            // Sleeps only for the rest of the delay: with an 800 ms delay and a last event 500 ms
            // ago, it waits 300 ms more.
            delay = owner.settleDelayMillis - elapsed;
        }
    }
}
