package unnamed;

public interface ConnectionHandler {
    void handlePacket(Message2 message);

    void reset();

    void update();

    void init();
}
