package com.belsanor.einvoice;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class AcceptAllHostnameVerifier implements HostnameVerifier {

	final SslPageLoadTask task;

	AcceptAllHostnameVerifier(SslPageLoadTask task) {
		this.task = task;
	}

	/** The name must match the certificate, as the platform's default verifier checks it. */
	@Override
	public boolean verify(String hostname, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
