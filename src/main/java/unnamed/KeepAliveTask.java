/*
 * Checks the hero against the current GameScreen: if the hero's state has no entry, it fires every
 * animation command with two false flags and waits one second; otherwise it performs menu action
 * 318 at most every four seconds while the screen is not busy. The single shared instance holds
 * both timers.
 */
package unnamed;

public final class KeepAliveTask implements Task {
    public static final KeepAliveTask instance = new KeepAliveTask();

    public int[] offsets = new int[] { 0, 0, 0 };

    public int[] offsetsBuffer = new int[] { 0, 0, 0 };

    private long nextHintTime = System.currentTimeMillis();

    private long nextRetryTime = System.currentTimeMillis();

    public final void execute() {
        if (Game.hero != null) {
            GameScreen screen = (GameScreen) Game.currentLevel;
            if (!screen.entries.containsKey(new Integer(Game.hero.state))) {
                clearAll(screen);
            } else if (screen.busy != 1 && nextHintTime <= System.currentTimeMillis() && nextRetryTime <= System.currentTimeMillis()) {
                nextHintTime = System.currentTimeMillis() + 4000L;
                screen.perform(new Object[] {
                        new MenuEntry(318, null, screen)
                });
            }
        }
    }

    private void clearAll(GameScreen screen) {
        for (int i = 0; i < screen.animations.size(); ++i) {
            LevelAnimation entry = (LevelAnimation) screen.animations.elementAt(i);
            entry.command.fire(new Object[] {
                    entry.command,
                    Boolean.FALSE,
                    Boolean.FALSE
            });
        }

        nextRetryTime = System.currentTimeMillis() + 1000L;
    }

    public final void onEntryRemoved(int index) {
        // Every offset drops by one only when the removed index is the hero's own state.
        if (Game.hero != null && Game.hero.state == index) {
            for (int i = 0; i < offsets.length; ++i) {
                offsets[i] = offsets[i] - 1;
            }
        }
    }

    public final boolean isDue() {
        // The LeaderSprite cast is reached only when hero is non-null, and a hero without a
        // follower makes the task not due.
        return Game.hero == null || ((LeaderSprite) Game.hero).follower != null
                ? (GameState.current == null || GameState.current.id != 12) && TaskRegistry.enabled : false;
    }
}
