package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the game's server, on this machine only. GET /user/me?access_token=T answers the
 * 360 user that the users file gives for T (a JSON object: token to user_me object), and 401 with
 * an error for any other token.
 * Usage: UserInfoServer USERS.json [PORT]; the port defaults to the one in qihoo_user_info_url.
 */
public class UserInfoServer {
	public static final int DEFAULT_PORT = 18090;
	
	private final HttpServer mServer;
	
	private UserInfoServer(final JSONObject users, int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/user/me", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				JSONObject user = users.optJSONObject(queryParameter(exchange, "access_token"));
				if (user == null) {
					reply(exchange, 401, "{\"error\":\"unknown access_token\"}");
				} else {
					reply(exchange, 200, user.toString());
				}
			}
		});
		mServer.start();
	}
	
	public static UserInfoServer start(String usersFile, int port) throws IOException, JSONException {
		String text = new String(Files.readAllBytes(Paths.get(usersFile)), StandardCharsets.UTF_8);
		return new UserInfoServer(new JSONObject(text), port);
	}
	
	public void stop() {
		mServer.stop(0);
	}
	
	private static String queryParameter(HttpExchange exchange, String name) {
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && pair.substring(0, eq).equals(name)) {
					return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				}
			}
		}
		return "";
	}
	
	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
	
	public static void main(String[] args) throws Exception {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
		start(args[0], port);
		System.out.println("game server stand-in on http://localhost:" + port + "/user/me, users from " + args[0]);
	}
}
