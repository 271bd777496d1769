package com.iflytek;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.rules.ExternalResource;

/** A server on 127.0.0.1 for each test: it keeps each request as "METHOD uri\nbody" and answers status and answer. */
public class LocalServer extends ExternalResource {

	public volatile int status = 200;
	public volatile String answer = "ok";
	private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
	private HttpServer server;

	@Override
	protected void before() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n" + body);
			byte[] out = answer.getBytes(UTF_8);
			exchange.sendResponseHeaders(status, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** The next request, waiting up to 10 s; null if none came. */
	public String take() throws InterruptedException {
		return requests.poll(10, TimeUnit.SECONDS);
	}

	@Override
	protected void after() {
		server.stop(0);
	}
}
