/*
 * Supplies HTTPS helpers: the platform's default hostname verifier and a TLS socket factory whose
 * trust decisions come from a given keystore.
 */
package com.dorvevo.live.mob.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SslUtils
{
  public static HostnameVerifier getHostnameVerifier() {
    return HttpsURLConnection.getDefaultHostnameVerifier();
  }

  public static SSLSocketFactory getSocketFactory(KeyStore keystore)
  {
    SSLContext sslContext;
    try
    {
      // a null keystore falls back to the platform's trusted certificates
      TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      trustManagerFactory.init(keystore);
      sslContext = SSLContext.getInstance("TLS");
      // No key managers are passed, so the context presents no client certificate; setup failures
      // surface as an unchecked RuntimeException carrying the cause.
      sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
    } catch (GeneralSecurityException e) {
      throw new RuntimeException("Security exception configuring SSL context", e);
    }
    return sslContext.getSocketFactory();
  }
}
