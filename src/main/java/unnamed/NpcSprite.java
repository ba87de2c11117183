package unnamed;

import java.util.Vector;

/**
 * A non-player character sent by message 34. It walks its path to the end and back again, resting
 * restTenths tenths of a second at each end, and says its speech lines one after another. Its command (900)
 * makes Game ask the server for its menu (122/0); the server answers with a talk menu (122/5, shown by
 * showMenu, a pick is sent as 122/5 [int npcId][int choiceId]) or with options (122/2, addOption then
 * showOptions, a pick opens that option's GuidePage).
 */
public final class NpcSprite extends Character implements Listener {

	public String imagePath;

	public int restTenths;

	public int posY;

	public int spriteHeight = 74;

	public boolean talking;

	private int[] path;

	private long restStart = -1L;

	private String[] lines;

	private int lineIndex;

	private int speechInterval;

	private long lastSpeech;

	private Vector optionLabels = new Vector();

	private Vector optionPages = new Vector();

	public NpcSprite(int id, Game game) {
		super(id, (byte) 0, game);
		this.interactive = true;
		this.command = new MenuEntry(900, Lang.get(419), game);
	}

	public final void setMode(byte mode) {
		this.iconType = mode;
	}

	public final void setMoves(int[] path) {
		this.path = path;
		super.setMoves(path);
	}

	public final void startSpeech(String[] lines, int intervalMs) {
		this.lines = lines;
		this.speechInterval = intervalMs;
		this.lineIndex = 0;
		this.talking = true;
	}

	public void update(long now) {
		super.update(now);
		this.posY = this.y;
		if (this.path != null && this.path.length > 2 && this.moveState == 0) {
			if (this.restStart < 0L) {
				this.restStart = now;
			} else if (now - this.restStart >= this.restTenths * 100L) {
				// walk the same path back
				int[] back = new int[this.path.length];
				for (int i = 0; i < this.path.length; i += 2) {
					back[i] = this.path[this.path.length - 2 - i];
					back[i + 1] = this.path[this.path.length - 1 - i];
				}
				this.restStart = -1L;
				setMoves(back);
			}
		}
		if (this.lines != null && this.lines.length > 0 && now - this.lastSpeech >= this.speechInterval) {
			this.lastSpeech = now;
			say(this.lines[this.lineIndex]);
			this.lineIndex = (this.lineIndex + 1) % this.lines.length;
		}
	}

	public void paint(int cameraX, int cameraY) {
		if (this.imagePath != null && this.useDefaultSprite) {
			setSpriteKey(this.imagePath);
		}
		super.paint(cameraX, cameraY);
	}

	public final void clearOptions() {
		this.optionLabels.removeAllElements();
		this.optionPages.removeAllElements();
	}

	public final void addOption(String label, GuidePage page) {
		this.optionLabels.addElement(label);
		this.optionPages.addElement(page);
	}

	// shows the options: a pick opens that option's GuidePage
	public void showOptions() {
		Widget2[] widgets = new Widget2[this.optionLabels.size() + 1];
		widgets[0] = new Cell(this.displayName);
		for (int i = 0; i < this.optionLabels.size(); i++) {
			widgets[i + 1] = new Widget(new MenuEntry(i, (String) this.optionLabels.elementAt(i), this.optionPages.elementAt(i), this));
		}
		Game.openMenu(this, widgets);
	}

	// shows the talk menu: a pick is sent to the server as 122/5
	public final void showMenu(String[] labels, int[] ids) {
		Widget2[] widgets = new Widget2[labels.length + 1];
		widgets[0] = new Cell(this.displayName);
		for (int i = 0; i < labels.length; i++) {
			widgets[i + 1] = new Widget(new MenuEntry(ids[i], labels[i], this));
		}
		Game.openMenu(this, widgets);
	}

	public final void handle(Object event) {
		MenuEntry entry = (MenuEntry) ((Object[]) event)[0];
		NavScreen.dismissDialog(NavScreen.currentDialog);
		if (entry.data instanceof GuidePage) {
			((GuidePage) entry.data).show(false);
			return;
		}
		Message2 message = new Message2(122);
		message.writeByte2(5);
		message.writeInt2(this.actorId);
		message.writeInt2(entry.id);
		Account.connection.send(message);
		message.close();
	}
}
