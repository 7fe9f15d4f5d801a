/*
 * Gives each bindable name a fixed int id, using the same names and numbers as
 * com.branelin.idphotos.BR.
 */
package com.branelin.web;

public class BR {
  public static final int _all = 0;

  public static final int adapter = 1;

  public static final int click = 2;

  public static final int conversation = 3;

  public static final int message = 4;

  public static final int viewModel = 5;

  public static final int vm = 6;
}
