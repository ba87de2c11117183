package unnamed;

/** Per soft-key slot (left, center, right) of a server form row: close the form / send the choice. */
public final class FlagPair {
	private final boolean[] first = new boolean[3];
	private final boolean[] second = new boolean[3];

	public static boolean[] getFirstFlags(FlagPair pair) {
		return pair.first;
	}

	public static boolean[] getSecondFlags(FlagPair pair) {
		return pair.second;
	}
}
