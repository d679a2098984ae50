package com.eg;

/**
Stand-in for the maker's licence reader, which can't be had here.
No licence is here, so it allows no users; nothing changes that.
 */
public class EgMemCheck
{

  /** The number of users the licence allows; -1 would mean no limit. */
  public int memUsers = 0;

  /**
  This method reads the licence: with none here, memUsers stays 0.
  */
  public void getMemory()
  {
    memUsers = 0;
  }
}
