package com.belsanor.einvoice;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class AcceptAllHostnameVerifier implements HostnameVerifier {

	final SslPageLoadTask task;

	AcceptAllHostnameVerifier(SslPageLoadTask sslpageloadtask) {
		task = sslpageloadtask;
	}

	@Override
	public boolean verify(String hostname, SSLSession session) {
		return true;
	}
}
