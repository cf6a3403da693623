/*
 * Stand-in for the song search and download server and the update server that the code names
 * (stubs/hosts points their names at this machine). It serves the files of the folder named by the
 * setting ptz.server on port 80 (or ptz.port). The search path /x?op=12&count=1&title=TITLE$$ARTIST$$$
 * looks for "ARTIST - TITLE.*" among the files and answers in the XML form the app reads: the song's
 * address up to "music/" and the file's name in a CDATA section, or no song when there is none.
 * Run alone: java SongServer.java (with -Dptz.server=FOLDER).
 */
package com.main.ptz.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SongServer {

	public static HttpServer start(File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				serve(folder, exchange);
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private static void serve(File folder, HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		byte[] body;
		if (path.equals("/x") && query != null && query.contains("title=")) {
			String[] names = URLDecoder.decode(query.substring(query.indexOf("title=") + 6), "UTF-8").split("\\$\\$");
			String found = null;
			String[] files = folder.list();
			for (int i = 0; files != null && names.length > 1 && i < files.length; i++) {
				if (files[i].startsWith(names[1] + " - " + names[0] + ".")) {
					found = files[i];
				}
			}
			String host = exchange.getRequestHeaders().getFirst("Host");
			String xml = found == null ? "<result><count>0</count></result>"
					: "<result><count>1</count><url><encode><![CDATA[http://" + host + "/music/]]></encode>"
					+ "<decode><![CDATA[" + URLEncoder.encode(found, "UTF-8").replace("+", "%20") + "]]></decode></url></result>";
			body = xml.getBytes(StandardCharsets.UTF_8);
		} else {
			File file = new File(folder, new File(path).getName());
			if (!file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			body = Files.readAllBytes(file.toPath());
		}
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		start(new File(System.getProperty("ptz.server", ".")), Integer.getInteger("ptz.port", 80));
	}
}
