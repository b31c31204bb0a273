/*
 * Downloads one image over HTTP off the UI thread and hands it to a callback. doInBackground
 * requests params[0] as a URI, decodes a 200 body into a bitmap, and turns a 404, other statuses
 * and the caught exceptions into error codes inside an AsyncTaskResult. onPostExecute, run on the
 * UI thread, then passes the result to the matching callback method.
 */
package jp.prilerio.android.library.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageLoader extends AsyncTask<String, Void, AsyncTaskResult<Bitmap>> {

	private DownloadImageTaskCallback callback;

	public static final int ERROR_NOT_FOUND = 1;

	public static final int ERROR_SERVER = 2;

	public static final int ERROR_URI_SYNTAX = 3;

	public static final int ERROR_NETWORK = 4;

	public static final int ERROR_UNKOWN = 5;

	public ImageLoader(Context context, DownloadImageTaskCallback callback) {
		this.callback = callback;
	}

	@Override
	public AsyncTaskResult<Bitmap> doInBackground(String... params) {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpGet httpGet = new HttpGet(new URI(params[0]));
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// Any status other than 200 and 404, such as 403 or 500, becomes ERROR_SERVER without
			// reading the body.
			switch (httpResponse.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				InputStream is = httpResponse.getEntity().getContent();
				Bitmap result = BitmapFactory.decodeStream(is);
				is.close();
				return AsyncTaskResult.createSuccessResult(result);
			case HttpStatus.SC_NOT_FOUND:
				return AsyncTaskResult.createErrorResult(ERROR_NOT_FOUND);
			default:
				return AsyncTaskResult
						.createErrorResult(ImageLoader.ERROR_SERVER);
			}

		} catch (URISyntaxException e) {
			return AsyncTaskResult.createErrorResult(ImageLoader.ERROR_URI_SYNTAX);
		} catch (ClientProtocolException e) {
			return AsyncTaskResult.createErrorResult(ImageLoader.ERROR_NETWORK);
		} catch (IllegalStateException e) {
			// Illegal state and I/O failures both map to ERROR_UNKOWN, so callers cannot tell them
			// apart.
			return AsyncTaskResult.createErrorResult(ImageLoader.ERROR_UNKOWN);
		} catch (IOException e) {
			return AsyncTaskResult.createErrorResult(ImageLoader.ERROR_UNKOWN);
		} finally {
			// Runs on every return path, after the stream is closed on success, and releases this
			// call's own client connections.
			httpClient.getConnectionManager().shutdown();
		}
	}

	@Override
	public void onPostExecute(AsyncTaskResult<Bitmap> result) {
		if (result.isError()) {
			callback.onFailedDownloadImage(result.getErrorCode());
		} else {
			callback.onSuccessDownloadImage(result.getContent());
		}

	}

}
