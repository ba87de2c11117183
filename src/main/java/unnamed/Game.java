package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import vn.me.core.BaseCanvas;

public final class Game implements Listener {

    public static Character hero;
    public static GameMapScreen currentLevel;
    public Image[] buttonIcons;
    public Image defaultButtonIcon;
    private final Hashtable objectTable;

    public Game() {
        this.objectTable = new Hashtable();
    }

    /**
     * Looks up a cached entry by id.
     *
     * @param id entry identifier
     * @return the Command2 stored under this id, or null when there is none
     */
    public final Command2 getCachedItem(int id) {
        // Keys are boxed Integers; an absent id yields null.
        return (Command2) this.objectTable.get(new Integer(id));
    }

    /**
     * Finds an actor of the current level by its id.
     *
     * @param id unit id
     * @return the Character, or null when there is no level or no such actor
     */
    public static Character getActorById(int id) {
        Character unit = null;
        if (currentLevel != null) {
            unit = currentLevel.actors.get(id);
        }
        return unit;
    }

    /**
     * Removes the unit with the given id from the current level and notifies it,
     * but only when that unit has its auto-act flag set.
     *
     * @param id unit id
     */
    public static void removeActor(int id) {
        Character unit;
        // Units without autoAct stay in the level untouched; a removed unit is notified only after
        // removal.
        if (currentLevel != null && (unit = getActorById(id)) != null && unit.autoAct) {
            currentLevel.removeActor(unit);
            unit.onEvent(currentLevel);
            return;
        }
    }

    /**
     * Routes a menu-entry id to one of a few sub-screens or certain game actions.
     *
     * @param event array whose first element is the MenuEntry carrying the action id
     */
    public final void handle(Object event) {
        // event must be an Object[] with a MenuEntry first, or the casts throw.
        MenuEntry entry = (MenuEntry) ((Object[]) event)[0];
        switch (entry.id) {
            case 101: {
                new TabbedListScreen().show(1, true);
                return;
            }
            case 900: {
                // A second element counts only when it is a Character; otherwise the level's
                // target actor, then its target hotspot cast to Character. Needs a non-null
                // currentLevel.
                Object target = ((Object[]) event).length > 1 ? ((Object[]) event)[1] : null;
                Character actor = target instanceof Character ? (Character) target
                        : currentLevel.targetActor != null ? currentLevel.targetActor : (Character) currentLevel.targetHotspot;
                int actorId = actor.actorId;
                // Other actors open chat directly; an NPC instead gets message 122 carrying a 0
                // byte and its id.
                if (!(actor instanceof NpcSprite)) {
                    GameScreen.openChat(-1, actorId);
                    return;
                }
                Message2 request = new Message2(122);
                request.writeByte2(0);
                request.writeInt2(actorId);
                Account.connection.send(request);
                request.close();
                currentLevel.onMenuClosed();
                return;
            }
            case 1103: {
                GameState.reset();
                Account.navigateTo(currentLevel.routeId);
                return;
            }
            case 1204: {
                // Both entries name this listener, so choosing one comes back here as 1202 or
                // 1203.
                Game.openMenu(currentLevel.targetHotspot, new Widget2[]{new Cell(Lang.get(574)), new Widget(new MenuEntry(1202, Lang.get(134), this)), new Widget(new MenuEntry(1203, Lang.get(471), this))});
                return;
            }
            case 1202: {
                // The confirmation dialog is dismissed before the panel opens.
                NavScreen.dismissDialog(NavScreen.currentDialog);
                Game.openPanel(currentLevel.routeId, currentLevel.targetHotspot.x, currentLevel.targetHotspot.y);
                return;
            }
            case 1203: {
                NavScreen.dismissDialog(NavScreen.currentDialog);
                return;
            }
            case 2020: {
                new TabbedListScreen().show(1, true);
                return;
            }
            default: {
                return;
            }
        }
    }

    /**
     * Resets the active game state before handing control to Account.
     */
    public static void openPanel(int routeId, int x, int y) {
        GameState.reset();
        Account.openPanel(routeId, x, y);
    }

    /**
     * Tears the current world down: notifies the level's listener, runs the splash screen,
     * waits briefly and then releases the level's resources.
     */
    public static void resetLevel() {
        if (currentLevel != null && currentLevel.listener != null) {
            currentLevel.listener.handle(null);
        }
        new SplashScreen(1).show(0, false);
        try {
            // An interruption is ignored; releasing goes ahead either way.
            Thread.sleep(50);
        } catch (InterruptedException e) {
        }
        // currentLevel is null afterwards, so getActorById returns null until a level is set
        // again.
        Game.releaseResources();
    }

    /**
     * Prepares a level for play: sets its route and map, adds four wandering entities at
     * random positions on the map, places the player, snaps the camera onto it and builds
     * the command bar.
     *
     * @param level     level to set up
     * @param loadedMap map to attach
     * @param routeId   route id of the level
     * @param x         x position of the player actor
     * @param y         y position of the player actor
     * @return the configured level
     */
    public static GameMapScreen setupLevel(GameMapScreen level, GameMap loadedMap, int routeId, int x, int y) {
        level.routeId = routeId;
        level.setMap(loadedMap);
        for (int i = 0; i < 4; ++i) {
            Wanderer mover = new Wanderer();
            mover.x = GameUtil.randomBelow(level.map.pixelWidth);
            mover.y = GameUtil.randomBelow(level.map.pixelHeight);
            // Target equals the start point, so each wanderer begins with no distance to travel;
            // maxX and maxY bound it to the map's pixel size.
            mover.targetX = mover.x;
            mover.targetY = mover.y;
            mover.maxX = level.map.pixelWidth;
            mover.maxY = level.map.pixelHeight;
            level.addHotspot(mover);
            level.addSceneItem(mover);
        }
        level.addActor(Game.hero, x, y, true);
        // The camera target depends on facing: 0 when facing left, 1 otherwise.
        level.centerCameraOn(Game.hero.isFacingLeft() ? 0 : 1);
        // Copying target into current puts the camera at its target at once.
        level.cameraX.current = level.cameraX.target;
        level.cameraY.current = level.cameraY.target;
        level.releaseDirections();
        // Enabled only once the level is fully set up.
        TaskRegistry.enabled = true;
        return level;
    }

    /**
     * Shows a PopupBox anchored to the screen position of `anchor`, raised when the anchor
     * is a Character, and adds it to the current screen.
     *
     * @param anchor  world entity to anchor the popup to
     * @param widgets widget set passed to createPopup
     */
    public static void openMenu(Entity anchor, Widget2[] widgets) {
        PopupBox popup = new PopupBox(widgets);
        if (anchor instanceof Character) {
            // World position becomes screen position by subtracting the camera; Character anchors
            // rise a further 54 pixels, e.g. y 200 with camera y 100 gives 46.
            popup.setAnchor(anchor.x - Game.currentLevel.cameraX.current, anchor.y - 54 - Game.currentLevel.cameraY.current);
        } else {
            popup.setAnchor(anchor.x - Game.currentLevel.cameraX.current, anchor.y - Game.currentLevel.cameraY.current);
        }
        popup.show(true, -1, 1);
        BaseCanvas.currentScreen.pushDialog(popup, false);
    }

    /**
     * Clears the backdrop cache and the FontManager caches, drops currentLevel and
     * requests a garbage collection.
     */
    public static void releaseResources() {
        if (Backdrop.current != null) {
            Backdrop.current.cache.clear();
        }
        FontManager.clearCache();
        FontManager.clearFonts();
        Game.currentLevel = null;
        System.gc();
    }
}
