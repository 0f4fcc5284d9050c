/*
 * Sends GET and POST requests to the base URL in the lanbefen.server system property, read on each
 * call with localhost:8080 as default, and returns the whole reply as UTF-8 text.
 */
package com.lanbefen.app;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Requests to the LanbeFen server at the "lanbefen.server" system property.
 */
public class HttpHelper {

	private static HttpURLConnection open(String path) throws IOException {
		String server = System.getProperty("lanbefen.server", "http://localhost:8080/");
		return (HttpURLConnection) new URL(server + path).openConnection();
	}

	public static String httpGet(String path) throws IOException {
		// The \A delimiter makes next() return the entire body as one token.
		return new Scanner(open(path).getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	public static String httpPost(String path, File file) throws IOException {
		byte[] body = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		in.readFully(body);
		in.close();
		HttpURLConnection con = open(path);
		// With output enabled, HttpURLConnection sends the file bytes as a POST body.
		con.setDoOutput(true);
		con.getOutputStream().write(body);
		return new Scanner(con.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}
}
