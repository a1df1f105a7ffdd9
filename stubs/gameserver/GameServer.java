// 替身：游戏服务器。在 127.0.0.1 上提供 /AliPay（8810 端口，生成订单）和 /bindAccountCardID（8001 端口，实名绑定）。
package gameserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

public class GameServer {

	private final Map<String, String> boundAccounts = new ConcurrentHashMap<>();
	private final AtomicLong orderNo = new AtomicLong(System.currentTimeMillis());
	private final HttpServer payServer;
	private final HttpServer accountServer;

	public GameServer() throws IOException {
		payServer = serve(8810, "/AliPay", query -> "out_trade_no=" + orderNo.incrementAndGet()
				+ "&total_amount=" + query.get("amount") + "&subject=" + query.get("subject"));
		accountServer = serve(8001, "/bindAccountCardID", this::bindAccountCardID);
	}

	// 只有 account：已绑定回 "姓名,身份证号"，未绑定回空；带上 cardID 和 realName：绑定
	private String bindAccountCardID(Map<String, String> query) {
		String cardID = query.get("cardID");
		String realName = query.get("realName");
		if (cardID == null && realName == null) {
			return boundAccounts.getOrDefault(query.get("account"), "");
		}
		if (realName == null || realName.isEmpty() || cardID == null || cardID.length() != 18) {
			return "{\"status\": 1}";
		}
		boundAccounts.put(query.get("account"), realName + "," + cardID);
		return "{\"status\": 0}";
	}

	private static HttpServer serve(int port, String path, Function<Map<String, String>, String> answer) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(path, exchange -> {
			Map<String, String> query = new HashMap<>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				String[] keyValue = pair.split("=", 2);
				query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
						keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
			}
			byte[] body = answer.apply(query).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public void stop() {
		payServer.stop(0);
		accountServer.stop(0);
	}

	public static void main(String[] args) throws IOException {
		new GameServer();
		System.out.println("game server stand-in on 127.0.0.1:8810 (/AliPay) and 127.0.0.1:8001 (/bindAccountCardID)");
	}
}
