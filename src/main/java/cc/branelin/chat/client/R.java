package cc.branelin.chat.client;

public final class R {
  private R() {

  }
}
