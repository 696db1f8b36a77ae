/*
 * Adds up frame deltas and reports when a period has passed. stop() and pause() both halt ticking,
 * but only stop() and start() discard the time already gathered.
 */
package unnamed;

/* Period timer: running from construction; tick() fires once per elapsed period and repeats. */
public class Timer {
	private long delay;
	private long elapsed;
	private boolean running = true;

	public Timer(long delayMs) {
		this.delay = delayMs;
	}

	public boolean tick(long deltaMs) {
		if (!running) {
			return false;
		}
		elapsed += deltaMs;
		if (elapsed >= delay) {
			elapsed -= delay;
			// When more than one period has built up, the extra is dropped. With delay 100 and
			// delta 250, tick returns true once and leaves elapsed at 0, not 50.
			if (elapsed >= delay) {
				elapsed = 0;
			}
			return true;
		}
		return false;
	}

	public void start() {
		elapsed = 0;
		running = true;
	}

	public void stop() {
		elapsed = 0;
		running = false;
	}

	public void pause() {
		running = false;
	}

	public void resume() {
		running = true;
	}

	public void reset() {
		elapsed = 0;
	}

	public void setDelay(long ms) {
		delay = ms;
	}

	public long getDelay() {
		return delay;
	}

	public boolean isRunning() {
		return running;
	}
}
