/*
 * Turns RankData into Command2 objects appended to the inherited pending list, and queues the
 * closing win or loss pair. Each entry gets a numeric code, an id and an optional payload.
 */
package unnamed;

public final class CommandBuilder extends CombatState {

    public final void enqueueCommands(RankData data) {
        byte unit = data.unit;
        showTimer(0, 0);
        // Flag 1 queues code 0 with no payload and flag 4 queues code 5 carrying the score; other
        // flags queue nothing here.
        switch (data.flag) {
            case 1:
                pending.addElement(new Command2(this, 0, unit, null));
                break;
            case 4:
                pending.addElement(new Command2(this, 5, unit, new Integer(data.score)));
                break;
        }
        // All four per-unit arrays are read at the same index, so units, values and indexes must
        // be at least as long as actions.
        int n = data.actions.length;
        for (int i = 0; i < n; i++) {
            int id = data.units[i];
            int actionType = data.actions[i];
            int value = data.values[i];
            int index = data.indexes[i];
            if (actionType < 0) {
                pending.addElement(new Command2(this, 4, id, new int[]{value, index}));
                continue;
            }
            if (actionType >= 0 && actionType <= 2) {
                pending.addElement(new Command2(this, 1, id, new int[]{actionType, value}));
                continue;
            }
            // Codes 101 to 124 become 8 to 31, for example 105 becomes 105 - 101 + 8 = 12. Codes 3
            // to 100 match no branch and add nothing.
            if (actionType >= 101 && actionType < 125) {
                pending.addElement(new Command2(this, 6, id, new int[]{actionType - 101 + 8, value, index}));
                continue;
            }
            if (actionType >= 125) {
                pending.addElement(new Command2(this, 11, id, new int[]{actionType, value, index}));
            }
        }
    }

    public final void enqueueResult(boolean win) {
        int winFlag = win ? 1 : 0;
        // The win flag doubles as the command id, and the result box is queued as code 10 before
        // the code 7 command.
        pending.addElement(new Command2(this, 10, winFlag, new MessageBox(
                win ? Strings.getString(56) : Strings.getString(57),
                null,
                new MenuEntry(Strings.getString(25), new Equipper()),
                MenuEntry.alternateEntry,
                0
        )));
        pending.addElement(new Command2(this, 7, winFlag, null));
    }
}
