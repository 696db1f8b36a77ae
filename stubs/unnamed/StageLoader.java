/*
 * Stand-in for the "Tequila" store SDK application object (the outside in-app
 * payment SDK the game was built against, which cannot be had). It offers no
 * goods and never completes a payment: every purchase stays unpaid.
 */
package unnamed;

import java.util.Vector;

public final class StageLoader {
	private final int mode;
	private final int appId;
	private final Vector listeners = new Vector();

	private StageLoader(int mode, int appId) {
		this.mode = mode;
		this.appId = appId;
	}

	public static StageLoader create(int mode, int appId) throws Exception {
		return new StageLoader(mode, appId);
	}

	/* The listeners are kept and never told of a payment: the stand-in has no payment results to report. */
	public void addListener(Object listener) {
		listeners.addElement(listener);
	}

	public void start() {
		DebugLog.log("Store stand-in started (mode " + mode + ", app " + appId + ")");
	}

	public void onKey(int code) {
	}

	public void onPointerMoved(int x, int y) {
	}

	public void onPointerPressed(int x, int y) {
	}

	public void onPointerReleased(int x, int y) {
	}

	public VirtualGood[] getGoods() {
		return new VirtualGood[0];
	}

	public void purchase(VirtualGood good) {
		DebugLog.log("Store stand-in: purchase of " + (good == null ? "null" : good.getId()) + " stays unpaid");
	}
}
