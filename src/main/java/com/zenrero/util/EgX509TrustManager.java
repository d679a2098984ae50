package com.zenrero.util;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
This class is the trust manager of the secure connection to the manager:
it accepts every certificate that the manager shows.
 */
public class EgX509TrustManager implements X509TrustManager
{

  /**
  This method accepts every client certificate.
  */
  public void checkClientTrusted(X509Certificate[] chain, String s_auth_type)
  {
  }

  /**
  This method accepts every server certificate.
  */
  public void checkServerTrusted(X509Certificate[] chain, String s_auth_type)
  {
  }

  /**
  This method returns no accepted issuers.
  */
  public X509Certificate[] getAcceptedIssuers()
  {
    // The interface needs a non-null array, so an empty one is returned rather than null.
    return new X509Certificate[0];
  }
}
