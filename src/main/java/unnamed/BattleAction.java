package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

/**
 * One step of a battle Unit's animation. Kinds: 1 slide by dx (Integer), 3 wait (Integer ms),
 * 4 effect {effectId, x, y}, 5 idle, 6 floating number {String, Integer(1) for MP or null},
 * 7 HP/MP bars from values {hp0, hp1, mp0, mp1}, 8 faint, 9 skill animation {skillId, x, y}.
 */
public final class BattleAction {
	private static SpriteData effects;
	private static boolean effectsLoaded;

	private final Unit owner;
	private final int kind;
	private final Object param;
	public boolean finished;
	public int[] values;
	private long startTime;
	private int moved;
	private int duration;

	public BattleAction(Unit owner, int kind, Object param) {
		this.owner = owner;
		this.kind = kind;
		this.param = param;
	}

	public final void reset() {
		finished = false;
		startTime = 0L;
		moved = 0;
	}

	public final void tick() {
		// Idle resets the unit's state and finishes on every tick, even after finishing or a
		// reset.
		if (kind == 5) {
			owner.state = 0;
			finished = true;
			return;
		}
		if (finished) {
			return;
		}
		long now = System.currentTimeMillis();
		// The clock starts at the first tick, when the action is reached, not when it is created;
		// reset restarts it.
		if (startTime == 0L) {
			startTime = now;
			begin();
		}
		int t = (int) (now - startTime);
		switch (kind) {
			case 1: {
				int dx = ((Integer) param).intValue();
				// A linear slide over 200 ms, applied as the difference from the last step so
				// other changes to x survive: dx 40 at t 50 has moved 10.
				int pos = t >= 200 ? dx : dx * t / 200;
				owner.x += pos - moved;
				moved = pos;
				finished = t >= 200;
				break;
			}
			case 3:
				finished = t >= ((Integer) param).intValue();
				break;
			case 4:
				if (t >= duration) {
					owner.effectActive = false;
					finished = true;
				}
				break;
			case 6:
				// The label rises 1 px per 40 ms, 20 px by the end at 800 ms.
				owner.labelOffset = t / 40;
				if (t >= 800) {
					owner.labelVisible = false;
					finished = true;
				}
				break;
			case 7:
				if (t >= 500) {
					// At the end the unit takes the target hp and mp. values must hold {hp0, hp1,
					// mp0, mp1} before the first tick.
					owner.itemData.hp = values[1];
					owner.itemData.mp = values[3];
					owner.barsAnimating = false;
					finished = true;
				} else {
					owner.barHp = values[0] + (values[1] - values[0]) * t / 500;
					owner.barMp = values[2] + (values[3] - values[2]) * t / 500;
				}
				break;
			case 8:
				// Faint frames 1, 2, 3 start at 0, 150 and 300 ms; frame 3 holds until 450 ms.
				owner.frame = t / 150 >= 3 ? 3 : t / 150 + 1;
				finished = t >= 450;
				break;
			case 9:
				if (t >= duration) {
					owner.skillActive = false;
					finished = true;
				}
				break;
		}
	}

	private void begin() {
		switch (kind) {
			case 4: {
				int[] p = (int[]) param;
				owner.skillId = p[0];
				owner.effectX = p[1];
				owner.effectY = p[2];
				// 500 ms applies when the effects are missing or the id is out of range; otherwise
				// the length is the sum of the frame delays.
				duration = 500;
				SpriteData data = getEffects();
				if (data != null && p[0] < data.animations.length) {
					AnimationPlayer player = new AnimationPlayer(data.animations[p[0]]);
					player.reset();
					duration = 0;
					for (int i = 0; i < data.animations[p[0]].frameDelays.length; i++) {
						duration += data.animations[p[0]].frameDelays[i];
					}
					Unit.setEffect(owner, player);
					owner.effectActive = true;
				}
				break;
			}
			case 6: {
				Object[] p = (Object[]) param;
				owner.labelText = (String) p[0];
				owner.labelKind = p[1] == null ? 0 : ((Integer) p[1]).intValue();
				owner.labelOffset = 0;
				owner.labelVisible = true;
				break;
			}
			case 7:
				owner.barHp = values[0];
				owner.barMp = values[2];
				owner.barsAnimating = true;
				break;
			case 9: {
				int[] p = (int[]) param;
				owner.skillId = p[0];
				owner.effectX = p[1];
				owner.effectY = p[2];
				SpriteInstance skill = Unit.setSkill(owner, owner.loadSkill());
				duration = skill.getDuration();
				owner.skillActive = true;
				break;
			}
		}
	}

	/** The battle effect animations: /pet/battle/effect_a.png with its SpriteData /pet/battle/effect_b (optional). */
	private static SpriteData getEffects() {
		if (!effectsLoaded) {
			// Loaded only once: after a failure effects stay null and loading is not retried.
			effectsLoaded = true;
			DataInputStream in = null;
			try {
				Image image = Image.createImage("/pet/battle/effect_a.png");
				SpriteData data = new SpriteData();
				data.load(in = new DataInputStream(Resources.open("/pet/battle/effect_b")));
				for (int i = 0; i < data.animations.length; i++) {
					// Every effect animation draws from the one strip image.
					data.animations[i].image = image;
				}
				effects = data;
			} catch (Exception e) {
				effects = null;
				if (in != null) {
					try {
						in.close();
					} catch (Exception closeFailure) {
					}
				}
			}
		}
		return effects;
	}
}
