package com.TordaRo.I_LifeAalborg.host;

import com.TordaRo.I_LifeAalborg.global.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The local Parse Server (stubs/parse-server) seen through its REST API with the master key:
 * seeds the data that no screen can write first, reads back what the app wrote, and reads the
 * pushes its push adapter recorded.
 */
public class Backend {

	public static final String URL = "http://127.0.0.1:1337/parse";
	static final String MASTER_KEY = System.getenv().getOrDefault("PARSE_MASTER_KEY", "local-master-key");
	static final File PUSH_LOG = new File(System.getenv().getOrDefault("PUSH_LOG", "stubs/parse-server/files/pushes.jsonl"));
	private static final String[] OPERATIONS = { "find", "count", "get", "create", "update", "delete", "addField" };
	private static final java.util.Set<String> denied = new java.util.HashSet<String>();

	/** Empties the app's tables, the installations and the push log, and lifts every deny. */
	public static void reset() throws Exception {
		for (String table : denied) {
			request("PUT", "/schemas/" + table, "application/json", permissions(table).toString().getBytes(StandardCharsets.UTF_8));
		}
		denied.clear();
		for (String table : new String[] { "UserMaster", "NewsFeeds", "EventsMaster", "ActivityMaster", "ActivityFeeds",
				"RegisteredDevice", "Configuration", "AboutUs", "MapKMLFile", "_Installation" }) {
			request("DELETE", "/purge/" + table, null, null);
		}
		PUSH_LOG.delete();
	}

	/**
	 * The server's administrator takes the given operations on a table away from the app (a
	 * class-level permission), so the app's next such request fails as a server error would.
	 */
	public static void deny(String table, String... operations) throws Exception {
		JSONObject schema = permissions(table, operations);
		try {
			request("PUT", "/schemas/" + table, "application/json", schema.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			request("POST", "/schemas/" + table, "application/json", schema.toString().getBytes(StandardCharsets.UTF_8));
		}
		denied.add(table);
	}

	private static JSONObject permissions(String table, String... withheld) throws JSONException {
		JSONObject permissions = new JSONObject().put("protectedFields", new JSONObject().put("*", new JSONArray()));
		for (String operation : OPERATIONS) {
			boolean open = !java.util.Arrays.asList(withheld).contains(operation);
			permissions.put(operation, open ? new JSONObject().put("*", true) : new JSONObject());
		}
		return new JSONObject().put("className", table).put("classLevelPermissions", permissions);
	}

	/** An ACL that lets the app read a row but not change or delete it. */
	public static JSONObject readOnly() throws JSONException {
		return new JSONObject().put("*", new JSONObject().put("read", true));
	}

	public static void delete(String table, String objectId) throws Exception {
		request("DELETE", "/classes/" + table + "/" + objectId, null, null);
	}

	public static JSONObject create(String table, JSONObject fields) throws Exception {
		JSONObject created = new JSONObject(request("POST", "/classes/" + table, "application/json", fields.toString().getBytes(StandardCharsets.UTF_8)));
		fields.put("objectId", created.getString("objectId"));
		return fields;
	}

	public static List<JSONObject> find(String table, JSONObject where) throws Exception {
		String query = where == null ? "" : "?where=" + URLEncoder.encode(where.toString(), "UTF-8");
		String path = table.equals("_Installation") ? "/installations" : "/classes/" + table;
		return list(new JSONObject(request("GET", path + query, null, null)).getJSONArray("results"));
	}

	public static JSONObject get(String table, String objectId) throws Exception {
		return new JSONObject(request("GET", "/classes/" + table + "/" + objectId, null, null));
	}

	/** A Parse date value. */
	public static JSONObject date(long millis) throws JSONException {
		java.text.SimpleDateFormat iso = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US);
		iso.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		return new JSONObject().put("__type", "Date").put("iso", iso.format(new java.util.Date(millis)));
	}

	public static JSONObject user(String name, String password) throws Exception {
		return create("UserMaster", new JSONObject().put("UserName", name).put("Password", Utils.hashPassword(password)).put("Should_Notify", true));
	}

	/** Sends a push as the app's client does, so the push adapter records it. */
	public static void clientPush(JSONObject push) throws Exception {
		request("POST", "/push", "application/json", push.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Uploads a file and gives the pointer to store in a File field. */
	public static JSONObject file(String name, byte[] data, String contentType) throws Exception {
		JSONObject saved = new JSONObject(request("POST", "/files/" + name, contentType, data));
		return new JSONObject().put("__type", "File").put("name", saved.getString("name")).put("url", saved.getString("url"));
	}

	/** The pushes recorded since the last reset, oldest first. */
	public static List<JSONObject> pushes() throws IOException, JSONException {
		List<JSONObject> pushes = new ArrayList<JSONObject>();
		if (PUSH_LOG.exists()) {
			for (String line : Files.readAllLines(PUSH_LOG.toPath())) {
				pushes.add(new JSONObject(line));
			}
		}
		return pushes;
	}

	public static byte[] download(String url) throws IOException {
		return read(new URL(url).openStream());
	}

	static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	private static String request(String method, String path, String contentType, byte[] body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(URL + path).openConnection();
		connection.setRequestMethod(method);
		connection.setRequestProperty("X-Parse-Application-Id", "YOUR_PARSE_APPLICATION_ID");
		connection.setRequestProperty("X-Parse-Master-Key", MASTER_KEY);
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", contentType);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body);
			}
		}
		int status = connection.getResponseCode();
		InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
		String text = new String(read(in), StandardCharsets.UTF_8);
		if (status >= 400) {
			throw new IOException(method + " " + path + ": " + status + " " + text);
		}
		return text;
	}

	private static byte[] read(InputStream in) throws IOException {
		try (InputStream stream = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			stream.transferTo(out);
			return out.toByteArray();
		}
	}
}
