package unnamed;

/* Something the camera places: world position in, screen position out. */
public interface Updatable {
	int getX();

	int getY();

	void setPosition(int x, int y);
}
