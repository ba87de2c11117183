package unnamed;

final class ScreenRefreshTask implements Runnable {

    ScreenRefreshTask(Connection owner) {
    }

    public final void run() {
        Account.enqueue(new LoginRefreshCallback(this));
    }
}
