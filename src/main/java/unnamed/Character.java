/*
 * Represents a map actor that walks toward queued waypoints and paints itself with a name, an
 * optional overlay, effect frames, a PK label and a timed speech bubble. Callers hand a path to
 * setMoves, which fills a synchronized action queue. update polls that queue when the actor has
 * been idle past its delay or has reached its current target, and it switches between idle and
 * walk through idle and moveTo. paint reads the position, facing, moving flag and phase that
 * update and moveTo maintain, and draws back effect frames first and front frames last so they sit
 * on either side of the body. The name icon image is static and is loaded once for all instances.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import vn.me.core.BaseCanvas;

public class Character extends Entity {

    private static final int MOVE_IDLE = 0;

    private static final int MOVE_WALK = 1;

    private static final int DIR_UP = 0;

    private static final int DIR_DOWN = 1;

    private static final int DIR_LEFT = 2;

    private static final int DIR_RIGHT = 3;

    /**
     * True when spriteKey is empty, in which case paint draws the built-in figure. setSpriteKey
     * keeps the two fields in step.
     */
    public boolean useDefaultSprite;

    public String spriteKey;

    /**
     * Passed to Painter.drawCharacter inverted: 0 becomes 1 and any other value becomes 0.
     */
    public byte side;

    /**
     * One of the DIR_ constants, set by moveTo from the sign of the move delta.
     */
    public int direction;

    /**
     * Shared by every character and loaded by the first constructor call. Drawn left of the name
     * when bit 0 of iconType is set.
     */
    private static Image shadowImage;

    public Game game;

    private String overlayName;

    /**
     * Added to the overlay's draw y, so a positive value lowers it.
     */
    private byte overlayOffset;

    public String displayName;

    public String topText;

    /**
     * Width of displayName in the default font, used to centre the name by hand in paint.
     */
    protected int nameWidth;

    /**
     * MOVE_IDLE or MOVE_WALK; selects the branch update runs.
     */
    public int moveState;

    /**
     * 0 means facing left, as isFacingLeft tests. paint maps 1 to 1 and any other value to -1.
     */
    public int facing;

    private int animTick;

    /**
     * update pulls queued actions only when this is true. setMoves still starts one itself if the
     * actor is idle.
     */
    public boolean autoAct;

    /**
     * Milliseconds to stay idle before the next queued action; -1 means wait without limit.
     */
    private long actDelay;

    public int actorId;

    private long stateStartTime;

    /**
     * With targetY, the pair (-100, -100) means no target. Arriving at a target resets both to it.
     */
    private int targetX;

    private int targetY;

    /**
     * FIFO of RecordInfo actions, where kind 0 is idle and kind 1 is move. pollAction and setMoves
     * lock on it.
     */
    private Vector actionQueue;

    /**
     * Reset at the start of every update and set only in walk state. paint passes it to the sprite
     * drawers.
     */
    private boolean moving;

    /**
     * A non-zero value shows a "PK n" label above the text lines.
     */
    private byte pkLevel;

    public boolean solid;

    private int shadowOffset;

    /**
     * Random offset in the range -999..999, because Java's remainder keeps the sign of nextInt. It
     * keeps overlays of different characters from flipping frames in lockstep.
     */
    private int phase;

    private ResourceEntry[] frames;

    /**
     * Bit flags read by paint: bit 0 draws shadowImage beside the name and bit 1 picks the bold
     * font. Starts at -1, which sets every bit.
     */
    public byte iconType;

    public boolean enabled;

    /**
     * 16777215 (0xFFFFFF) selects the default font; any other value asks FontManager for a
     * coloured font.
     */
    public int nameColor;

    /**
     * Set by say; update drops the bubble 5000 ms later.
     */
    private long speechTime;

    /**
     * Pixels moved per update along the dominant axis; also the distance within which update snaps
     * to the target.
     */
    public byte moveSpeed;

    public int state;

    SpeechBubble speech;

    protected void drawSpeech(int cameraX, int cameraY) {
        // Anchors the bubble 62 px above the feet. paint passes cameraY + 10, which raises it a
        // further 10 px.
        this.speech.draw(BaseCanvas.g, this.x - cameraX, -cameraY + this.y - 54 - 8);
    }

    /**
     * Draws only the effect frames whose inFront flag matches, so paint can call it once behind
     * the body and once in front of it. Each icon is a horizontal strip of frameCount equal
     * frames. It is fetched lazily from Backdrop.imageCache and kept on the entry; an icon that is
     * still missing is retried on the next paint. Only style 0 draws anything.
     */
    private void drawAnimFrames(int cameraX, int cameraY, boolean inFront) {
        for (int i = 0; i < this.frames.length; i++) {
            ResourceEntry entry;
            if ((entry = this.frames[i]).inFront == inFront) {
                if (entry.icon == null) {
                    entry.icon = Backdrop.imageCache.get(entry.imageName);
                }
                if (entry.icon != null) {
                    // A 96 px wide strip with frameCount 4 gives 24 px frames.
                    int frameWidth = entry.icon.getWidth() / entry.frameCount;
                    switch (entry.style) {
                        case 0: {
                            // advance the animation every fifth tick
                            if (BaseCanvas.ticks % 5 == 0) {
                                entry.frameCounter++;
                            }
                            int frame = entry.frameCounter % entry.frameCount;
                            // Centred on x + offsetX, with its bottom two default-font lines above
                            // the 74 px name band, shifted by offsetY.
                            BaseCanvas.g.drawRegion(entry.icon, frameWidth * frame,
                                    0, frameWidth, entry.icon.getHeight(),
                                    0, this.x - cameraX + entry.offsetX
                                            - frameWidth / 2, this.y - cameraY
                                            + entry.offsetY - 74
                                            - (FontManager.getFont().getHeight() << 1)
                                            - entry.icon.getHeight(), 0);
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Runs one tick. It first expires an old speech bubble. In idle state it waits out actDelay
     * before taking the next queued action. In walk state it steps toward the target, then snaps
     * onto it and takes the next action on arrival.
     */
    public void update(long now) {
        super.update(now);
        if (this.speech != null && now - this.speechTime > 5000L) {
            this.speech = null;
        }

        this.moving = false;
        switch (this.moveState) {
            case MOVE_IDLE: {
                RecordInfo action;
                // An actDelay of -1 keeps the actor idle until setMoves starts an action directly.
                if (this.autoAct && this.actDelay != -1L && now - this.stateStartTime >= this.actDelay
                        && (action = this.pollAction()) != null) {
                    this.runAction(action);
                }
                return;
            }
            case MOVE_WALK: {
                this.moving = true;
                // With no target, or already on it, walking ends only when a queued action
                // replaces it. With an empty queue the actor stays in walk state with moving true.
                if (this.targetX == -100 && this.targetY == -100 || this.x == this.targetX && this.y == this.targetY) {
                    RecordInfo action;
                    if (this.autoAct && (action = this.pollAction()) != null) {
                        this.runAction(action);
                    }
                    return;
                }
                // step along the dominant axis and move the other axis proportionally
                if (GameUtil.absolute(this.targetX - this.x) > GameUtil.absolute(this.targetY - this.y)) {
                    if (this.targetX > this.x) {
                        this.x += this.moveSpeed;
                    } else {
                        this.x -= this.moveSpeed;
                    }

                    if (this.targetX != this.x) {
                        if (this.targetX > this.x) {
                            // Both branches add moveSpeed times the remaining dy over the
                            // remaining |dx|, truncated. Example: from (0,0) to (40,20) at speed
                            // 8, x goes 8, 16, 24, 32 while y goes 5, 10, 15, 20. The snap below
                            // then lands on (40,20).
                            this.y += this.moveSpeed * (this.targetY - this.y) / (this.targetX - this.x);
                        } else {
                            this.y += this.moveSpeed * (this.y - this.targetY) / (this.targetX - this.x);
                        }
                    }
                } else {
                    if (this.targetY > this.y) {
                        this.y += this.moveSpeed;
                    } else {
                        this.y -= this.moveSpeed;
                    }

                    if (this.targetY != this.y) {
                        if (this.targetY > this.y) {
                            this.x += this.moveSpeed * (this.targetX - this.x) / (this.targetY - this.y);
                        } else {
                            this.x += this.moveSpeed * (this.x - this.targetX) / (this.targetY - this.y);
                        }
                    }
                }

                // Cycles through 0..99, one step per walking update.
                this.animTick = (this.animTick + 1) % 100;
                // Once the actor is within one step on both axes, it is placed exactly on the
                // target so truncated steps finish there, and the target is cleared to the
                // sentinel.
                if (GameUtil.absolute(this.targetY - this.y) <= this.moveSpeed && GameUtil.absolute(this.targetX - this.x) <= this.moveSpeed) {
                    this.x = this.targetX;
                    this.y = this.targetY;
                    this.targetX = -100;
                    this.targetY = -100;
                    RecordInfo action;
                    if (this.autoAct && (action = this.pollAction()) != null) {
                        this.runAction(action);
                    }
                }
                return;
            }
            default:
                return;
        }
    }

    /**
     * The draw order sets the layering: back frames, overlay, body, name icon and text, PK label,
     * speech bubble, then front frames.
     */
    public void paint(int cameraX, int cameraY) {
        if (this.visible) {
            drawAnimFrames(cameraX, cameraY, false);
            Image overlay;
            if (this.overlayName != null && !"".equals(this.overlayName) && (overlay = Backdrop.imageCache.get(this.overlayName)) != null) {
                // Alternates between 0 and 1 every 8 ticks, shifted by phase. The absolute value
                // keeps the index non-negative when phase is negative.
                int frame = (GameUtil.absolute(BaseCanvas.ticks + this.phase) >> 3) % 2;
                // The overlay image holds two frames side by side, each frame being one half of a
                // symmetric picture.
                int halfWidth = overlay.getWidth() >> 1;
                // Transform 0 draws the half unchanged so it ends at x. Transform 2 on the next
                // call is the MIDP mirror.
                BaseCanvas.g.drawRegion(overlay, halfWidth * frame, 0, halfWidth, overlay.getHeight(), 0, this.x - cameraX - halfWidth, this.y - cameraY - 74 + this.overlayOffset, 0);
                // right half is the left half mirrored
                BaseCanvas.g.drawRegion(overlay, halfWidth * frame, 0, halfWidth, overlay.getHeight(), 2, this.x - cameraX, this.y - cameraY - 74 + this.overlayOffset, 0);
            }

            if (this.useDefaultSprite) {
                Painter.drawCharacter((byte) (this.side == 0 ? 1 : 0), this.x - cameraX, this.y - cameraY, this.facing == 1 ? 1 : -1, this.moving, this.phase);
            } else {
                Image sprite;
                // A key not found in the cache falls back to the built-in figure, so the actor is
                // never left undrawn.
                if ((sprite = Backdrop.imageCache.find(this.spriteKey)) == null) {
                    Painter.drawCharacter((byte) (this.side == 0 ? 1 : 0), this.x - cameraX, this.y - cameraY, this.facing == 1 ? 1 : -1, this.moving, this.phase);
                } else {
                    // Anchor 17 is HCENTER|TOP, and y - 74 + 68 places the frame 6 px above the
                    // feet.
                    BaseCanvas.g.drawImage(Painter.frameImage, this.x - cameraX, this.y - cameraY - 74 + 68, 17);
                    Painter.drawHalfImage(sprite, this.x - cameraX, this.y - cameraY, this.facing, this.moving);
                }
            }

            if (GameUtil.isBitSet(this.iconType, 0)) {
                // Placed 10 px left of where the centred name begins.
                BaseCanvas.g.drawImage(shadowImage, this.x - cameraX - 10 - (this.nameWidth >> 1), this.y - 74 - cameraY + 5, 0);
            }

            // Bit 1 takes precedence over nameColor.
            Font font = GameUtil.isBitSet(this.iconType, 1) ? FontManager.getBoldFont()
                    : this.nameColor == 16777215 ? FontManager.getFont() : FontManager.getFont(this.nameColor);
            GameUtil.isBitSet(this.iconType, 2);

            // The name line's top is 71 px above the feet; further lines stack upward from textY.
            int textY = this.y - 74 + 3 - cameraY;
            font.drawString(BaseCanvas.g, this.displayName, this.x - cameraX - (this.nameWidth >> 1), textY, 0);
            if (this.topText != null && !"".equals(this.topText)) {
                // Each extra line moves up by one default-font height plus 2 px.
                textY -= FontManager.getFont().getHeight() + 2;
                FontManager.getFont().drawString(BaseCanvas.g, this.topText, this.x - cameraX, textY, 17);
            }

            if (this.pkLevel != 0) {
                // Drawn one line above textY: above topText when it is present, otherwise directly
                // above the name.
                FontManager.getFont().drawString(BaseCanvas.g, "PK " + this.pkLevel, this.x - cameraX, textY - (FontManager.getFont().getHeight() + 2), 17);
            }

            if (this.speech != null) {
                drawSpeech(cameraX, cameraY + 10);
            }
            drawAnimFrames(cameraX, cameraY, true);
        }
    }

    /**
     * Sets the defaults first: empty spriteKey with the built-in figure, all iconType bits set,
     * white name, speed 8 and no effect frames. It then starts idle with delay -1 and the sentinel
     * target, so nothing moves until setMoves.
     */
    public Character(int id, byte side, Game game) {
        this.useDefaultSprite = true;
        this.spriteKey = "";
        this.actionQueue = new Vector();
        this.iconType = -1;
        this.enabled = false;
        this.nameColor = 16777215;
        this.moveSpeed = 8;
        this.frames = new ResourceEntry[0];
        this.game = game;
        this.actorId = id;
        this.side = side;
        this.setBounds(new Box(-8, -5, 16, 5));
        if (shadowImage == null) {
            shadowImage = ImageLoader2.loadImageFrom("/common.dat", 10);
        }

        this.x = 0;
        this.y = 0;
        this.targetX = -100;
        this.targetY = -100;
        this.idle(-1L);
        // With drawShadow's TOP anchor, the shadow's bottom edge sits 69 px above the feet, before
        // bobOffset is applied.
        shadowOffset = 0 - FontManager.shadow.getHeight() - 74 + 5;
        phase = new Random(System.currentTimeMillis()).nextInt() % 1000;
    }

    public void onEvent(GameMapScreen screen) {
    }

    /**
     * Stores the target and enters walk state. A horizontal delta decides the direction first;
     * otherwise a negative dy means up and anything else means down, including a zero move. Facing
     * changes only on horizontal moves, and while already walking it changes only when the
     * horizontal direction reverses.
     */
    public final void moveTo(int targetX, int targetY) {
        this.moving = true;
        this.targetX = targetX;
        this.targetY = targetY;
        int moveDeltaX = targetX - this.x;
        int moveDeltaY = targetY - this.y;
        if (moveDeltaX > 0) {
            direction = DIR_RIGHT;
        } else if (moveDeltaX < 0) {
            direction = DIR_LEFT;
        } else if (moveDeltaY < 0) {
            direction = DIR_UP;
        } else {
            direction = DIR_DOWN;
        }

        byte newFacing;
        if (direction == DIR_RIGHT) {
            newFacing = 1;
        } else if (direction == DIR_LEFT) {
            newFacing = 0;
        } else {
            newFacing = (byte) (this.isFacingLeft() ? 0 : 1);
        }

        if (moveState != MOVE_WALK || direction == DIR_RIGHT && this.isFacingLeft() || direction == DIR_LEFT && !this.isFacingLeft()) {
            this.facing = newFacing;
        }

        this.moveState = MOVE_WALK;
    }

    public final boolean isFacingLeft() {
        return this.facing == 0;
    }

    /**
     * Records the delay and start time that update's idle branch compares against. Any non-zero
     * facing is normalized to 1.
     */
    public final void idle(long actDelay) {
        this.actDelay = actDelay;
        this.stateStartTime = System.currentTimeMillis();
        this.moveState = MOVE_IDLE;
        this.facing = (byte) (this.isFacingLeft() ? 0 : 1);
    }

    public void drawShadow(int cameraX, int cameraY) {
        if (this.visible) {
            // Anchor 17 centres the shadow on x, and subtracting bobOffset makes it follow the
            // entity's bob.
            BaseCanvas.g.drawImage(FontManager.shadow, this.x - cameraX, -cameraY + this.y - this.bobOffset + shadowOffset, 17);
        }
    }

    /**
     * Restarts the 5 s timer and reuses an existing bubble, so repeated calls replace the text
     * instead of stacking bubbles.
     */
    public final void say(String text) {
        this.speechTime = System.currentTimeMillis();
        if (this.speech == null) {
            this.speech = new SpeechBubble();
        }

        this.speech.setText(text);
    }

    /**
     * Removes and returns the head of the queue while holding its lock, or returns null when the
     * queue is empty.
     */
    private RecordInfo pollAction() {
        synchronized (this.actionQueue) {
            if (this.actionQueue.isEmpty()) {
                return null;
            } else {
                RecordInfo action = (RecordInfo) this.actionQueue.firstElement();
                this.actionQueue.removeElementAt(0);
                return action;
            }
        }
    }

    /**
     * Kind 0 idles for action.actDelay and kind 1 walks to the action's target. Any other kind is
     * consumed and ignored.
     */
    private void runAction(RecordInfo action) {
        switch (action.kind) {
            case 0: {
                this.idle(action.actDelay);
                break;
            }
            case 1: {
                this.moveTo(action.targetX, action.targetY);
                break;
            }
            default:
                break;
        }
    }

    /**
     * path is a flat list of x,y pairs, and an odd trailing value is ignored. Pending idles,
     * including the closing idle of an earlier call, are removed so the new moves join the queue
     * without a stop; moves already queued still run first. A closing idle(-1) ends the path. If
     * the actor is idle, the head action starts at once, whatever autoAct and actDelay are.
     */
    public void setMoves(int[] path) {
        synchronized (this.actionQueue) {
            // drop pending idle actions before appending the new path
            if (!this.actionQueue.isEmpty()) {
                int index = 0;

                while (true) {
                    if (index >= this.actionQueue.size()) {
                        break;
                    }

                    RecordInfo pending;
                    if ((pending = (RecordInfo) this.actionQueue.elementAt(index)).kind == 0) {
                        // index is not advanced here because the later elements shift down into
                        // this slot.
                        this.actionQueue.removeElement(pending);
                    } else {
                        ++index;
                    }
                }
            }

            int i;
            RecordInfo action;
            // Example: {10, 20, 30, 40} queues moves to (10,20) and then (30,40).
            for (i = 0; i < path.length >> 1; ++i) {
                (action = new RecordInfo((byte) 1)).targetX = path[i << 1];
                action.targetY = path[(i << 1) + 1];
                this.actionQueue.addElement(action);
            }

            (action = new RecordInfo((byte) 0)).actDelay = -1L;
            this.actionQueue.addElement(action);
            RecordInfo next;
            if (this.moveState == MOVE_IDLE && (next = this.pollAction()) != null) {
                this.runAction(next);
            }
        }
    }

    /**
     * Stores the raw name in name and an upper-cased copy for drawing. It also remeasures
     * nameWidth, which paint uses for centring.
     */
    public final void setDisplayName(String newName) {
        this.name = newName;
        this.displayName = newName.toUpperCase();
        this.nameWidth = FontManager.getFont().getStringWidth(this.displayName);
    }

    public final void setOverlay(String overlayName, byte overlayOffset) {
        this.overlayName = overlayName;
        this.overlayOffset = overlayOffset;
    }

    public final void setPkLevel(byte pkLevel) {
        this.pkLevel = pkLevel;
    }

    public final void setFrames(ResourceEntry[] frames) {
        this.frames = frames;
    }

    /**
     * An empty key selects the built-in figure; any other key makes paint look the sprite up in
     * the image cache.
     */
    public final void setSpriteKey(String newKey) {
        this.spriteKey = newKey;
        if ("".equals(newKey)) {
            this.useDefaultSprite = true;
        } else {
            this.useDefaultSprite = false;
        }
    }
}
