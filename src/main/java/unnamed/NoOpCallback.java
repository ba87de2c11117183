/*
 * Listener whose handle method does nothing, so firing it has no effect.
 */
package unnamed;

final class NoOpCallback implements Listener
{
    NoOpCallback(MessageHandler parent)
    {
    }

    public final void handle(Object data)
    {
    }
}
