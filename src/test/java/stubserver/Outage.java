package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

/** Test helper: takes the backend stand-in off its port, as a network failure would, and back. */
public final class Outage {

    private Outage() {
    }

    /** Runs action while nothing answers on the server's port, then starts the server there again. */
    public static void during(Callable<?> action) throws Exception {
        InetSocketAddress address = BackendServer.server.getAddress();
        BackendServer.server.stop(0);
        try {
            action.call();
        } finally {
            BackendServer.server = HttpServer.create(address, 0);
            BackendServer.server.createContext("/", BackendServer::handle);
            BackendServer.server.start();
        }
    }
}
