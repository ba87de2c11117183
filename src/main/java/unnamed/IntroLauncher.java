package unnamed;

public final class IntroLauncher implements Runnable
{
    public final void run()
    {
        Account.request(Account.introId, new IntroOkCallback(this), new IntroErrorCallback(this));
    }
}
