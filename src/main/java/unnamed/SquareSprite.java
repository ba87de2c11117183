package unnamed;

public final class SquareSprite extends SizedObject {

	public SquareSprite() {
		this.width = 40;
		this.height = 40;
	}
	
}
