package unnamed;

public final class LoadTask implements Runnable {

    private final String path;
    private final int retryCount;
    private final NetConnection loader;

    public LoadTask(NetConnection loader, String path, int retryCount) {
        this.loader = loader;
        this.path = path;
        this.retryCount = retryCount;
    }

    public final void run() {
        loader.close();
        try {
            NetConnection.connect(loader, path, retryCount);
            if (!loader.connected) {
                throw new Exception();
            }
            if (loader.handler != null) {
                loader.handler.onSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (loader.handler != null) {
                loader.close();
                loader.handler.onFailure();
            }
        }
    }
}
