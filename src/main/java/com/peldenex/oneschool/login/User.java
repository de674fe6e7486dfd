package com.peldenex.oneschool.login;

/**
 * Body for api/authenticate: the typed user name and password and the remember-me choice.
 */
public class User {
  public User(String username, String password, boolean rememberMe) {
    this.username = username;
    this.password = password;
    this.rememberMe = rememberMe;
  }

  String username;
  String password;
  boolean rememberMe;

}
