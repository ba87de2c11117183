/*
 * A Runnable that requests the intro address and routes the reply to the intro success and error
 * callbacks.
 */
package unnamed;

public final class IntroLauncher implements Runnable
{
    public final void run()
    {
        Account.request(Account.introAddress, new IntroOkCallback(this), new IntroErrorCallback(this));
    }
}
