/*
 * Declares a serializable HTTP contract: asynchronous GET and POST calls that deliver a string
 * result or error, and a file download that reports its start, progress, finished file or error
 * through callbacks.
 */
package cc.branelin.app.update;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

public interface HttpManager extends Serializable {
  /**
   * Returns nothing, so callers get the response or error only through the Callback.
   */
  void asyncGet(String url, Map<String, String> params, Callback callback);

  void asyncPost(String url, Map<String, String> params, Callback callback);

  void download(String url, String path, String fileName, FileCallback callback);

  /**
   * Callback with string
   */
  interface Callback {
    void onResponse(String result);

    void onError(String error);
  }

  /**
   * Callback with file
   */
  interface FileCallback {
    void onBefore();

    void onProgress(float progress, long total);

    void onResponse(File file);

    void onError(String error);
  }
}
