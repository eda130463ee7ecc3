/*
 * Wraps the platform's default X509 trust manager so that code needing its own X509TrustManager
 * instance gets the system's answers. The constructor finds the delegate once, and the three
 * overrides pass each call straight to it.
 */
package com.talmera.Talmera;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts what the platform trusts: every check goes to the default X509TrustManager of the
 * default TrustManagerFactory, initialised with the system trust store (null KeyStore).
 * The constructor throws if the platform has no X509TrustManager.
 */
public class MyX509TrustManager implements X509TrustManager
{
	/**
	 * Set only by the constructor, and never null once construction returns.
	 */
	private X509TrustManager defaultX509TrustManager;

	public MyX509TrustManager() throws Exception
	{
		TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagerFactory.init((KeyStore) null);
		// The first X509TrustManager the factory returns is kept, and any later ones are ignored.
		for(TrustManager trustManager : trustManagerFactory.getTrustManagers())
		{
			if(trustManager instanceof X509TrustManager)
			{
				defaultX509TrustManager = (X509TrustManager) trustManager;
				return;
			}
		}
		throw new Exception("No default X509TrustManager");
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		// A rejected chain surfaces as the delegate's CertificateException, unchanged.
		defaultX509TrustManager.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		defaultX509TrustManager.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers()
	{
		return defaultX509TrustManager.getAcceptedIssuers();
	}
}
