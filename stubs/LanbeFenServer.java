// Stand-in for the LanbeFen backend, which can't be had here: the API that the app calls, with its
// state in memory. JDK only; start it with `java stubs/LanbeFenServer.java 8080`.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;

public class LanbeFenServer {

	private static final Map<String, String> passwords = new HashMap<>(), owners = new HashMap<>();
	private static final Map<String, List<String>> voicemails = new HashMap<>();
	private static final Map<String, byte[]> greetings = new HashMap<>();

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
		server.createContext("/", LanbeFenServer::handle);
		server.start();
	}

	private static String quote(String value) {
		return "\"" + value + "\"";
	}

	private static String error(String message) {
		return "{\"error\":" + quote(message) + "}";
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		String email = query.get("email"), number = query.get("number"), area = query.get("areaCode");
		List<String> left = voicemails.computeIfAbsent(number, n -> new ArrayList<>());
		String reply = error("");
		switch (exchange.getRequestURI().getPath()) {
		case "/searchNumbers.php":
			List<String> free = new ArrayList<>();
			for (int i = 100; i < 200 && free.size() < 3; i++)
				if (!owners.containsKey("+1" + area + "5550" + i))
					free.add(quote("+1" + area + "5550" + i));
			reply = area.matches("\\d{3}") ? free.toString() : error("Area code must be 3 digits");
			break;
		case "/buyNumber.php":
			if (!owners.getOrDefault(number, email).equals(email)) {
				reply = error("That number is taken");
				break;
			}
			owners.put(number, email);
			passwords.put(email, query.get("password"));
			break;
		case "/token.php":
			reply = error("Wrong email or password");
			if (Objects.equals(query.get("password"), passwords.get(email)))
				for (Map.Entry<String, String> owned : owners.entrySet())
					if (owned.getValue().equals(email))
						reply = "{\"token\":" + quote("client:" + owned.getKey()) + "}";
			break;
		case "/getVoicemails.php":
			reply = left.toString();
			break;
		case "/deleteVoicemail.php":
			String url = quote(query.get("url"));
			if (!left.removeIf(voicemail -> voicemail.endsWith(":" + url + "}")))
				reply = error("No such voicemail");
			break;
		case "/uploadGreeting.php":
			greetings.put(number, exchange.getRequestBody().readAllBytes());
			reply = error("Greeting saved (" + greetings.get(number).length + " bytes)");
			break;
		case "/resetPassword.php":
			reply = error((passwords.containsKey(email) ? "Password reset sent to " : "No account for ") + email);
			break;
		case "/voicemail.php":
			String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			voicemails.computeIfAbsent(query.get("To"), n -> new ArrayList<>()).add("{\"dateCreatedx\":"
					+ quote(date) + ",\"VoiceMails\":" + quote(query.get("RecordingUrl")) + "}");
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
