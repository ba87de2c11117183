/*
 * Runs the walking map screen. Each tick reads the held arrow keys or a touch-drag joystick, steps
 * the hero when the probed map cell is walkable, and steers a smoothed camera. It also picks the
 * nearest interactive actor or touched hotspot to decide what the center action does, and records
 * the walked route, sending it in chunks of about two seconds. paintBackground draws the map, then
 * merges y-sorted scene items with the map's props so nearer things overlap farther ones.
 * sceneItems is shared with painting and is locked while it is removed from or reordered. showMenu
 * and hideMenu toggle a pop-up button row, and handle dispatches the ids of menu entries.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import thong.sdk.ISoundManagerSDK;

import vn.me.core.BaseCanvas;

public class GameMapScreen extends NavScreen
		implements
			Listener {

	/**
	 * Must be set through setMap before tick or paintBackground run, since both read it directly.
	 */
	public GameMap               map;
	public EntryTable        actors      = new EntryTable();
	/**
	 * Entries are dropped in tick once their finished flag is set; the rest get update() once per
	 * tick.
	 */
	protected Vector   effects     = new Vector();
	/**
	 * Cleared and refilled from the map's entities by setMap. Searched in tick for touch targets
	 * and auto-triggers.
	 */
	private Vector    hotspots    = new Vector();
	/**
	 * Every drawable entity, re-sorted by y on each paint. Lock it when removing or reordering, as
	 * removeActor, removeHotspot and setMap do.
	 */
	private Vector   sceneItems  = new Vector();

	public Character         targetActor = null;

	public Entity           targetHotspot = null;

	private int           viewWidth;
	private int          viewHeight;

	public SmoothValue             cameraX     = new SmoothValue();
	public SmoothValue             cameraY     = new SmoothValue();

	public int           routeId;

	/**
	 * Indexed 0 up, 1 down, 2 left, 3 right. It is set on key press and cleared on release or by
	 * releaseDirections.
	 */
	private boolean[]     directionHeld  = new boolean[4];

	private boolean          joystickActive = false;

	/**
	 * Uses the same 0 to 3 codes as directionHeld. tick only reads it while joystickActive is
	 * true.
	 */
	private int         dragDirection;

	private Vector       trailPoints     = new Vector();

	private boolean      recordingTrail  = false;

	/**
	 * Set as the center action when both an actor and a hotspot are in reach, so the player picks
	 * one.
	 */
	private MenuEntry       chooseTargetCommand;

	public MenuEntry       chatCommand;

	private MenuEntry       emptyCommand;

	public boolean         menuOpen;

	/**
	 * Reserved at the bottom when showMenu places its button rows.
	 */
	private int            hudHeight       = 27;

	private Menu            menuForm;

	public boolean         autoMove        = true;

	private static String             itemName        = "";

	private static String             scoreText       = "";

	public Game              owner;

	private boolean         menuEnabled     = true;

	public Listener        listener;

	protected boolean  touchEnabled    = true;

	/**
	 * Anchor of the touch joystick. -1000 puts the pad off-screen when no finger is down.
	 */
	private int           touchX          = -1000;

	private int           touchY          = -1000;

	private int          joystickSize    = 50;

	/**
	 * Pixels taken off the hero's moveSpeed on each step. 0 means full speed.
	 */
	private int     joystickOffset      = 0;

	private long        trailStartTime;

	private static String[]           bgSounds        = {"s_outMap_0", "s_outMap_1"};

	/**
	 * The chat field sits two header heights above the bottom edge and stays disabled until
	 * command 201 shows it.
	 */
	public GameMapScreen(Game game) {
		super(true);
		owner = game;
		this.active = true;
		this.style = FontManager.getFont();
		this.menuForm = new Menu(0, 0, BaseCanvas.w, BaseCanvas.h);
		this.menuForm.wrapAround = true;
		this.menuForm.keepFocus = true;
		this.viewWidth = BaseCanvas.w;
		this.viewHeight = BaseCanvas.h;
		this.chooseTargetCommand = new MenuEntry(1, Lang.get(419), this);
		this.inputField = new TextField(0, BaseCanvas.h - 2 * ThemeDrawer.headerHeight, BaseCanvas.w,
				ThemeDrawer.headerHeight);
		this.inputField.centerCommand = new MenuEntry(-2, Strings
				.getString(1), this);
		this.inputField.leftCommand = new MenuEntry(-3, Strings
				.getString(16), this);
		this.inputField.enabled = false;
		this.inputField.listener = this;
		this.leftAction = new MenuEntry(100, Lang.get(275), this);
		this.chatCommand = new MenuEntry(201, Lang.get(58), this);
		this.rightAction = new MenuEntry(200, Lang.get(3), this);

		rightAction.label = Lang.get(3);
		// Has id 2 and an empty label. It is the center action when nothing is in reach, and
		// handle uses it to mark the menu as open.
		this.emptyCommand = new MenuEntry(2, "", this);
	}
	public static void playBackgroundSound() {
		// Alternates the track by frame count: even ticks pick the first name, odd ticks the
		// second.
		String sound = bgSounds[BaseCanvas.ticks % bgSounds.length];
		ISoundManagerSDK.playBgSound(sound);
	}
	/**
	 * Draws a ring joystickSize wide around the touch anchor, with a small cross at its center.
	 * Nothing is drawn on devices without pointer events.
	 */
	public final void drawTouchPad() {
		if ((BaseCanvas.instance == null) || !BaseCanvas.instance.hasPointerEvents()) {
			return;
		}
		BaseCanvas.g.setColor(0x9C9E99);
		int x = this.touchX - (this.joystickSize >> 1);
		int y = this.touchY - (this.joystickSize >> 1);
		int mid = this.joystickSize >> 1;
		BaseCanvas.g.drawArc(x, y, this.joystickSize, this.joystickSize, 0, 360);

		BaseCanvas.g.setColor(0x000000);
		BaseCanvas.g.drawLine(x + mid - 2, y + mid, x + mid + 2, y + mid);
		BaseCanvas.g.drawLine(x + mid, y + mid - 2, x + mid, y + mid + 2);

		// The knob is pushed towards the hero's current direction while dragging
		Image image = FontManager.images[2];
		// When the pad is idle, the knob sits centered on the anchor. Otherwise it is shifted by
		// the ring radius: up for direction 0, down for 1, left for 2, right for 3.
		if (!this.joystickActive) {
			BaseCanvas.g.drawImage(image, this.touchX - (image.getWidth() >> 1),
					this.touchY - (image.getHeight() >> 1), 0);
		}
		else if (Game.hero.direction == 0) {
			BaseCanvas.g.drawImage(image, this.touchX - (image.getWidth() >> 1),
					this.touchY - (image.getHeight() >> 1) - mid, 0);
		}
		else if (Game.hero.direction == 1) {
			BaseCanvas.g.drawImage(image, this.touchX - (image.getWidth() >> 1),
					this.touchY - (image.getHeight() >> 1) + mid, 0);
		}
		else if (Game.hero.direction == 2) {
			BaseCanvas.g.drawImage(image, this.touchX - (image.getWidth() >> 1) - mid,
					this.touchY - (image.getHeight() >> 1), 0);
		}
		else {
			BaseCanvas.g.drawImage(image, this.touchX - (image.getWidth() >> 1) + mid,
					this.touchY - (image.getHeight() >> 1), 0);
		}
	}
	protected void onShowMenu() {
	}

	/**
	 * Also restores full speed by zeroing joystickOffset. It is called before dialogs, on show,
	 * and before an auto-trigger fires, so the hero does not keep walking.
	 */
	public final void releaseDirections() {
		for (int i = 0; i < this.directionHeld.length; i++) {
			this.directionHeld[i] = false;
		}

		this.joystickOffset = 0;
	}
	/**
	 * Called with the text from the chat field. It sends the text to the server, shows it over the
	 * hero, and closes the button menu.
	 */
	public final void onMessage(String message) {
		Account.sendChat(message);
		Game.hero.say(message);
		hideMenu();
	}
	public final boolean onKey(int type, int code) {
		if (super.onKey(type, code)) {
			return true;
		}
		// Direction keys: -1 up, -2 down, -3 left, -4 right
		switch (code) {
			case -4 : {
				// A type of 0 marks the key as held. Any other type clears it, so a release stops
				// the walk.
				this.directionHeld[3] = type == 0;
				return true;
			}
			case -3 : {
				this.directionHeld[2] = type == 0;
				return true;
			}
			case -2 : {
				this.directionHeld[1] = type == 0;
				return true;
			}
			case -1 : {
				this.directionHeld[0] = type == 0;
				return true;
			}
			default :
				break;
		}
		return super.onKey(type, code);
	}
	public final void removeActor(Character actor) {
		synchronized (this.sceneItems) {
			this.actors.remove(actor);
			this.sceneItems.removeElement(actor);
		}
	}

	protected void onShowOptions() {
	}

	protected void onBackgroundPainted() {
	}
	/**
	 * Looks up the current item id in GameState.ids and takes the name at the same index. If no id
	 * matches, itemName keeps its previous text.
	 */
	public static void updateHud() {
		if (GameState.ids != null) {
			for (int i = 0; i < GameState.ids.length; i++) {
				if (GameState.current.itemId == GameState.ids[i]) {
					itemName = GameState.names[i];
					break;
				}
			}
		}
		scoreText = String.valueOf(GameState.current.score);
	}
	/**
	 * The score icon is drawn 28 pixels from the right edge. The score is centered 12 pixels to
	 * its right, and the item name is right-aligned 5 pixels to its left.
	 */
	public static void drawHud() {
		int x = BaseCanvas.w - 28;
		BaseCanvas.g.drawImage(FontManager.scoreIcon, x, 1, 0);
		FontManager.getFont().drawString(BaseCanvas.g, scoreText, x
				+ 12, 1, Graphics.HCENTER | Graphics.TOP);
		FontManager.getBoldFont().drawString(BaseCanvas.g, itemName, x - 5, 4, Graphics.RIGHT
				| Graphics.TOP);
	}
	public final void paintBackground() {
		int cx = this.cameraX.current;
		int cy = this.cameraY.current;
		int numProps = this.map.objX.length;
		this.map.drawMap(cx, cy, false);
		// Sort the entities by their y so they are drawn back to front
		synchronized (this.sceneItems) {
			// An exchange sort that swaps any earlier element with a larger y than a later one.
			// This is O(n²) per frame but leaves the list ascending by y.
			for (int oi = 0; oi < this.sceneItems.size() - 1; oi++) {
				for (int oj = oi + 1; oj < this.sceneItems.size(); oj++) {
					Entity first = (Entity) this.sceneItems.elementAt(oi);
					Entity second = (Entity) this.sceneItems.elementAt(oj);
					if (first.y > second.y) {
						this.sceneItems.setElementAt(second, oi);
						this.sceneItems.setElementAt(first, oj);
					}
				}
			}

			int propIndex = 0;
			int itemIndex = 0;

			// Merge map props and entities, both ordered by y
			while ((propIndex < numProps) && (itemIndex < this.sceneItems.size())) {
				Entity item = (Entity) this.sceneItems.elementAt(itemIndex);

				if (this.map.objY[propIndex] < item.y) {
					Prop prop = this.map.objectTypes[this.map.objType[propIndex]];
					Box bounds = prop.getBounds();

					short propX = this.map.objX[propIndex];
					// The prop's bounds are shifted to its map position and raised by its
					// elevation, so the viewport test uses where it is actually drawn.
					bounds.x += propX;
					int propY = this.map.objY[propIndex] - this.map.objElevation[propIndex];
					bounds.y += propY;

					if (prop.visible && bounds.overlaps(cx, cy, this.viewWidth, this.viewHeight)) {

						prop.animationIndex = this.map.objAnimation[propIndex];
						prop.drawFrame(propX - cx, propY - cy);
					}
					propIndex++;
				} else {
					Box bounds = item.getBounds();
					if (item.active && bounds.overlaps(cx, cy, this.viewWidth, this.viewHeight)) {
						item.paint(cx, cy);
					}
					itemIndex++;
				}
			}

			// Whichever list is left over after the merge is drawn in order. Every item in it lies
			// at or behind the last one drawn.
			for (int i = propIndex; i < numProps; i++) {
				Prop prop = this.map.objectTypes[this.map.objType[i]];
				Box bounds = prop.getBounds();

				short propX = this.map.objX[i];
				bounds.x += propX;

				int propY = this.map.objY[i] - this.map.objElevation[i];
				bounds.y += propY;

				if (prop.visible && bounds.overlaps(cx, cy, this.viewWidth, this.viewHeight)) {

					prop.animationIndex = this.map.objAnimation[i];
					prop.drawFrame(propX - cx, propY - cy);
				}
			}

			for (int i = itemIndex; i < this.sceneItems.size(); i++) {
				Entity e = (Entity) this.sceneItems.elementAt(i);
				Box bounds = e.getBounds();
				if (e.active && bounds.overlaps(cx, cy, this.viewWidth, this.viewHeight)) {
					e.paint(cx, cy);
				}
			}
		}

		// Shadows are drawn after all sprites and props.
		if (this.targetActor != null) {
			this.targetActor.drawShadow(cx, cy);
		}

		if (this.targetHotspot != null) {
			this.targetHotspot.drawShadow(cx, cy);
		}

		// Map entities are painted once more, in reverse order, over everything else.
		for (int i = this.map.entities == null ? 0 : this.map.entities.length; --i >= 0;) {
			this.map.entities[i].paint(cx, cy);
		}

		onBackgroundPainted();
	}
	/**
	 * While a dialog, widget menu or button menu is open, the touch goes only to the parent and
	 * the joystick is cancelled. Otherwise the press sets the joystick anchor.
	 */
	public void onPointerPressed(int x, int y) {
		if ((this.currentDialog != null) || (this.activeMenu != null) || this.menuOpen) {
			super.onPointerPressed(x, y);
			this.joystickActive = false;
			return;
		}
		super.onPointerPressed(x, y);

		this.touchX = x;
		this.touchY = y;
	}
	public final void onPointerDragged(int x, int y) {
		if ((this.currentDialog != null) || (this.activeMenu != null) || this.menuOpen) {
			super.onPointerDragged(x, y);
			this.joystickActive = false;
			return;
		}
		super.onPointerDragged(x, y);

		this.joystickOffset = 0;
		// Speed scales with drag length, with each axis capped at the radius. With joystickSize 50
		// the radius is 25. At moveSpeed 4, a 10 pixel drag gives an offset of 4 - 10*4/25 = 3, so
		// the hero steps 1 pixel. A drag of 25 or more gives offset 0 and full speed.
		int radius = this.joystickSize >> 1;
		byte max = Game.hero.moveSpeed;
		if ((x != this.touchX) || (y != this.touchY)) {
			int dx = Math.abs(x - this.touchX);
			if (dx > radius) {
				dx = radius;
			}
			int dy = Math.abs(y - this.touchY);
			if (dy > radius) {
				dy = radius;
			}
			int d = Math.max(dx, dy);
			// A short drag slows the hero down
			this.joystickOffset = max - d * max / radius;

			dx = x - this.touchX;
			dy = y - this.touchY;
			// The dominant axis sets the direction, and a tie goes to vertical. For example, dx
			// -30 and dy 10 gives left (2).
			if (Math.abs(dx) > Math.abs(dy)) {
				this.dragDirection = dx < 0 ? 2 : 3;
			} else {
				this.dragDirection = dy < 0 ? 0 : 1;
			}
			this.joystickActive = true;

			// Drags under 10 pixels on both axes count as resting, so tiny finger jitter does not
			// walk the hero.
			if (d < 10) {
				this.joystickActive = false;
			}
		}
	}
	public final void onPointerReleased(int x, int y) {
		if ((this.currentDialog != null) || (this.activeMenu != null) || this.menuOpen) {
			super.onPointerReleased(x, y);
			return;
		}
		super.onPointerReleased(x, y);
		releaseDirections();
		// Moving the anchor to -1000 hides the pad.
		this.touchX = -1000;
		this.touchY = -1000;
		this.joystickActive = false;
	}
	public void tick() {
		// When the map is smaller than the screen, the view shrinks to the map. This keeps
		// clampCamera's upper bound at 0 instead of going negative.
		this.viewWidth = (Game.currentLevel.map.pixelWidth < BaseCanvas.w) ? Game.currentLevel.map.pixelWidth
				: BaseCanvas.w;
		this.viewHeight = (Game.currentLevel.map.pixelHeight < BaseCanvas.h)
				? Game.currentLevel.map.pixelHeight
				: BaseCanvas.h;

		Character hero = Game.hero;
		int previousMoveState = hero.moveState;

		long currentTime = System.currentTimeMillis();

		// The hero is skipped here and updated once, after its movement has been applied below.
		for (int i = 0; i < this.actors.size(); i++) {
			Character a = this.actors.getAt(i);
			if (a != Game.hero) {
				a.update(currentTime);
			}
		}

		for (int i = 0; i < this.hotspots.size(); i++) {
			Entity h = (Entity) this.hotspots.elementAt(i);
			h.update(currentTime);
		}

		int pad = this.dragDirection;
		if (!this.joystickActive) {
			pad = -1;
		}

		boolean moved = false;

		// Only one direction is applied per tick, with priority up, down, left, right. Keys and
		// joystick share each branch. Vertical moves keep the camera on the side the hero faces.
		if (this.directionHeld[0] || (pad == 0)) {
			if (this.autoMove) {
				moveHero(0);
				moved = true;

				if (Game.hero.isFacingLeft()) {
					centerCameraOn(0);
				} else {
					centerCameraOn(1);
				}
			}
		}
		else if (this.directionHeld[1] || (pad == 1)) {
			if (this.autoMove) {
				moveHero(1);
				moved = true;

				if (Game.hero.isFacingLeft()) {
					centerCameraOn(0);
				} else {
					centerCameraOn(1);
				}
			}
		}
		else if (this.directionHeld[2] || (pad == 2)) {
			if (this.autoMove) {
				moveHero(2);
				moved = true;
				centerCameraOn(0);
			}
		}
		else if (this.directionHeld[3] || (pad == 3)) {
			if (this.autoMove) {
				moveHero(3);
				moved = true;
				centerCameraOn(1);
			}
		}

		this.targetHotspot = null;
		int targetDist = 1000000000;

		// Reach is measured from a point 5 pixels in front of the hero.
		int reachX = Game.hero.isFacingLeft() ? Game.hero.x - 5 : Game.hero.x + 5;

		int actorIdx = -1;
		for (int i = 0; i < this.actors.size(); i++) {
			Character a = this.actors.getAt(i);
			if ((a != Game.hero) && (a.interactive)) {
				// Interactive actors that are not enabled compete by squared distance to the reach
				// point. Enabled ones become the hotspot target when their bounds touch the
				// hero's. When several touch, the last one in the table wins.
				if (!a.enabled) {
					int d = (a.x - reachX) * (a.x - reachX) + (a.y - Game.hero.y)
							* (a.y - Game.hero.y);
					if (d < targetDist) {
						targetDist = d;
						actorIdx = i;
					}
				}
				else if (Game.hero.bounds.collidesWith(a.bounds)) {
					this.targetHotspot = a;
				}
			}
		}
		// Nearest actor within 35 pixels
		if ((targetDist <= 1225) && (actorIdx >= 0) && (actorIdx < this.actors.size())) {
			this.targetActor = this.actors.getAt(actorIdx);
		} else {
			this.targetActor = null;
		}

		// Falls back to the first touched map hotspot that has a command, only when no enabled
		// actor is touching.
		if (this.targetHotspot == null) {
			for (int i = 0; i < this.hotspots.size(); i++) {
				Entity h = (Entity) this.hotspots.elementAt(i);
				if ((h.interactive) && (h.command != null)
						&& (Game.hero.bounds.collidesWith(h.bounds))) {
					this.targetHotspot = h;
					break;
				}
			}
		}

		if ((this.targetActor != null) && (this.targetHotspot != null)) {
			this.centerAction = this.chooseTargetCommand;
		}
		else if (this.targetActor != null) {
			this.centerAction = this.targetActor.command;
		}
		else if (this.targetHotspot != null) {
			this.centerAction = this.targetHotspot.command;
		}
		else {
			this.centerAction = this.emptyCommand;
		}

		if (moved) {
			// Auto-trigger hotspots fire once on entry. The triggered flag is cleared only after
			// the hero leaves the hotspot, and at most one fires per tick.
			for (int i = 0; i < this.hotspots.size(); i++) {
				Entity h = (Entity) this.hotspots.elementAt(i);
				if (Game.hero.bounds.collidesWith(h.bounds)) {
					if ((h.autoTrigger) && (!h.triggered)) {
						MenuEntry[] params = {h.command};
						releaseDirections();
						h.command.callback.handle(params);
						h.triggered = true;
						break;
					}
				} else if (h.autoTrigger) {
					h.triggered = false;
				}
			}

			if (hero.solid) {
				hero.solid = false;
				Equipper.setEnabled(false);
				((LeaderSprite) hero).follower.showBubble = false;
			}
		} else {
			// When standing still, the hero idles and the camera recenters to the side it faces.
			hero.idle(-1L);

			if (hero.isFacingLeft()) {
				centerCameraOn(0);
			} else {
				centerCameraOn(1);
			}
		}

		// Record the walked route and send it every two seconds
		if (moved) {
			// Recording starts only when this step begins from moveState 0. While moving, the
			// route is sent and restarted every 2000 ms.
			if ((previousMoveState == 0) && (!this.recordingTrail)) {
				startTrail();
			}
			else if (this.recordingTrail) {
				if (currentTime - this.trailStartTime >= 2000L) {
					finishTrail();
					startTrail();
				} else {
					Point p = new Point(Game.hero.x, Game.hero.y);
					if (this.trailPoints.size() >= 2) {
						Point beforeLast = (Point) this.trailPoints
								.elementAt(this.trailPoints.size() - 2);
						Point last = (Point) this.trailPoints
								.elementAt(this.trailPoints.size() - 1);
						// When isOnSegment holds for the last two points and the new one, the last
						// point is dropped, so the new point replaces it.
						if (GameUtil.isOnSegment(beforeLast, last, p)) {
							this.trailPoints.removeElement(last);
						}
					}
					this.trailPoints.addElement(p);
				}
			}
		}
		else if ((this.recordingTrail) && (currentTime - this.trailStartTime > 2000L)) {
			finishTrail();
		}

		hero.update(currentTime);

		this.cameraX.update();
		this.cameraY.update();

		// The index is stepped back after a removal so the element shifted into slot i is not
		// skipped.
		for (int i = 0; i < this.effects.size(); i++) {
			Effect e = (Effect) this.effects.elementAt(i);
			if (e.finished) {
				this.effects.removeElement(e);
				i--;
			} else {
				e.update();
			}

		}
		TaskRegistry.runDueTasks();
		super.tick();
	}
	private void startTrail() {
		this.trailStartTime = System.currentTimeMillis();
		this.recordingTrail = true;
		this.trailPoints.removeAllElements();
	}
	/**
	 * Appends the hero's current position, then packs all points into a flat array [x0, y0, x1,
	 * y1, ...]. It sends them with routeId and a facing byte of 0 for left and 1 for right.
	 */
	private void finishTrail() {
		this.recordingTrail = false;

		this.trailPoints.addElement(new Point(Game.hero.x, Game.hero.y));
		if (this.trailPoints.isEmpty()) {
			return;
		}
		int[] xy = new int[this.trailPoints.size() << 1];
		for (int i = 0; i < this.trailPoints.size(); i++) {
			Point p = (Point) this.trailPoints.elementAt(i);
			xy[(i << 1)] = p.x;
			xy[(i << 1) + 1] = p.y;
		}
		Account.sendRoute(this.routeId, Game.hero.actorId,
				(byte) (Game.hero.isFacingLeft() ? 0 : 1), xy);
	}
	/**
	 * Removes scene items of type MapEntity from the previous map, then registers the new map's
	 * entities as hotspots. The index is decremented after each removal so no element is skipped.
	 */
	public final void setMap(GameMap map) {
		this.map = map;
		this.hotspots.removeAllElements();

		synchronized (this.sceneItems) {
			for (int i = 0; i < this.sceneItems.size(); i++) {
				if ((this.sceneItems.elementAt(i) instanceof MapEntity)) {
					this.sceneItems.removeElementAt(i);
					i--;
				}
			}
		}

		if (map.entities != null) {
			for (int i = 0; i < map.entities.length; i++) {
				addHotspot(map.entities[i]);
			}
		}
	}
	public final void addHotspot(Entity hotspot) {
		this.hotspots.addElement(hotspot);
	}
	public final void removeHotspot(Entity hotspot) {
		this.hotspots.removeElement(hotspot);
		synchronized (this.sceneItems) {
			this.sceneItems.removeElement(hotspot);
		}
	}
	/**
	 * For the player's own actor the camera is centered on it. Any other actor gets autoAct set.
	 * The actor is then positioned, added to the scene and activated.
	 */
	public final void addActor(Character actor, int x, int y, boolean own) {
		this.actors.add(actor);
		if (own) {
			centerCameraOn(1);
		} else {
			actor.autoAct = true;
		}
		actor.x = x;
		actor.y = y;
		addSceneItem(actor);
		actor.active = true;
	}
	public final void addSceneItem(Entity item) {
		this.sceneItems.addElement(item);
	}
	/**
	 * Keeps the view inside the map, within [0, pixelWidth - viewWidth] horizontally and the
	 * matching range vertically.
	 */
	private int clampCamera(int coord, boolean horizontal) {
		int clamped = coord;
		if (horizontal) {
			if (coord < 0) {
				clamped = 0;
			}
			else if (coord > this.map.pixelWidth - this.viewWidth) {
				clamped = this.map.pixelWidth - this.viewWidth;
			}
		}
		else if (coord < 0) {
			clamped = 0;
		}
		else if (coord > this.map.pixelHeight - this.viewHeight) {
			clamped = this.map.pixelHeight - this.viewHeight;
		}

		return clamped;
	}
	/**
	 * Mode 0 places the hero two thirds across the view, and mode 1 one third across. Both place
	 * it two thirds down. With viewWidth 240 and hero.x 500, mode 0 targets 340 and mode 1 targets
	 * 420. Only the target is set, so SmoothValue eases the camera toward it on later ticks.
	 */
	public final void centerCameraOn(int mode) {
		int cx = 0;
		int cy = 0;

		switch (mode) {
			case 0 : {
				cx = Game.hero.x - (this.viewWidth / 3 << 1);
				cy = Game.hero.y - (this.viewHeight / 3 << 1);
				break;
			}
			case 1 : {
				cx = Game.hero.x - this.viewWidth / 3;
				cy = Game.hero.y - (this.viewHeight / 3 << 1);
			}
			default :
				break;
		}

		cx = clampCamera(cx, true);
		cy = clampCamera(cy, false);

		this.cameraX.target = cx;
		this.cameraY.target = cy;
	}
	public void handle(Object cmd) {
		// The command argument is an array whose first element is the selected MenuEntry.
		MenuEntry entry = (MenuEntry) ((Object[]) cmd)[0];

		switch (entry.id) {
			case 51 : {
				GameState.exitToTitle();
				Account.logout();
				break;
			}
			case 0 : {
				Account.save();
				break;
			}
			case 2 : {
				// Reached through emptyCommand. It calls onMenuOpened only on the first press
				// while the menu is closed.
				if (!this.menuOpen) {
					onMenuOpened();
					this.menuOpen = true;
				}
				break;
			}
			case 1 : {
				// Only reached while both targetActor and targetHotspot are set. The two choices
				// map to ids 101 and 102, handled below.
				Widget[] choices = {
						new Widget(
								Lang.get(419)
										+ " "
										+ this.targetActor.name),
						new Widget(
								Lang.get(419)
										+ " "
										+ this.targetHotspot.name)};

				choices[0].centerCommand = new MenuEntry(101,
						Lang.get(419), this);
				choices[1].centerCommand = new MenuEntry(102,
						Lang.get(419), this);
				Game.openMenu(Game.hero, choices);
				break;
			}
			case 23 : {
				break;
			}
			case 202 : {
				hideMenu();
				(new KUAFGameScreen()).show(1, true);
				break;
			}
			case 10000 : {
				GameState.restart();
				break;
			}
			case 15 : {
				GameState.showMainMenu(null);
				break;
			}
			case 100 : {
				onShowOptions();
				break;
			}
			case 200 : {
				onShowMenu();
				break;
			}
			case 201 : {
				// The chat field is attached only when no dialog or widget menu is showing.
				if ((this.inputField != null) && (this.currentDialog == null)
						&& (this.activeMenu == null)) {
					addComponent(this.inputField);
					this.inputField.show();
					this.inputField.enabled = true;
				}
				break;
			}
			case 85 : {
				break;
			}
			case 66 : {
				hideMenu();
				break;
			}
			case 101 : {
				if ((this.targetActor == null) || (this.targetActor.command == null)) {
					break;
				}
				// Fires the actor's own command with the command and the actor as arguments. Case
				// 102 does the same for the hotspot.
				this.targetActor.command.fire(new Object[]{
								this.targetActor.command, this.targetActor});
				break;
			}
			case 102 : {
				if ((this.targetHotspot == null) || (this.targetHotspot.command == null)) {
					break;
				}
				this.targetHotspot.command.fire(new Object[]{
								this.targetHotspot.command, this.targetHotspot});
				break;
			}
			default : {
				super.handle(cmd);
			}
		}
	}
	/**
	 * Detaches and empties the button form only when it is open, and restores right action 200.
	 * Calling it when closed just clears menuOpen.
	 */
	public final void hideMenu() {
		if (this.menuOpen) {
			if (BaseCanvas.instance.hasPointerEvents()) {
				this.rightAction = new MenuEntry(200,
						Lang.get(3), this);
			} else {
				this.rightAction = new MenuEntry(200,
						Lang.get(3), this);

				this.rightAction.label = Lang.get(3);
			}
			this.rootGroup.removeChild(this.menuForm);
			this.menuForm.clearChildren();
		}
		this.menuOpen = false;
	}
	public final void showMenu(MenuButton[] buttons) {
		if (this.menuEnabled) {
			this.rightAction = new MenuEntry(66,
					Lang.get(64), this);

			// Buttons are 28 pixels wide with a 3 pixel gap; split into two rows if too wide
			int totalWidth = (3 + 28) * buttons.length + 3;

			int x1 = 3;
			int x2 = 3;

			for (int i = 0; i < buttons.length; i++) {
				if ((totalWidth < BaseCanvas.w - 10) || (i >= buttons.length / 2)) {
					x2 += 3 + 28;
				} else {
					x1 += 3 + 28;
				}
			}

			int dx = Game.hero.x - cameraX.current;
			int dy = Game.hero.y - cameraY.current;

			// Each row is centered. An upper row of 4 measures 3 + 4*31 = 127, so it starts at
			// (240 - 127) >> 1 = 56.
			x1 = (BaseCanvas.w - x1 >> 1);
			x2 = (BaseCanvas.w - x2 >> 1);

			int y1 = BaseCanvas.h - ThemeDrawer.headerHeight
					- this.hudHeight - 5 - 28 - 3;
			int y2 = y1 + 28 + 3;

			for (int i = 0; i < buttons.length; i++) {
				// Each button starts at the hero's on-screen position and is given its row slot as
				// a target.
				buttons[i].left = dx;
				buttons[i].top = dy;

				if ((totalWidth >= BaseCanvas.w - 10) && (i < buttons.length / 2)) {
					buttons[i].targetX = x1;
					x1 += 3 + 28;
					buttons[i].targetY = y1;
				} else {
					buttons[i].targetX = x2;
					x2 += 3 + 28;
					buttons[i].targetY = y2;
				}

				// Highlights the first button only.
				buttons[i].setHighlighted(i == 0);
				this.menuForm.addChild(buttons[i]);
			}

			this.menuForm.propagateHighlight(true);

			this.rootGroup.addChild(this.menuForm);

			this.menuOpen = true;
		}
	}

	/**
	 * joystickOffset is subtracted from moveSpeed. With hero.x 100, speed 4 and offset 3, a right
	 * step lands at 101. The probe point is the sprite's leading edge, at baseX on the left or
	 * baseX plus width on the right, offset by baseY. The hero moves only if the map reports that
	 * point walkable.
	 */
	private void moveHero(int direction) {
		Character hero = Game.hero;
		int nx = 0;
		int ny = 0;
		int edgeX = 0;
		switch (direction) {
			case 0 : {
				nx = hero.x;
				ny = hero.y - hero.moveSpeed + this.joystickOffset;
				edgeX = 0;
				break;
			}
			case 1 : {
				nx = hero.x;
				ny = hero.y + hero.moveSpeed - this.joystickOffset;
				edgeX = 0;
				break;
			}
			case 2 : {
				nx = hero.x - hero.moveSpeed + this.joystickOffset;
				ny = hero.y;
				edgeX = hero.baseX;
				break;
			}
			case 3 : {
				nx = hero.x + hero.moveSpeed - this.joystickOffset;
				ny = hero.y;
				edgeX = hero.baseX + hero.bounds.size.width;
			}
			default :
				break;
		}

		if (this.map.isWalkable(nx + edgeX, ny + hero.baseY)) {
			hero.moveTo(nx, ny);
		}
	}
	public final void showDialog(Dialog dialog) {
		super.showDialog(dialog);
		releaseDirections();
	}
	public final void onShow() {
		super.onShow();
		releaseDirections();
	}

	public void onMenuOpened() {
	}

	public void onMenuClosed() {
	}

	public final void disableTouch() {
		this.touchEnabled = false;
	}

	public final void disableMenu() {
		this.menuEnabled = false;
	}
}
