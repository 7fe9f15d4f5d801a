// Stand-in for EasyHttp (com.hjq.http): a request's path, relative to the server unless absolute.
package com.hjq.http.config;

public interface IRequestApi {
    String getApi();
}
