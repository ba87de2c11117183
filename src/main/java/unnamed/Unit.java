/*
 * Animates one battle combatant by turning battle events into a first-in, first-out queue of
 * ActionGroups. update ticks every action of the current group together and takes the next group
 * only when all of them report finished. paint draws the shadow, sprite, effect, skill animation,
 * floating label, HP/MP bars and cooldown pie in camera space. Every queue method ends with the
 * shared idleGroup, and those that change HP or MP add the shared moveGroup just before it, so the
 * number changes play after their texts.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import vn.me.core.BaseCanvas;

public final class Unit extends Entity {
    /**
     * The cooldown pie needs this flag, state 0 and a positive cooldownTotal; it shrinks from
     * cooldownMs as time passes since startTime.
     */
    boolean showCooldown;

    long startTime;

    int cooldownMs;

    int cooldownTotal;

    /**
     * Set to 1 by most queue methods and to 2 by queueProjectile; the cooldown pie only shows at
     * 0.
     */
    public int state;

    private Image sprite;

    public int direction;

    /**
     * Drawn instead of the real HP and MP while barsAnimating is set.
     */
    public int barHp;

    public int barMp;

    boolean barsAnimating;

    private ActionGroup currentGroup;

    boolean effectActive;

    boolean skillActive;

    int skillId;

    int effectX;

    int effectY;

    boolean labelVisible;

    String labelText;

    int labelKind;

    int labelOffset;

    Updatable battle;

    public ItemData itemData;

    private ActionGroup idleGroup;

    private BattleAction moveAction;

    private ActionGroup moveGroup;

    private BattleAction turnLeftAction;

    private BattleAction turnRightAction;

    private BattleAction jumpAction;

    private AnimationPlayer effect;

    private SpriteInstance skill;

    private Vector queue;

    /**
     * Zero draws the sprite whole; other values draw it in 4-pixel rows with frame lines dropped
     * from each.
     */
    public int frame;

    /**
     * Skill animations keyed by Integer skillId, filled by loadSkill.
     */
    private final Hashtable skillCache;

    {
        queue = new Vector();
        frame = 0;
        skillCache = new Hashtable(6);
    }

    public Unit(Updatable battle, int x, int y, ItemData itemData, int direction) {
        this.battle = battle;
        this.itemData = itemData;
        // Sets baseX 10 and baseY -30 with a 21 by 30 box, so the box sits above and right of the
        // feet point.
        setBounds(new Box(10, -30, 21, 30));
        this.direction = direction;
        this.x = x;
        this.y = y;

        idleGroup = new ActionGroup(new BattleAction[]{
                new BattleAction(this, 5, null)
        });
        moveAction = new BattleAction(this, 7, null);
        moveGroup = new ActionGroup(new BattleAction[]{
                moveAction
        });
        // Direction 2 gives +1, any other -1; the turn offsets and the jump target use it.
        int facing = direction == 2 ? 1 : -1;
        // The two turn actions use the same 20-unit offset with opposite signs.
        turnLeftAction = new BattleAction(this, 1, new Integer(facing * 20));
        turnRightAction = new BattleAction(this, 1, new Integer(facing * -20));
        // The target is worked out once from the starting x and y, so it stays fixed if the unit
        // moves later.
        jumpAction = new BattleAction(this, 4, new int[]{
                6,
                x + facing * 20,
                y - 10
        });
    }

    /**
     * An empty queue leaves currentGroup null, and update keeps polling until a group arrives.
     */
    private void advanceQueue() {
        if (queue.isEmpty()) {
            currentGroup = null;
        } else {
            ActionGroup next = (ActionGroup) queue.firstElement();
            queue.removeElementAt(0);
            currentGroup = next;
        }
    }

    public final void paint(int cameraX, int cameraY) {
        // Everything below uses world coordinates; the translate at the end undoes this one on
        // every path.
        BaseCanvas.g.translate(-cameraX, -cameraY);
        if (sprite == null) {
            // The first paint only fetches the image, so nothing is drawn until the next frame.
            sprite = Backdrop.loader.getImage(itemData.imageKey);
        } else {
            BaseCanvas.g.drawImage(FontManager.shadowSmall, x - 11, y - 6, 0);
            if (frame == 0) {
                Backdrop.hud.drawSprite(sprite, x - sprite.getWidth() / itemData.frames / 2, y - sprite.getHeight(), direction, 0,
                        itemData.frames);
            } else {
                // draw the sprite in 4-pixel rows, each cut shorter by the current frame
                byte frameCount = itemData.frames;
                int drawX = x - sprite.getWidth() / frameCount / 2;
                int drawY = y - sprite.getHeight();
                int frameW = sprite.getWidth() / frameCount;
                int rows = sprite.getHeight() / 4;
                for (int row = 0; row < rows; row++) {
                    int sliceY = row << 2;
                    // Frame 1 draws 3 of every 4 rows, frame 2 draws 2, and so on.
                    int sliceHeight = 4 - frame;
                    BaseCanvas.g.drawRegion(sprite, PetHud.sharedFrame * frameW, sliceY, frameW, sliceHeight, 0, drawX, drawY + (row << 2)
                            + itemData.yOffset, 0);
                }

                long now = System.currentTimeMillis();
                // The frame index and its timer are static on PetHud, so all sliced units step
                // together once every 200 ms.
                if (now - PetHud.sharedLastTime >= 200L) {
                    PetHud.sharedLastTime = now;
                    PetHud.sharedFrame = (byte) ((PetHud.sharedFrame + 1) % frameCount);
                }
            }

            if (effectActive && effect != null) {
                switch (skillId) {
                    case 6:
                        // Skill 6 uses the direction two steps round, (direction + 2) % 4; the
                        // listed ids use the facing itself and the rest use 0.
                        effect.drawFrame(BaseCanvas.g, effectX, effectY, (direction + 2) % 4);
                        break;
                    case 8:
                    case 15:
                    case 18:
                    case 20:
                    case 21:
                        effect.drawFrame(BaseCanvas.g, effectX, effectY, direction);
                        break;
                    default:
                        effect.drawFrame(BaseCanvas.g, effectX, effectY, 0);
                }
            }

            if (skillActive && skill != null) {
                skill.draw(BaseCanvas.g);
                skill.nextFrame();
            }

            if (labelVisible) {
                switch (labelKind) {
                    case 0:
                        // Kind 0 uses the small font and kind 1 the large one, both anchored 17
                        // (HCENTER|TOP) 20 pixels above y, raised further by labelOffset.
                        Resources.smallFont.drawString(BaseCanvas.g, labelText, x, y - labelOffset - 20, 17);
                        break;
                    case 1:
                        FontManager.fontLarge.drawString(BaseCanvas.g, labelText, x, y - labelOffset - 20, 17);
                }
            }

            if (barsAnimating) {
                Backdrop.drawBars(barHp, itemData.maxHp, barMp, itemData.maxMp, x - 10, y - sprite.getHeight() - 8);
            } else {
                Backdrop.drawBars(itemData.hp, itemData.maxHp, itemData.mp, itemData.maxMp, x - 10, y - sprite.getHeight() - 8);
            }

            if (showCooldown && state == 0 && cooldownTotal > 0) {
                // Elapsed time is clamped so the arc never goes negative; with cooldownMs and
                // cooldownTotal both 3000 and 1500 ms gone, the arc spans 1500 * 360 / 3000 = 180
                // degrees.
                int remaining = cooldownMs - (int) (System.currentTimeMillis() - startTime);
                if (remaining < 0) {
                    remaining = 0;
                }

                BaseCanvas.g.setColor(16711680);
                BaseCanvas.g.fillArc(x - 5, y - 50, 10, 10, 0, remaining * 360 / cooldownTotal);
            }
        }

        BaseCanvas.g.translate(cameraX, cameraY);
    }

    public final void update(long time) {
        super.update(time);
        // All actions in a group tick each frame, so a group lasts as long as its slowest action.
        if (currentGroup != null) {
            boolean done = true;
            for (int i = 0; i < currentGroup.actions.length; ++i) {
                currentGroup.actions[i].tick();
                if (!currentGroup.actions[i].finished) {
                    done = false;
                }
            }

            if (done) {
                // The next group is only taken here; its first tick comes on the following update.
                advanceQueue();
            }
        } else {
            advanceQueue();
        }

        // The effect advances by update time here, while the skill animation advances once per
        // paint.
        if (effectActive && effect != null) {
            effect.update(time);
        }
    }

    public final void queueTurn() {
        state = 1;
        // The shared actions are reset before being queued again so they restart from the
        // beginning.
        turnLeftAction.reset();
        queue.addElement(new ActionGroup(new BattleAction[]{
                turnLeftAction
        }));
        jumpAction.reset();
        queue.addElement(new ActionGroup(new BattleAction[]{
                jumpAction
        }));
        turnRightAction.reset();
        queue.addElement(new ActionGroup(new BattleAction[]{
                turnRightAction
        }));
        queue.addElement(idleGroup);
    }

    public final void queueAttack(int hpDelta, int mpDelta) {
        state = 1;
        // A zero change adds no text group; an MP text carries Integer 1 as its second value where
        // HP text carries null.
        if (hpDelta != 0) {
            queue.addElement(new ActionGroup(new BattleAction[]{
                    new BattleAction(this, 6, new Object[]{
                            String.valueOf(hpDelta),
                            null
                    })
            }));
        }

        if (mpDelta != 0) {
            queue.addElement(new ActionGroup(new BattleAction[]{
                    new BattleAction(this, 6, new Object[]{
                            String.valueOf(mpDelta),
                            new Integer(1)
                    })
            }));
        }

        // moveAction and moveGroup are shared, so a later call made before this group plays
        // replaces these values; with hp 40 and hpDelta -12 the values are 40, 28.
        moveAction.reset();
        moveAction.values = new int[]{
                itemData.hp,
                itemData.hp + hpDelta,
                itemData.mp,
                itemData.mp + mpDelta
        };
        queue.addElement(moveGroup);
        queue.addElement(idleGroup);
    }

    public final void queueHitText(int amount) {
        state = 1;
        // The three actions run together in one group, and the group ends when the 500 action and
        // the text both finish.
        queue.addElement(new ActionGroup(new BattleAction[]{
                new BattleAction(this, 4, new int[]{
                        5,
                        x,
                        y - 10
                }),
                new BattleAction(this, 3, new Integer(500)),
                new BattleAction(this, 6, new Object[]{
                        String.valueOf(amount),
                        null
                })
        }));
        // Only HP changes here; MP passes through unchanged.
        moveAction.reset();
        moveAction.values = new int[]{
                itemData.hp,
                itemData.hp + amount,
                itemData.mp,
                itemData.mp
        };
        queue.addElement(moveGroup);
        queue.addElement(idleGroup);
    }

    public final void queueRetreat() {
        state = 1;
        // The sign is the reverse of the constructor's, so direction 2 gives -1 here.
        int facing = direction == 2 ? -1 : 1;
        queue.addElement(new ActionGroup(new BattleAction[]{
                new BattleAction(this, 1, new Integer(facing * 20)),
                new BattleAction(this, 4, new int[]{5, x, y - 10})
        }));
        queue.addElement(new ActionGroup(new BattleAction[]{
                new BattleAction(this, 1, new Integer(facing * -20))
        }));
        queue.addElement(idleGroup);
    }

    public final void queueStep(int mpDelta) {
        state = 1;
        queue.addElement(new ActionGroup(new BattleAction[]{
                new BattleAction(this, 4, new int[]{
                        7,
                        x,
                        y - 15
                })
        }));
        // The MP change is dropped if it would go below zero: mp 3 with mpDelta -5 gives -2, so
        // only the step and idle groups play.
        if (itemData.mp + mpDelta >= 0) {
            moveAction.reset();
            moveAction.values = new int[]{
                    itemData.hp,
                    itemData.hp,
                    itemData.mp,
                    itemData.mp + mpDelta
            };
            queue.addElement(moveGroup);
        }

        queue.addElement(idleGroup);
    }

    public final void queueDamageText(int amount) {
        state = 1;
        queue.addElement(new ActionGroup(new BattleAction[]{
                new BattleAction(this, 4, new int[]{
                        4,
                        x,
                        y - 10
                }),
                new BattleAction(this, 3, new Integer(500)),
                new BattleAction(this, 6, new Object[]{
                        String.valueOf(amount),
                        null
                })
        }));
        moveAction.reset();
        moveAction.values = new int[]{
                itemData.hp,
                itemData.hp + amount,
                itemData.mp,
                itemData.mp
        };
        queue.addElement(moveGroup);
        queue.addElement(idleGroup);
    }

    public final void queueSkillHit(int[] opcodes) {
        // opcodes needs at least three entries: action code, HP change, MP change.
        int action = opcodes[0];
        int deltaHp = opcodes[1];
        int deltaMp = opcodes[2];
        state = 1;
        BattleAction skillAction = new BattleAction(this, 4, new int[]{
                action,
                x,
                y - 15
        });
        // Only a negative HP change adds the 500 action to the same group, so the group lasts at
        // least as long as that action.
        if (deltaHp < 0) {
            queue.addElement(new ActionGroup(new BattleAction[]{
                    skillAction,
                    new BattleAction(this, 3, new Integer(500))
            }));
        } else {
            queue.addElement(new ActionGroup(new BattleAction[]{
                    skillAction
            }));
        }

        if (deltaHp != 0) {
            queue.addElement(new ActionGroup(new BattleAction[]{
                    new BattleAction(this, 6, new Object[]{
                            String.valueOf(deltaHp),
                            null
                    })
            }));
        }

        if (deltaMp != 0) {
            queue.addElement(new ActionGroup(new BattleAction[]{
                    new BattleAction(this, 6, new Object[]{
                            String.valueOf(deltaMp),
                            new Integer(1)
                    })
            }));
        }

        moveAction.reset();
        moveAction.values = new int[]{
                itemData.hp,
                itemData.hp + deltaHp,
                itemData.mp,
                itemData.mp + deltaMp
        };
        queue.addElement(moveGroup);
        queue.addElement(idleGroup);
    }

    public final void queueProjectile(int[] opcodes) {
        int action = opcodes[0];
        int deltaHp = opcodes[1];
        int deltaMp = opcodes[2];
        // State 2 sets projectiles apart from the other queued moves, and the kind 9 action starts
        // at the unit's feet point rather than 15 above it.
        state = 2;
        BattleAction shootAction = new BattleAction(this, 9, new int[]{
                action,
                x,
                y
        });
        if (deltaHp < 0) {
            queue.addElement(new ActionGroup(new BattleAction[]{
                    shootAction,
                    new BattleAction(this, 3, new Integer(500))
            }));
        } else {
            queue.addElement(new ActionGroup(new BattleAction[]{
                    shootAction
            }));
        }

        if (deltaHp != 0) {
            queue.addElement(new ActionGroup(new BattleAction[]{
                    new BattleAction(this, 6, new Object[]{
                            String.valueOf(deltaHp),
                            null
                    })
            }));
        }

        if (deltaMp != 0) {
            queue.addElement(new ActionGroup(new BattleAction[]{
                    new BattleAction(this, 6, new Object[]{
                            String.valueOf(deltaMp),
                            new Integer(1)
                    })
            }));
        }

        moveAction.reset();
        moveAction.values = new int[]{
                itemData.hp,
                itemData.hp + deltaHp,
                itemData.mp,
                itemData.mp + deltaMp
        };
        queue.addElement(moveGroup);
        queue.addElement(idleGroup);
    }

    public final void queueFaint() {
        // Kind 8 takes no value and is followed only by idle, with no HP or MP change.
        state = 1;
        queue.addElement(new ActionGroup(new BattleAction[]{
                new BattleAction(this, 8, null)
        }));
        queue.addElement(idleGroup);
    }

    public final SpriteInstance loadSkill() {
        Integer key = new Integer(skillId);
        SpriteInstance instance = (SpriteInstance) skillCache.get(key);
        if (instance == null) {
            Lang lang = null;
            // Each skill id has its own file under the skills folder.
            String path = "/pet/battle/skills/" + skillId + ".anu";
            System.out.println(path);
            try {
                // On failure the error is printed and a SpriteInstance is still built with a null
                // Lang and cached, so later calls for that id do not load it again.
                lang = Lang.load(path, Backdrop.loader);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // effectX and effectY are passed only when the instance is first built; later calls
            // for a cached id do not pass the current values.
            instance = new SpriteInstance(lang, effectX, effectY);
            skillCache.put(key, instance);
        }

        // Cached or new, the instance is restarted on every call.
        instance.reset();
        instance.play();
        return instance;
    }

    public static SpriteInstance setSkill(Unit unit, SpriteInstance instance) {
        // Returns the value just stored so callers can chain the assignment.
        return unit.skill = instance;
    }

    public static SpriteInstance getSkill(Unit unit) {
        return unit.skill;
    }

    public static AnimationPlayer setEffect(Unit unit, AnimationPlayer player) {
        return unit.effect = player;
    }

    public static AnimationPlayer getEffect(Unit unit) {
        return unit.effect;
    }
}
