/*
 * Runs one queued battle step on the owning CombatState, where kind picks the Unit queue call or
 * the timer call. param is an int[] for kinds 1, 4, 6 and 11, an Integer for kind 5 and a Dialog
 * for kind 10. Any other kind does nothing.
 */
package unnamed;

import vn.me.core.BaseCanvas;

/**
 * One queued battle step made by CommandBuilder from a turn record; id is the acting unit (0 own, 1 enemy),
 * or the win flag for kinds 7 and 10.
 */
public final class Command2 {
	private final CombatState owner;
	private final int kind;
	private final int id;
	private final Object param;

	public Command2(CombatState owner, int kind, int id, Object param) {
		this.owner = owner;
		this.kind = kind;
		this.id = id;
		this.param = param;
	}

	public final void run() {
		// args is null unless param is an int[]; each kind that reads args relies on that.
		int[] args = this.param instanceof int[] ? (int[]) this.param : null;
		switch (this.kind) {
			case 0:
				this.owner.units[this.id].queueTurn();
				break;
			case 5:
				this.owner.showTimer(this.id, ((Integer) this.param).intValue());
				break;
			case 1:
				// args[0] picks hit text (0), damage text (1) or any other value a plain step;
				// args[1] is the value passed on.
				switch (args[0]) {
					case 0:
						this.owner.units[this.id].queueHitText(args[1]);
						break;
					case 1:
						this.owner.units[this.id].queueDamageText(args[1]);
						break;
					default:
						this.owner.units[this.id].queueStep(args[1]);
				}
				break;
			case 4:
				this.owner.units[this.id].queueAttack(args[0], args[1]);
				break;
			case 6:
				this.owner.units[this.id].queueSkillHit(args);
				break;
			case 11:
				this.owner.units[this.id].queueProjectile(args);
				break;
			case 10:
				BaseCanvas.getCurrentScreen().pushDialog((Dialog) this.param, false);
				break;
			case 7:
				this.owner.units[this.id].queueFaint();
				break;
		}
	}
}
