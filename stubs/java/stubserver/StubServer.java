/*
 * Serves a radio station's stream and status page plus plain files over the JDK's built-in HTTP
 * server, with listener counts kept under the instance's own lock.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the servers the app talks to, which can't be had here: a radio station (a live
 * stream at /stream with its status page at /7.html) and a plain web server for the remote
 * playlists and downloadable tracks (every other path is a file under the files folder).
 * Runs on this machine only: java stubs/java/stubserver/StubServer.java [port] [files folder]
 */
public final class StubServer {

    public static final int DEFAULT_PORT = 8765;

    /** The station's settings, which its status page reports next to what it counts. */
    static final int BITRATE_KBPS = 64;
    static final int MAX_LISTENERS = 32;

    private final HttpServer server;
    /** One thread a request, so the status page answers while listeners hold the stream open. */
    private final ExecutorService threads = Executors.newCachedThreadPool();
    private final File files;
    private final String[] songs;
    private final Set<String> uniqueListeners = new HashSet<>();
    private int currentListeners;
    private int peakListeners;
    private int songIndex;
    private boolean online = true;

    public StubServer(int port, File files) throws IOException {
        this.files = files;
        File songList = new File(files, "songs.txt");
        this.songs = songList.exists()
                ? new String(Files.readAllBytes(songList.toPath()), StandardCharsets.UTF_8).trim().split("\n")
                : new String[] { "" };
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::serveFile);
        server.createContext("/stream", this::serveStream);
        server.createContext("/7.html", this::serveStatus);
        server.setExecutor(threads);
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        threads.shutdownNow();
    }

    /** Takes the stream off the air (or back on), as its status page then reports. */
    public synchronized void setOnline(boolean online) {
        this.online = online;
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(files, exchange.getRequestURI().getPath()).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(files.getCanonicalPath())) {
            reply(exchange, 404, "not found\n".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".m3u") ? "audio/x-mpegurl" : name.endsWith(".pls") ? "audio/x-scpls"
                : name.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
        reply(exchange, 200, Files.readAllBytes(file.toPath()), type);
    }

    /**
     * Sends the stream in one-second blocks of silence at the station's bitrate while the client
     * reads, up to the length it asks for with ?seconds= (ten by default). Each open connection
     * counts as a listener, and each new song starts with a new connection.
     */
    private void serveStream(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        int seconds = query != null && query.startsWith("seconds=") ? Integer.parseInt(query.substring(8)) : 10;
        synchronized (this) {
            if (!online || currentListeners >= MAX_LISTENERS) {
                reply(exchange, 503, "stream unavailable\n".getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            currentListeners++;
            peakListeners = Math.max(peakListeners, currentListeners);
            uniqueListeners.add(exchange.getRemoteAddress().getAddress().getHostAddress());
            // The song moves on with each new connection in this stub, whereas a real station's
            // song title changes as its playlist plays, whatever the listeners do.
            songIndex = (songIndex + 1) % songs.length;
        }
        try {
            exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
            exchange.getResponseHeaders().set("icy-br", String.valueOf(BITRATE_KBPS));
            exchange.sendResponseHeaders(200, 0);
            // The blocks are all zero bytes sent as audio/mpeg, not encoded audio frames as a real
            // station sends.
            byte[] block = new byte[BITRATE_KBPS * 1000 / 8];
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < seconds; i++) {
                    out.write(block);
                    out.flush();
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } catch (IOException e) {
            // The listener hung up.
        } finally {
            synchronized (this) {
                currentListeners--;
            }
        }
    }

    /**
     * The station's status line, in the order stations report it: current listeners, stream
     * status (1 on air, 0 off), peak listeners, max listeners, unique listeners, bitrate, song
     * title.
     */
    private void serveStatus(HttpExchange exchange) throws IOException {
        String line;
        synchronized (this) {
            line = currentListeners + "," + (online ? 1 : 0) + "," + peakListeners + "," + MAX_LISTENERS + ","
                    + uniqueListeners.size() + "," + BITRATE_KBPS + "," + (online ? songs[songIndex] : "");
        }
        reply(exchange, 200, ("<html><body>" + line + "</body></html>").getBytes(StandardCharsets.UTF_8), "text/html");
    }

    private static void reply(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(code, -1);
        } else {
            exchange.sendResponseHeaders(code, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File files = new File(args.length > 1 ? args[1] : "stubs/files");
        new StubServer(port, files).start();
        System.out.println("stub server on http://localhost:" + port + "/ serving " + files.getAbsolutePath());
    }
}
