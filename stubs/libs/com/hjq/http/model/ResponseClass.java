// Stand-in for EasyHttp (com.hjq.http): subclassed anonymously so its type argument names the result type.
package com.hjq.http.model;

public abstract class ResponseClass<T> {
}
