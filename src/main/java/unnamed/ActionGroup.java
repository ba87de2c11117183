package unnamed;

/** Battle actions that run together; the group is done when all of them are finished (see Unit.update). */
public final class ActionGroup {
	public BattleAction[] actions;

	public ActionGroup(BattleAction[] actions) {
		this.actions = actions;
	}
}
