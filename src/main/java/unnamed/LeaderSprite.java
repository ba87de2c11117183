package unnamed;

// the local player's avatar (Game.hero); it may lead a follower pet, which trails it and is drawn behind it
public final class LeaderSprite extends Character {

	public FollowerSprite follower;

	public LeaderSprite(int id, byte side, Game game) {
		super(id, side, game);
	}

	public void update(long now) {
		super.update(now);
		if (this.follower != null) {
			// keep the follower about 30 pixels behind the hero
			int behindX = this.isFacingLeft() ? this.x + 30 : this.x - 30;
			if (GameUtil.absolute(this.follower.x - behindX) > this.follower.moveSpeed || GameUtil.absolute(this.follower.y - this.y) > this.follower.moveSpeed) {
				this.follower.moveTo(behindX, this.y);
			} else if (this.follower.moveState != 0) {
				this.follower.idle(-1L);
			}
			this.follower.update(now);
		}
	}

	public void paint(int cameraX, int cameraY) {
		if (this.follower != null) {
			this.follower.paint(cameraX, cameraY);
		}
		super.paint(cameraX, cameraY);
	}
}
