/*
 * A stand-in for the site the app calls, which can't be reached from here. It serves only the four
 * requests the app makes (the sign-in page, the sign-in post, the posts page and the message post)
 * from its own state: the users and first messages of a data file, the sessions it hands out and
 * the messages posted to it.
 *
 * Run: java stubs/SiteServer.java PORT DATAFILE  (port 0 picks a free one; the bound port is printed)
 *
 * The data file has one tab-separated record a line ('#' starts a comment):
 *   user     email  password  name  chumber  mood
 *   message  email  flag      time  text          (oldest first; "\n" in the text is a line break)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SiteServer {

  /** The colours of the flags, in the order of color_flags_titles: flag 1 is the first. */
  static final String[] FLAG_COLORS = { "#FF6060", "#FFA040", "#FFE040", "#60D060", "#60A0FF", "#C080FF" };

  static class User {
    String email, password, name, chumber, mood;
  }

  static class Message {
    User user;
    int flag;
    String time, text;
  }

  static class Session {
    String token;
    User user;
  }

  static final List<User> users = new ArrayList<>();
  static final List<Message> messages = new ArrayList<>();
  static final Map<String, Session> sessions = new HashMap<>();
  static final SecureRandom random = new SecureRandom();

  public static void main(String[] args) throws IOException {
    for (String line : Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8)) {
      String[] f = line.split("\t");
      if (f[0].equals("user")) {
        User user = new User();
        user.email = f[1];
        user.password = f[2];
        user.name = f[3];
        user.chumber = f[4];
        user.mood = f[5];
        users.add(user);
      }
      else if (f[0].equals("message")) {
        addMessage(findUser(f[1]), Integer.parseInt(f[2]), f[3], f[4].replace("\\n", "\n"));
      }
    }

    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
    server.createContext("/", SiteServer::handle);
    server.start();
    System.out.println("SiteServer listening on http://127.0.0.1:" + server.getAddress().getPort());
  }

  static synchronized void handle(HttpExchange exchange) throws IOException {
    String method = exchange.getRequestMethod();
    String path = exchange.getRequestURI().getPath();
    Session session = session(exchange);

    if (path.equals("/users/sign_in") && method.equals("GET")) {
      session.token = newId();
      send(exchange, 200, "<!DOCTYPE html>\n<html>\n<head>\n<title>Chum in</title>\n"
          + "<meta name=\"csrf-token\" content=\"" + session.token + "\" />\n</head>\n<body>\n"
          + "<form action=\"/users/sign_in\" method=\"post\">\n</form>\n</body>\n</html>\n");
    }
    else if (path.equals("/users/sign_in") && method.equals("POST")) {
      Map<String, String> form = readMultipart(exchange);
      User user = findUser(form.get("user[email]"));
      if (session.token == null || !session.token.equals(form.get("authenticity_token"))) {
        send(exchange, 422, "Invalid authenticity token\n");
      }
      else if (user == null || !user.password.equals(form.get("user[password]"))) {
        send(exchange, 401, "Invalid email or password\n");
      }
      else {
        session.user = user;
        redirect(exchange, 303, "/");
      }
    }
    else if (path.equals("/") && method.equals("GET")) {
      if (session.user == null) {
        redirect(exchange, 302, "/users/sign_in");
      }
      else {
        send(exchange, 200, postsPage(session.user));
      }
    }
    else if (path.equals("/messages") && method.equals("POST")) {
      Map<String, String> form = readMultipart(exchange);
      User user = userById(form.get("message[user_id]"));
      int flag = parseFlag(form.get("message[flag_id]"));
      String text = form.get("message[content]");
      if (session.user == null || session.token == null || !session.token.equals(form.get("authenticity_token"))
          || user == null || flag == 0 || text == null || text.equals("")) {
        send(exchange, 422, "Message not posted\n");
      }
      else {
        addMessage(user, flag, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), text);
        redirect(exchange, 303, "/");
      }
    }
    else {
      send(exchange, 404, "Not found\n");
    }
  }

  static String postsPage(User user) {
    StringBuilder page = new StringBuilder("<!DOCTYPE html>\n<html>\n<head>\n<title>Posts</title>\n</head>\n<body>\n");
    for (int i = messages.size() - 1; i >= 0; i--) {
      Message message = messages.get(i);
      page.append("<div class=\"status_update\">\n")
          .append("<div class=\"user info\" style=\"background-color: ").append(FLAG_COLORS[message.flag - 1]).append(";\">\n")
          .append("<span class=\"name\">").append(escape(message.user.name)).append("</span>\n")
          .append("<span class=\"chumber\">Chumber:").append(escape(message.user.chumber)).append("</span>\n")
          .append("<span class=\"mood\">").append(escape(message.user.mood)).append("</span>\n")
          .append("</div>\n")
          .append("<div class=\"content\">").append(escape(message.text)).append("</div>\n")
          .append("<span class=\"posted_at\">").append(escape(message.time)).append("</span>\n")
          .append("</div>\n");
    }
    int lastFlag = 1;
    for (Message message : messages) {
      if (message.user == user) {
        lastFlag = message.flag;
      }
    }
    page.append("<form action=\"/messages\" method=\"post\">\n")
        .append("<input type=\"hidden\" name=\"message[user_id]\" value=\"").append(users.indexOf(user) + 1).append("\" />\n")
        .append("<input type=\"hidden\" name=\"message[flag_id]\" value=\"").append(lastFlag).append("\" />\n")
        .append("</form>\n</body>\n</html>\n");
    return page.toString();
  }

  static void addMessage(User user, int flag, String time, String text) {
    Message message = new Message();
    message.user = user;
    message.flag = flag;
    message.time = time;
    message.text = text;
    messages.add(message);
  }

  static User findUser(String email) {
    for (User user : users) {
      if (user.email.equals(email)) {
        return user;
      }
    }
    return null;
  }

  static User userById(String id) {
    try {
      return users.get(Integer.parseInt(id) - 1);
    }
    catch (RuntimeException e) {
      return null;
    }
  }

  /** Gives 0 for anything but the id of a flag. */
  static int parseFlag(String id) {
    try {
      int flag = Integer.parseInt(id);
      return flag >= 1 && flag <= FLAG_COLORS.length ? flag : 0;
    }
    catch (RuntimeException e) {
      return 0;
    }
  }

  /** The session named by the request's cookie, or a new one that the answer's cookie names. */
  static Session session(HttpExchange exchange) {
    String cookies = exchange.getRequestHeaders().getFirst("Cookie");
    if (cookies != null) {
      for (String cookie : cookies.split(";")) {
        String[] pair = cookie.trim().split("=", 2);
        if (pair[0].equals("_session") && pair.length == 2 && sessions.containsKey(pair[1])) {
          return sessions.get(pair[1]);
        }
      }
    }
    String id = newId();
    Session session = new Session();
    sessions.put(id, session);
    exchange.getResponseHeaders().add("Set-Cookie", "_session=" + id + "; path=/");
    return session;
  }

  static String newId() {
    byte[] bytes = new byte[24];
    random.nextBytes(bytes);
    StringBuilder id = new StringBuilder();
    for (byte b : bytes) {
      id.append(String.format("%02x", b));
    }
    return id.toString();
  }

  /** Reads a multipart/form-data body into its fields' names and texts. */
  static Map<String, String> readMultipart(HttpExchange exchange) throws IOException {
    Map<String, String> form = new HashMap<>();
    String type = exchange.getRequestHeaders().getFirst("Content-Type");
    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
    if (type == null || !type.contains("boundary=")) {
      return form;
    }
    String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
    for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
      int headersEnd = part.indexOf("\r\n\r\n");
      int nameStart = part.indexOf("name=\"");
      if (headersEnd < 0 || nameStart < 0 || nameStart > headersEnd) {
        continue;
      }
      String name = part.substring(nameStart + 6, part.indexOf('"', nameStart + 6));
      String value = part.substring(headersEnd + 4);
      if (value.endsWith("\r\n")) {
        value = value.substring(0, value.length() - 2);
      }
      form.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
    }
    return form;
  }

  static String escape(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  static void redirect(HttpExchange exchange, int status, String location) throws IOException {
    exchange.getResponseHeaders().add("Location", location);
    send(exchange, status, "");
  }

  static void send(HttpExchange exchange, int status, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
    exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

}
