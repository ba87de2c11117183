package unnamed;

final class ScreenRefreshTask implements Runnable {

    /**
     * The owner is not kept; run only asks Account for the server list.
     */
    ScreenRefreshTask(Connection owner) {
    }

    public final void run() {
        Account.fetchServerList(new LoginRefreshCallback(this));
    }
}
