package unnamed;

/*
 * The view: offsetX/offsetY is the world position of the screen's top-left corner,
 * clamped to the current room (minX..maxY). update() follows the player once a frame,
 * track() turns world positions into screen positions, shake() jolts the view.
 */
public final class Camera {
	public static final int SHAKE_BOTH = 0;
	public static final int SHAKE_HORIZONTAL = 1;
	public static final int SHAKE_VERTICAL = 2;

	public int offsetX;
	public int offsetY;
	public int minX;
	public int maxX;
	public int minY;
	public int maxY;

	private int shakeX;
	private int shakeY;
	private int shakeMode;
	private int sign = 1;
	private long timeLeft;

	public Camera() {
	}

	public int getX() {
		return offsetX + shakeX;
	}

	public int getY() {
		return offsetY + shakeY;
	}

	/* Once a frame: centre on the target, clamp to the room, pick the shake. */
	public void update(long dt, Stage target) {
		// Centres on the target, then clamps. With a 240-wide screen and the target at x 500,
		// offsetX is 380 unless the room bounds cut it.
		offsetX = clamp(target.x - Screen.width / 2, minX, maxX);
		offsetY = clamp(target.y - Screen.height / 2, minY, maxY);
		// The shake is recomputed every frame, so no offset is left over.
		shakeX = 0;
		shakeY = 0;
		if (timeLeft > 0) {
			timeLeft -= dt;
			// The frame on which timeLeft runs out gets no offset.
			if (timeLeft > 0) {
				// The sign flips every frame, so the view jumps between +3 and -3 px.
				sign = -sign;
				if (shakeMode != SHAKE_VERTICAL) {
					shakeX = 3 * sign;
				}
				if (shakeMode != SHAKE_HORIZONTAL) {
					shakeY = 3 * sign;
				}
			}
		}
	}

	private static int clamp(int v, int min, int max) {
		// max is applied first, so a room narrower than the screen (min > max) pins the view to
		// min.
		if (v > max) {
			v = max;
		}
		if (v < min) {
			v = min;
		}
		return v;
	}

	public void track(Updatable u) {
		// Uses the shaken position, so every tracked object shakes with the view.
		u.setPosition(u.getX() - getX(), u.getY() - getY());
	}

	public void track(Stage s) {
		s.moveTo(s.x - getX(), s.y - getY());
	}

	public void shake(long ms) {
		shake(ms, SHAKE_BOTH);
	}

	public void shake(long ms, int mode) {
		timeLeft = ms;
		shakeMode = mode;
	}

	public boolean isVisible(int x, int y) {
		// Takes world coordinates.
		return x >= getX() && x < getX() + Screen.width && y >= getY() && y < getY() + Screen.height;
	}

	/* The white boss-death flash is full: stop the shake. */
	public void onFadeInDone() {
		timeLeft = 0;
		shakeX = 0;
		shakeY = 0;
	}
}
