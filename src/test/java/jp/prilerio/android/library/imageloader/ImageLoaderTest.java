/*
 * Runs ImageLoader against a local HTTP server that answers by path, and checks which callback
 * fires and with what. The server serves a generated PNG whose size is written in its path, a
 * redirect to itself, a 503 and a 404. load() resets the shared result fields and runs one task.
 * It then waits for the task and idles the main looper, so the callback posted there has run
 * before the assertions read bitmap or errorCode.
 */
package jp.prilerio.android.library.imageloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

	private HttpServer server;
	private String base;
	private Bitmap bitmap;
	private int errorCode;

	@Before
	public void startImageHost() throws Exception {
		// Port 0 lets the system pick a free port; base is built from the real port only once the
		// server has started.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body = new byte[0];
			int status = 200;
			if (path.equals("/loop.png")) {
				// The handler reads base at request time, when it is already set; pointing back at
				// the same path means following the redirect never ends.
				exchange.getResponseHeaders().add("Location", base + path);
				status = 302;
			} else if (path.equals("/busy.png")) {
				status = 503;
			} else if (path.matches("/\\d+x\\d+\\.png")) {
				// For "/3x2.png" the slice between the slash and ".png" is "3x2", split into width
				// 3 and height 2.
				String[] size = path.substring(1, path.length() - 4).split("x");
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]),
						BufferedImage.TYPE_INT_RGB), "png", png);
				body = png.toByteArray();
			} else {
				status = 404;
			}
			// A length of -1 tells HttpServer there is no body, while 0 would start a chunked body
			// of open length.
			exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopImageHost() {
		server.stop(0);
	}

	private void load(String url) throws Exception {
		// Cleared first so a failing load cannot pass by leaving the previous load's result in
		// place.
		bitmap = null;
		errorCode = 0;
		ImageLoader task = new ImageLoader(RuntimeEnvironment.getApplication(), new DownloadImageTaskCallback() {
			public void onSuccessDownloadImage(Bitmap result) {
				bitmap = result;
			}

			public void onFailedDownloadImage(int code) {
				errorCode = code;
			}
		});
		task.execute(url);
		task.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void downloadsAndDecodesEachImage() throws Exception {
		load(base + "/3x2.png");
		assertEquals(3, bitmap.getWidth());
		assertEquals(2, bitmap.getHeight());
		load(base + "/5x7.png");
		assertEquals(5, bitmap.getWidth());
		assertEquals(7, bitmap.getHeight());
		assertEquals(0, errorCode);
	}

	@Test
	public void reportsEachFailureByItsCode() throws Exception {
		load(base + "/none.png");
		assertEquals(ImageLoader.ERROR_NOT_FOUND, errorCode);
		load(base + "/busy.png");
		assertEquals(ImageLoader.ERROR_SERVER, errorCode);
		load("http://bad host/x.png");
		assertEquals(ImageLoader.ERROR_URI_SYNTAX, errorCode);
		load(base + "/loop.png");
		assertEquals(ImageLoader.ERROR_NETWORK, errorCode);
		// Binding a port on the server's address and closing it at once leaves a port with nothing
		// listening, so the connection is refused.
		ServerSocket closed = new ServerSocket(0, 1, server.getAddress().getAddress());
		closed.close();
		load("http://127.0.0.1:" + closed.getLocalPort() + "/x.png");
		assertEquals(ImageLoader.ERROR_UNKOWN, errorCode);
		assertEquals(null, bitmap);
	}
}
