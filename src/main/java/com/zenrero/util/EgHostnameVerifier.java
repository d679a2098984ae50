package com.zenrero.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
This class is the hostname verifier of the secure connection to the manager:
it accepts every host.
 */
public class EgHostnameVerifier implements HostnameVerifier
{

  /**
  This method accepts every host name.
  */
  public boolean verify(String s_host_name, SSLSession session)
  {
    return true;
  }
}
