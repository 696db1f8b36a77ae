package unnamed;

public final class DebugLog {
	private DebugLog() {
	}

	public static void log(String msg) {
		System.out.println(msg);
	}

	/* Verbose per-frame messages: kept silent so the log stays readable. */
	public static void trace(String msg) {
	}
}
