// Backend replacement (stubs/server), standing in for the app's backend: the server itself: HTTPS and HTTP listeners and routing.
package com.talmera.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.jar.JarEntry;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The backend replacement: stands in for the app's own backend (every api.*.example host and api.talmera.com,
 * HTTPS on 127.0.0.1:443) and for the Google web calls (maps.googleapis.com, maps.google.com, HTTP on
 * 127.0.0.1:80), and for the web pages of the link hosts (LinkApi, both ports). stubs/server/hosts points those
 * names here, stubs/server/stub.p12 is the certificate.
 * All state lives in memory in one {@link Store}.
 *
 * Adding an endpoint area: write stubs/server/com/talmera/stub/XxxApi.java (any name ending in "Api") as
 *   final class XxxApi implements StubServer.Area {
 *       public void register() {
 *           StubServer.route("/feed/list", (r, s) -> { ... return "text" or Json.write(list) or png bytes; });
 *       }
 *   }
 * Nothing else to edit: every *Api class of this package is found and registered when the server starts.
 * Each endpoint gets the parsed {@link Request} and the Store, runs while holding
 * the Store's lock, and answers a String (plain text or JSON, UTF-8) or a byte[] (PNG).
 * A path ending in "/" is a prefix route (photo paths); otherwise the path must match exactly. A route that
 * starts with a host ("link.example/") answers that host only, before the routes of any host.
 *
 * Start: tests call {@link #ensureStarted()} (or use {@link StubServerRule}); a run uses {@link #main}.
 */
public final class StubServer {

	public interface Area {
		void register();
	}

	public interface Endpoint {
		/** @return a String (text or JSON) or a byte[] (PNG) */
		Object handle(Request r, Store s) throws Exception;
	}

	private static final Map<String, Endpoint> ROUTES = new HashMap<String, Endpoint>();
	private static volatile Store store = new Store();
	private static boolean areasLoaded;

	// JVM-wide listeners. Robolectric loads its own copy of this class in each sandbox, so only the fields of
	// the copy in the system class loader are used (see root()); whichever copy called ensureStarted() last
	// serves the requests with its own routes and Store.
	private static HttpServer[] listeners;
	private static Object owner;

	private static final HttpHandler DISPATCHER = new HttpHandler() {
		public void handle(HttpExchange ex) {
			dispatch(ex);
		}
	};

	private StubServer() {
	}

	/** Registers one endpoint path; called from the areas' register(). */
	public static void route(String path, Endpoint endpoint) {
		if (ROUTES.put(path, endpoint) != null) {
			System.out.println("[stub] " + path + " is routed twice; the later area wins");
		}
	}

	/** The state this server answers from. */
	public static Store store() {
		ensureStarted();
		return store;
	}

	/** Drops all state: the server answers from a new, empty Store. */
	public static void reset() {
		ensureStarted();
		store = new Store();
	}

	/** Starts the listeners once per JVM (ports 443 and 80 on 127.0.0.1) and makes this copy serve them. */
	public static void ensureStarted() {
		synchronized (StubServer.class) {
			if (!areasLoaded) {
				for (String name : areaNames()) {
					try {
						Class<?> c = Class.forName(StubServer.class.getPackage().getName() + "." + name, true, StubServer.class.getClassLoader());
						Constructor<?> constructor = c.getDeclaredConstructor();
						constructor.setAccessible(true);
						((Area) constructor.newInstance()).register();
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(name, e);
					}
				}
				areasLoaded = true;
			}
		}
		Class<?> root = root();
		synchronized (root) {
			try {
				Field listenersField = root.getDeclaredField("listeners");
				Field ownerField = root.getDeclaredField("owner");
				listenersField.setAccessible(true);
				ownerField.setAccessible(true);
				HttpServer[] servers = (HttpServer[]) listenersField.get(null);
				if (servers == null) {
					servers = open();
					listenersField.set(null, servers);
				}
				if (ownerField.get(null) != DISPATCHER) {
					for (HttpServer server : servers) {
						try {
							server.removeContext("/");
						} catch (IllegalArgumentException e) {
							// not created yet
						}
						server.createContext("/", DISPATCHER);
					}
					ownerField.set(null, DISPATCHER);
				}
			} catch (Exception e) {
				throw new IllegalStateException("stub server did not start", e);
			}
		}
	}

	/** Simple names of the *Api classes beside this one (a folder or a jar). */
	private static Set<String> areaNames() {
		Set<String> names = new TreeSet<String>();
		try {
			URL self = StubServer.class.getResource("StubServer.class");
			if (self.getProtocol().equals("jar")) {
				JarURLConnection connection = (JarURLConnection) self.openConnection();
				String folder = connection.getEntryName().substring(0, connection.getEntryName().lastIndexOf('/') + 1);
				for (Enumeration<JarEntry> e = connection.getJarFile().entries(); e.hasMoreElements();) {
					String entry = e.nextElement().getName();
					if (entry.startsWith(folder) && entry.indexOf('/', folder.length()) < 0) {
						names.add(entry.substring(folder.length()));
					}
				}
			} else {
				for (String file : new File(self.toURI()).getParentFile().list()) {
					names.add(file);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot list the endpoint areas", e);
		}
		Set<String> areas = new TreeSet<String>();
		for (String name : names) {
			if (name.endsWith("Api.class") && name.indexOf('$') < 0) {
				areas.add(name.substring(0, name.length() - ".class".length()));
			}
		}
		return areas;
	}

	private static Class<?> root() {
		try {
			return Class.forName(StubServer.class.getName(), false, ClassLoader.getSystemClassLoader());
		} catch (ClassNotFoundException e) {
			return StubServer.class;
		}
	}

	/** The folder of hosts, stub.p12 and places.tsv: beside -Djdk.net.hosts.file, else stubs/server. */
	static File dir() {
		String hosts = System.getProperty("jdk.net.hosts.file");
		if (hosts != null && new File(hosts).getParentFile() != null) {
			return new File(hosts).getParentFile();
		}
		return new File("stubs/server");
	}

	private static HttpServer[] open() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(new File(dir(), "stub.p12"));
		try {
			keyStore.load(in, "changeit".toCharArray());
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, "changeit".toCharArray());
		// The first provider's TLS: under Robolectric that is Conscrypt, whose EC the JDK's TLS cannot use then.
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		InetAddress local = InetAddress.getByAddress("localhost", new byte[] { 127, 0, 0, 1 });
		HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		HttpServer http = HttpServer.create(new InetSocketAddress(local, 80), 50);
		for (HttpServer server : new HttpServer[] { https, http }) {
			server.setExecutor(Executors.newCachedThreadPool(runnable -> {
				Thread t = new Thread(runnable, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			server.start();
		}
		System.out.println("[stub] listening on https://127.0.0.1:443 and http://127.0.0.1:80");
		return new HttpServer[] { https, http };
	}

	private static Endpoint find(String path) {
		Endpoint endpoint = ROUTES.get(path);
		if (endpoint != null) {
			return endpoint;
		}
		String best = null;
		for (String key : ROUTES.keySet()) {
			if (key.endsWith("/") && path.startsWith(key) && (best == null || key.length() > best.length())) {
				best = key;
			}
		}
		return best == null ? null : ROUTES.get(best);
	}

	private static void dispatch(HttpExchange ex) {
		int status = 200;
		Object reply;
		String line = ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI();
		try {
			Request request = new Request(ex);
			line = request.method + " " + request.host + request.path + " " + request.params;
			Endpoint endpoint = find(request.host + request.path);
			if (endpoint == null) {
				endpoint = find(request.path);
			}
			if (endpoint == null) {
				status = 404;
				reply = "Not found";
			} else {
				Store s = store;
				synchronized (s) {
					if (s.failingPaths.contains(request.path)) {
						status = 500;
						reply = "failing on purpose";
					} else {
						reply = endpoint.handle(request, s);
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
			status = 500;
			reply = t.toString();
		}
		try {
			byte[] bytes;
			String type;
			if (reply instanceof byte[]) {
				bytes = (byte[]) reply;
				type = "image/png";
				System.out.println("[stub] " + line + " -> " + status + " png " + bytes.length + " bytes");
			} else {
				String text = String.valueOf(reply);
				bytes = text.getBytes(StandardCharsets.UTF_8);
				type = text.startsWith("[") || text.startsWith("{") ? "application/json; charset=utf-8"
						: text.startsWith("<html") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
				System.out.println("[stub] " + line + " -> " + status + " " + (text.length() > 300 ? text.substring(0, 300) + "…" : text));
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			OutputStream out = ex.getResponseBody();
			out.write(bytes);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	/** README start command: as root, from the project folder, after mvn test-compile:
	 *  java -Djdk.net.hosts.file=stubs/server/hosts -cp target/test-classes com.talmera.stub.StubServer */
	public static void main(String[] args) throws Exception {
		ensureStarted();
		System.out.println("[stub] serving from " + dir().getAbsolutePath() + "; stop with Ctrl-C");
		Thread.currentThread().join();
	}
}
