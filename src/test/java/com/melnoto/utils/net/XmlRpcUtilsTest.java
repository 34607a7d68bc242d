package com.melnoto.utils.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.Arrays;
import java.util.Vector;

import org.apache.xmlrpc.AuthenticatedXmlRpcHandler;
import org.apache.xmlrpc.WebServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
class XmlRpcUtilsTest {

    /** The handler the test adds to the server. */
    public static class Calculator {
        public int add(int a, int b) {
            return a + b;
        }

        public String hello() {
            return "hello";
        }
    }

    private static class LocalServer extends WebServer {
        LocalServer() throws Exception {
            super(0, InetAddress.getByName("127.0.0.1"));
        }

        int port() {
            return serverSocket.getLocalPort();
        }
    }

    private LocalServer server;
    private String base;
    private volatile String upgradeCalledBy;

    @BeforeEach
    void startServer() throws Exception {
        server = new LocalServer();
        server.addHandler("calc", new Calculator());
        server.addHandler("auth", new AuthenticatedXmlRpcHandler() {
            public Object execute(String method, Vector params, String user, String password) {
                return method + " by " + user + "/" + password;
            }
        });
        server.addHandler("bootstrap.engine", new AuthenticatedXmlRpcHandler() {
            public Object execute(String method, Vector params, String user, String password) {
                upgradeCalledBy = method + " " + params;
                return Boolean.TRUE;
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.port() + "/RPC2";
    }

    @AfterEach
    void stopServer() {
        server.shutdown();
    }

    @Test
    void callAnXmlRpcMethod() throws Exception {
        assertEquals(5, XmlRpcUtils.execute(new URI(base), "calc.add", new Vector<Object>(Arrays.asList(2, 3))));
        assertEquals("hello", XmlRpcUtils.execute(new URI(base), "calc.hello"));
        assertEquals("auth.whoami by admin/s3cret",
                XmlRpcUtils.execute(new URI("http://admin:s3cret@127.0.0.1:" + server.port() + "/RPC2"), "auth.whoami"));

        XmlRpcUtils.main(new String[] {base});
        assertEquals("bootstrap.engine.upgrade []", upgradeCalledBy);
    }

    @Test
    void unknownMethodsAndClosedPortsFail() throws Exception {
        assertThrows(XmlRpcException.class, () -> XmlRpcUtils.execute(new URI(base), "calc.divide"));
        int closed;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closed = socket.getLocalPort();
        }
        URI nobody = new URI("http://127.0.0.1:" + closed + "/RPC2");
        assertThrows(XmlRpcException.class, () -> XmlRpcUtils.execute(nobody, "calc.hello"));
    }
}
