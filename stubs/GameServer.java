/*
 * A stand-in for the game's online server, which can't be had here: it keeps the gallery of
 * submitted outfits and their votes in memory while it runs. Start: java stubs/GameServer.java PORT
 * It answers by the request's file name, whatever folder precedes it, in the record format that
 * GameMIDlet.splitFields and splitValues read: records joined by '~', each "id^title^rating^data".
 */
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class GameServer implements HttpHandler {

    private static final class Entry {
        int id;
        String game;
        String name;
        String email;
        String data;
        int voteCount;
        int voteSum;

        int rating() {
            // the rounded mean of the votes
            return this.voteCount == 0 ? 0 : (2 * this.voteSum + this.voteCount) / (2 * this.voteCount);
        }
    }

    // newest first
    private final List<Entry> entries = new ArrayList<>();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new GameServer());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("game server stand-in on port " + server.getAddress().getPort());
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String file = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String answer;
        synchronized (this.entries) {
            answer = this.answer(file, query);
        }
        byte[] body = answer == null ? new byte[0] : answer.getBytes("UTF-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The reply to one request, or null for 404: an unknown file or entry, or an empty list. */
    private String answer(String file, Map<String, String> query) {
        String game = query.get("game");
        List<Entry> found = new ArrayList<>();
        if (file.equals("submit.aspx")) {
            Entry entry = new Entry();
            entry.id = this.entries.size() + 1;
            entry.game = game;
            entry.name = query.get("name");
            entry.email = query.get("email");
            entry.data = query.get("data");
            this.entries.add(0, entry);
            return String.valueOf(entry.id);
        } else if (file.equals("rate.aspx")) {
            for (Entry entry : this.entries) {
                if (String.valueOf(entry.id).equals(query.get("id"))) {
                    entry.voteCount++;
                    entry.voteSum += Integer.parseInt(query.get("rate"));
                    return entry.rating() + ",";
                }
            }
            return null;
        } else if (file.equals("record.aspx")) {
            for (Entry entry : this.entries) {
                if (entry.game.equals(game)) {
                    found.add(entry);
                }
            }
            if ("1".equals(query.get("t"))) {
                found.sort((a, b) -> b.rating() - a.rating());
            }
        } else if (file.equals("myrecord.aspx")) {
            for (Entry entry : this.entries) {
                if (entry.game.equals(game) && entry.name.equals(query.get("name")) && entry.email.equals(query.get("email"))) {
                    found.add(entry);
                }
            }
        } else if (file.equals("search.aspx")) {
            for (Entry entry : this.entries) {
                if (entry.game.equals(game) && entry.name.indexOf(query.get("name")) != -1) {
                    found.add(entry);
                }
            }
        }
        StringBuilder list = new StringBuilder();
        for (Entry entry : found) {
            if (list.length() > 0) {
                list.append('~');
            }
            list.append(entry.id).append('^').append(entry.name).append('^').append(entry.rating()).append('^').append(entry.data);
        }
        return list.length() == 0 ? null : list.toString();
    }

    private static Map<String, String> parse(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals != -1) {
                    query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }
}
