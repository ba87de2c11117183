/*
 * Listener that discards every handled value; the constructor ignores its screen argument.
 */
package unnamed;

final class NoOpCallback2 implements Listener
{
	NoOpCallback2(TabbedListScreen screen)
	{
		super();
	}

	public final void handle(Object data)
	{
	}
}
