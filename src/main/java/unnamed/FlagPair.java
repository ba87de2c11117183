package unnamed;

/** Per soft-key slot (left, center, right) of a server form row: close the form / send the choice. */
public final class FlagPair {
	private final boolean[] closes = new boolean[3];
	private final boolean[] sends = new boolean[3];

	public static boolean[] getCloseFlags(FlagPair pair) {
		return pair.closes;
	}

	public static boolean[] getSendFlags(FlagPair pair) {
		return pair.sends;
	}
}
