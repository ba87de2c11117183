package unnamed;

/** The battle scene that owns the Units; Backdrop steps it once per frame while it is in battle mode. */
public interface Updatable {
	void step();
}
