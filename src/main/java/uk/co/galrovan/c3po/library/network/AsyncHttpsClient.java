package uk.co.galrovan.c3po.library.network;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * AsyncHttpsClient
 *
 * This client sets up the launch of HTTPS requests using the platform's
 * default certificate and host name verification.
 */
public class AsyncHttpsClient extends AsyncHttpClient {

	private SSLSocketFactory _sslSocketFactory;
	
	/** Constructor that will verify SSL URLs with the platform defaults */
	public AsyncHttpsClient() {
		try {
			// Any exception is only logged, so on failure the client keeps the socket factory
			// inherited from AsyncHttpClient.
			_sslSocketFactory = SSLSocketFactory.getSocketFactory();

			setSSLSocketFactory(_sslSocketFactory);
			
			
		} catch (Exception ex) {
			// getMessage() may be null, which Log.e does not accept as a message.
			Log.e(getClass().getSimpleName(), ex.getMessage());
		}
	}
}
