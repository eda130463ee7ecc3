// Backend replacement (stubs/server), standing in for the app's backend: one request's method, host, path and parameters.
package com.talmera.stub;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** One request to the stub server: the form parameters from the query string and, for an
 *  x-www-form-urlencoded POST, from the body, both decoded as UTF-8. */
public final class Request {

	public final String method;
	/** Host header without the port, e.g. api.service.example */
	public final String host;
	public final String path;
	public final Headers headers;
	public final byte[] body;
	public final Map<String, String> params = new LinkedHashMap<String, String>();

	Request(HttpExchange ex) throws Exception {
		method = ex.getRequestMethod();
		String h = ex.getRequestHeaders().getFirst("Host");
		host = h == null ? "" : h.replaceFirst(":\\d+$", "");
		path = ex.getRequestURI().getRawPath();
		headers = ex.getRequestHeaders();
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		body = out.toByteArray();
		parse(ex.getRequestURI().getRawQuery());
		String type = headers.getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(body, StandardCharsets.UTF_8));
		}
	}

	private void parse(String form) {
		if (form == null || form.length() == 0) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(name), decode(value));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			// the app sends some values unescaped; keep those as they came
			return s;
		}
	}

	/** The parameter, or null when it was not sent. */
	public String param(String name) {
		return params.get(name);
	}

	public String param(String name, String otherwise) {
		String value = params.get(name);
		return value == null ? otherwise : value;
	}

	/** The parameter as a number, or otherwise when it is missing or not a number (e.g. "null"). */
	public int intParam(String name, int otherwise) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (Exception e) {
			return otherwise;
		}
	}

	public double doubleParam(String name, double otherwise) {
		try {
			return Double.parseDouble(params.get(name).trim());
		} catch (Exception e) {
			return otherwise;
		}
	}
}
