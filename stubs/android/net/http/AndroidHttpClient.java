// Stand-in for android.net.http.AndroidHttpClient (removed from the platform after API 22), over the served
// Apache httpclient 4.5. As the original it keeps its settings in HttpParams (60 s timeouts, no redirects) and
// reads them on each execute, so callers can change the timeouts through getParams().
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.HttpClientParamConfig;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

public final class AndroidHttpClient {

	private static final int SOCKET_OPERATION_TIMEOUT = 60 * 1000;

	private final CloseableHttpClient delegate;
	private final HttpParams params;

	private AndroidHttpClient(CloseableHttpClient delegate, HttpParams params) {
		this.delegate = delegate;
		this.params = params;
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		HttpParams params = new BasicHttpParams();
		params.setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false);
		params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, SOCKET_OPERATION_TIMEOUT);
		params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, SOCKET_OPERATION_TIMEOUT);
		params.setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, false);

		RegistryBuilder<ConnectionSocketFactory> sockets = RegistryBuilder.<ConnectionSocketFactory> create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory());
		try {
			sockets.register("https", SSLConnectionSocketFactory.getSocketFactory());
		} catch (LinkageError e) {
			// Under Robolectric android-all's older org.apache.http.conn.ssl classes come first and
			// httpclient 4.5's TLS factory cannot load: plain http only then.
		}
		CloseableHttpClient client = HttpClients.custom()
				.setConnectionManager(new BasicHttpClientConnectionManager(sockets.build()))
				.setUserAgent(userAgent)
				.build();
		return new AndroidHttpClient(client, params);
	}

	public HttpParams getParams() {
		return params;
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		HttpClientContext context = HttpClientContext.create();
		context.setRequestConfig(HttpClientParamConfig.getRequestConfig(params));
		try {
			return delegate.execute(request, context);
		} catch (LinkageError e) {
			// android-all's ConnectTimeoutException lacks the constructor httpclient 4.5 uses on a timeout.
			throw new IOException("request failed: " + request.getURI(), e);
		}
	}

	public void close() {
		try {
			delegate.close();
		} catch (IOException e) {
			// nothing left to release
		}
	}
}
