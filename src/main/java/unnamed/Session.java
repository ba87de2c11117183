/*
 * Holds one static shared account and a saved flag, nothing more.
 */
package unnamed;

public final class Session {

	public static Session account;
	public boolean saved;
}
