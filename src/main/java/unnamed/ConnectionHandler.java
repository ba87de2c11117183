/*
 * Callbacks a connection invokes: incoming messages, disconnect, success and failure.
 */
package unnamed;

public interface ConnectionHandler {
    void handleMessage(Message2 message);

    void onDisconnect();

    void onSuccess();

    void onFailure();
}
