package unnamed;

// the pet that walks behind the hero (LeaderSprite.follower); its speech bubble shows only while showBubble
public final class FollowerSprite extends Character {

	public boolean showBubble = true;

	public FollowerSprite(int id, byte side, Game game) {
		super(id, side, game);
	}

	protected void drawSpeech(int cameraX, int cameraY) {
		if (this.showBubble) {
			super.drawSpeech(cameraX, cameraY);
		}
	}
}
