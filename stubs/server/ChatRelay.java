/*
 * Stand-in for the chat server that com.jalsaren.service.MessageService connects to (the login reply's
 * chatIp/chatPort): a TCP relay on 127.0.0.1 speaking MessageService's protocol, one JSON object a line in UTF-8.
 * The first line {"type":"login","id":"#sessionid#groupUuid"} joins the session's member to the group (an unknown
 * session or group closes the connection); the relay pushes the group's newest stored messages (a page of them) as
 * "history" lines, newest first with flag 1 on the last, then greets with one line. Each text, picture or voice is kept in
 * the API stand-in's chatMessages (dirApiHistoryMessage) and sent to every connected member of the group, the sender
 * too (MessageService shows what it sent from that echo). Started and stopped with ApiServer.
 */
package server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static server.ApiServer.str;

public class ChatRelay {

	private final ApiServer api;
	private final ServerSocket server;
	private final List<Client> clients = new CopyOnWriteArrayList<Client>();

	ChatRelay(ApiServer api, int port) throws IOException {
		this.api = api;
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		daemon(this::accept);
	}

	public int port() {
		return server.getLocalPort();
	}

	public void stop() {
		try {
			server.close();
		} catch (IOException ignored) {
		}
		for (Client c : clients) {
			c.close();
		}
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "chat-relay");
		t.setDaemon(true);
		t.start();
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Client c = new Client(server.accept());
				daemon(c::run);
			} catch (IOException e) {
				return;
			}
		}
	}

	private class Client {
		private final Socket socket;
		private JsonObject member, group;

		Client(Socket socket) {
			this.socket = socket;
		}

		void run() {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				if (!login(parse(in.readLine()))) {
					return;
				}
				clients.add(this);
				List<JsonObject> recent;
				synchronized (api) {
					recent = ChatActions.history(api, group);
				}
				recent.sort((a, b) -> Long.compare(b.get("pageTime").getAsLong(), a.get("pageTime").getAsLong()));
				recent = recent.subList(0, Math.min(recent.size(), ApiServer.PAGE_SIZE));
				for (int i = 0; i < recent.size(); i++) {
					recent.get(i).addProperty("type", "history");
					recent.get(i).addProperty("flag", i == recent.size() - 1 ? 1 : 0);
					send(recent.get(i));
				}
				JsonObject hello = new JsonObject();
				hello.addProperty("type", "msg");
				hello.addProperty("msgType", 1);
				hello.addProperty("send_person", "系统消息");
				SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				fmt.setTimeZone(TimeZone.getTimeZone("GMT+8"));
				hello.addProperty("send_date", fmt.format(new Date()));
				hello.addProperty("send_ctn", "欢迎进入" + str(group, "name"));
				send(hello);
				String line;
				while ((line = in.readLine()) != null) {
					JsonObject o = parse(line);
					if (o != null && "quit".equals(str(o, "type"))) {
						break;
					}
					JsonObject msg = null;
					try {
						msg = o == null ? null : keep(o);
					} catch (RuntimeException e) { // bad data or recordTime: the line is dropped
					}
					if (msg != null) {
						relay(msg);
					}
				}
			} catch (IOException ignored) {
				// the member went away
			} finally {
				clients.remove(this);
				close();
			}
		}

		/** Finds the member by the id's sessionid and the group by its uuid. */
		private boolean login(JsonObject o) {
			String[] id = o == null || str(o, "id") == null ? new String[0] : str(o, "id").split("#");
			if (!"login".equals(str(o, "type")) || id.length != 3) {
				return false;
			}
			synchronized (api) {
				member = api.member(id[1]);
				group = api.find("chatGroups", "uuid", id[2]);
				if (member == null || group == null || !ChatActions.isMember(group, member)) {
					return false;
				}
				ChatActions.markRead(api, group, member);
				return true;
			}
		}

		/** Keeps a text, picture or voice message; null for an empty or unknown one. */
		private JsonObject keep(JsonObject o) {
			String type = str(o, "type");
			String text = str(o, "send_ctn");
			byte[] data = o.has("data") ? Base64.getDecoder().decode(str(o, "data")) : new byte[0];
			synchronized (api) {
				if ("text".equals(type) && text != null && !text.trim().isEmpty()) {
					JsonObject msg = ChatActions.add(api, group, member, 1);
					msg.addProperty("send_ctn", text);
					return msg;
				}
				if (!("picture".equals(type) || "voice".equals(type)) || data.length == 0) {
					return null;
				}
				String name = String.valueOf(str(o, "name")).toLowerCase();
				String ext = "voice".equals(type) ? "wav" : name.endsWith(".png") ? "png" : "jpg";
				JsonObject msg = ChatActions.add(api, group, member, "voice".equals(type) ? 3 : 2);
				msg.addProperty("record_path", api.keepImage(data, ext));
				if ("voice".equals(type)) {
					msg.addProperty("recordTime", o.get("recordTime").getAsLong());
				}
				return msg;
			}
		}

		/** Sends the message to the group's connected members; they have read it. */
		private void relay(JsonObject msg) {
			JsonObject line;
			synchronized (api) {
				line = ChatActions.view(api, msg);
			}
			line.addProperty("type", "msg");
			for (Client c : clients) {
				if (c.group == group) {
					synchronized (api) {
						ChatActions.markRead(api, group, c.member);
					}
					c.send(line);
				}
			}
		}

		private synchronized void send(JsonObject line) {
			try {
				OutputStream out = socket.getOutputStream();
				out.write((line.toString() + "\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		private JsonObject parse(String line) {
			try {
				return line == null ? null : JsonParser.parseString(line).getAsJsonObject();
			} catch (RuntimeException e) {
				return null;
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}
}
