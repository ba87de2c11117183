package unnamed;

public interface GameCanvas {
	void update();
}
