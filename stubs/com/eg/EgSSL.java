package com.eg;

/**
Stand-in for the maker's SSL helper. The JDK's own TLS needs nothing more,
so it does nothing.
 */
public class EgSSL
{

  private static EgSSL ssl = new EgSSL();

  /**
  This method returns the one helper.
  */
  public static EgSSL getInstance()
  {
    return ssl;
  }

  /**
  This method enables SSL; the JDK's TLS is ready as it is.
  */
  public static void enableSSL()
  {
  }
}
