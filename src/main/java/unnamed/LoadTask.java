package unnamed;

public final class LoadTask implements Runnable {

    private final String host;
    private final int port;
    private final NetConnection connection;

    public LoadTask(NetConnection connection, String host, int port) {
        this.connection = connection;
        this.host = host;
        this.port = port;
    }

    public final void run() {
        // Closes any earlier connection before reconnecting.
        connection.close();
        try {
            NetConnection.connect(connection, host, port);
            // connect can return without connecting; that case is treated as failure.
            if (!connection.connected) {
                throw new Exception();
            }
            if (connection.handler != null) {
                connection.handler.onSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Without a handler, a failure is only printed.
            if (connection.handler != null) {
                connection.close();
                connection.handler.onFailure();
            }
        }
    }
}
