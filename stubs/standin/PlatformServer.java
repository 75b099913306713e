// Stand-in platform server (not the platform's code): answers the platform's action URL
// (.../palmMobileAPI.action, by functionCode), the Pgyer version URL and the files under
// http://platform.example/learning/files/ from the seed data in Store. It listens on
// 127.0.0.1 and is reached through the JVM's proxy setting (startAsProxy), so the app's
// absolute URLs stay as they are; it routes by the request path.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServer {

	/** The function areas; a new area is one more entry here. */
	private static Area[] areas() {
		return new Area[] {
				new IndexFunctions(),
				new UserFunctions(),
				new NoticeFunctions(),
				new SelfFunctions(),
				new NoteFunctions(),
				new ServiceFunctions(),
				new StudyFunctions(),
				new HomeworkFunctions(),
		};
	}

	private static final String FILES_PATH = "/learning/files/";

	private final Store data;
	private final Map<String, Area.Function> functions = new HashMap<String, Area.Function>();
	private HttpServer server;
	private ExecutorService executor;

	/** A server on the seed file named by standin.seed (default stubs/standin/seed.json). */
	public PlatformServer() throws IOException, JSONException {
		this(new Store());
	}

	public PlatformServer(Store data) {
		this.data = data;
		for (Area area : areas()) {
			area.install(data, functions);
		}
	}

	/** Starts a server on the seed data and makes the JVM's HTTP go through it. */
	public static PlatformServer startAsProxy(int port) throws IOException, JSONException {
		PlatformServer server = new PlatformServer();
		int bound = server.start(port);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(bound));
		return server;
	}

	/** Listens on 127.0.0.1 (port 0: any free port); returns the port. */
	public synchronized int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r, "PlatformServer");
			thread.setDaemon(true);
			return thread;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public synchronized int getPort() {
		return server == null ? -1 : server.getAddress().getPort();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	/** The data the server answers from (changed by the requests). */
	public Store getData() {
		return data;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.endsWith("/palmMobileAPI.action")) {
				send(exchange, 200, action(read(exchange)));
			} else if (path.endsWith("/apiv1/app/viewGroup")) {
				JSONObject json = new JSONObject();
				json.put("code", 0);
				json.put("message", "");
				json.put("data", data.list("appVersions"));
				send(exchange, 200, Reply.json(json));
			} else if (path.endsWith("/apiv1/app/install")) {
				send(exchange, 200, Reply.html("<html><body><p>安装新版本</p></body></html>"));
			} else if (path.startsWith(FILES_PATH)) {
				file(exchange, path.substring(FILES_PATH.length()));
			} else {
				send(exchange, 404, Reply.html("not found"));
			}
		} catch (Exception e) {
			send(exchange, 500, Reply.html(String.valueOf(e)));
		} finally {
			exchange.close();
		}
	}

	private FormBody read(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		return FormBody.parse(exchange.getRequestHeaders().getFirst("Content-Type"), body,
				exchange.getRequestURI().getRawQuery());
	}

	private Reply action(FormBody form) {
		Area.Function function = functions.get(form.get("functionCode", ""));
		if (function == null) {
			return Reply.fail("未知的功能码：" + form.get("functionCode"));
		}
		synchronized (data) {
			try {
				return function.answer(form);
			} catch (Exception e) {
				return Reply.error("服务异常：" + e);
			}
		}
	}

	private void file(HttpExchange exchange, String path) throws IOException {
		byte[] bytes = data.upload(path);
		String type = "application/octet-stream";
		if (path.endsWith(".png")) {
			type = "image/png";
		} else if (path.endsWith(".mp4")) {
			type = "video/mp4";
		} else if (path.endsWith(".pdf")) {
			type = "application/pdf";
		}
		if (bytes == null) {
			File file = new File(data.filesDir, path);
			if (path.contains("..") || !file.isFile()) {
				send(exchange, 404, Reply.html("not found"));
				return;
			}
			bytes = Files.readAllBytes(file.toPath());
		}
		write(exchange, 200, type, bytes);
	}

	private static void send(HttpExchange exchange, int status, Reply reply) throws IOException {
		write(exchange, status, reply.contentType, reply.body);
	}

	private static void write(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(exchange.getRequestMethod());
		exchange.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
		if (!head && body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}
}
