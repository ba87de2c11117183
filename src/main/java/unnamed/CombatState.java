package unnamed;

import java.util.Vector;

import vn.me.core.BaseCanvas;

/**
 * The pet battle screen: two Units and the queue of Command2 steps, run one at a time when both units are idle.
 * "Đánh" sends 81/91/9 (MessageSendCallback), "Bỏ cuộc" sends 81/91/14 (ResetCallback).
 */
public class CombatState extends NavScreen implements Updatable {
	public Vector pending = new Vector();
	public Unit[] units = new Unit[2];

	public CombatState() {
		super(true);
		this.active = true;
		this.centerAction = new MenuEntry(0, Strings.getString(55), new MessageSendCallback(null));
		this.rightAction = new MenuEntry(1, Strings.getString(129), new ResetCallback(null));
	}

	/** Shows the turn timer (ms, 0 = none) over the unit of the given side. */
	public final void showTimer(int side, int ms) {
		Unit unit = this.units[side];
		if (unit != null) {
			unit.showCooldown = ms > 0;
			unit.cooldownMs = ms;
			unit.cooldownTotal = ms;
			unit.startTime = System.currentTimeMillis();
		}
	}

	public final void step() {
		long now = System.currentTimeMillis();
		boolean idle = true;
		for (int i = 0; i < this.units.length; i++) {
			if (this.units[i] != null) {
				this.units[i].update(now);
				if (this.units[i].state != 0) {
					idle = false;
				}
			}
		}
		if (idle && !this.pending.isEmpty()) {
			Command2 command = (Command2) this.pending.firstElement();
			this.pending.removeElementAt(0);
			command.run();
		}
	}

	public void paintBackground() {
		BaseCanvas.g.setColor(0);
		BaseCanvas.g.fillRect(0, 0, BaseCanvas.w, BaseCanvas.h);
		Backdrop.current.setMode(1);
		Backdrop.scene.paint();
		if (Backdrop.title != null) {
			Resources.font.drawString(BaseCanvas.g, Backdrop.title, BaseCanvas.centerX, 22, 17);
		}
		for (int i = 0; i < this.units.length; i++) {
			if (this.units[i] != null) {
				this.units[i].paint(0, 0);
			}
		}
	}
}
