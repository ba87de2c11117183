package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpFetchTask implements Runnable {

    private final String address;
    private final Listener callback;
    private final Listener errorListener;

    public HttpFetchTask(String address, Listener callback, Listener errorListener) {
        this.address = address;
        this.callback = callback;
        this.errorListener = errorListener;
    }

    public final void run() {
        try {
            // Appending the current time makes each URL unique so a cached response is not reused.
            HttpConnection connection = (HttpConnection) Connector.open(address + "?" + System.currentTimeMillis());
            connection.setRequestMethod(HttpConnection.GET);
            connection.setRequestProperty("Content-Type", "text/plain");
            connection.setRequestProperty("Connection", "close");
            if (connection.getResponseCode() == HttpConnection.HTTP_OK) {
                String data = "";
                InputStream is = connection.openInputStream();
                int len = (int) connection.getLength();

                // A known length is read fully in chunks; an early end of stream counts as
                // failure.
                if (len != -1) {
                    byte[] raw = new byte[len];
                    int offset = 0;
                    while (offset < len) {
                        int count = is.read(raw, offset, len - offset);
                        if (count < 0) {
                            throw new IOException();
                        }
                        offset += count;
                    }
                    data = new String(raw);
                } else {
                    ByteArrayOutputStream raw = new ByteArrayOutputStream();
                    int b;
                    while ((b = is.read()) != -1) {
                        raw.write(b);
                    }
                    data = new String(raw.toByteArray());
                }
                is.close();
                connection.close();
                // On success the text is stored under the address and the login screen reloads
                // before the callback gets it.
                Account.store(address, data);
                LoginScreen.reload();
                if (callback != null) {
                    callback.handle(data);
                }
                return;
            }
            connection.close();
        } catch (IOException ex) {
        }
        // Any non-200 reply or IOException ends here: the error is shown and errorListener
        // receives null.
        GameState.showError(Lang.get(553));
        if (errorListener != null) {
            errorListener.handle(null);
        }
    }
}
