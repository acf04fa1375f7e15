import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the game's score server at www.scores.example, which cannot be had here. It listens
 * on this machine; the game reaches it through the JVM's http.proxyHost and http.proxyPort.
 * /hof/submitscore.asp records a score (name and score from the query), and /hof/getscores.asp
 * lists every recorded score, best first, one "name TAB score" line each. Scores are kept in
 * memory only. Run: java ScoreServer PORT
 */
public final class ScoreServer {

	private final List<String> names = new ArrayList<String>();
	private final List<Integer> scores = new ArrayList<Integer>();

	public static void main(String[] args) throws IOException {
		new ScoreServer().start(Integer.parseInt(args[0]));
	}

	HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/hof/submitscore.asp", this::submit);
		server.createContext("/hof/getscores.asp", this::list);
		server.start();
		return server;
	}

	private synchronized void submit(HttpExchange exchange) throws IOException {
		String name = "";
		int score = 0;
		for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
			String[] kv = pair.split("=", 2);
			String value = URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8");
			if (kv[0].equals("name")) {
				name = value;
			} else if (kv[0].equals("score")) {
				score = Integer.parseInt(value);
			}
		}
		int at = 0;
		while (at < scores.size() && scores.get(at) >= score) {
			at++;
		}
		names.add(at, name);
		scores.add(at, score);
		answer(exchange, "OK\n");
	}

	private synchronized void list(HttpExchange exchange) throws IOException {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < names.size(); i++) {
			body.append(names.get(i)).append('\t').append(scores.get(i)).append('\n');
		}
		answer(exchange, body.toString());
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
