// Stand-in for Glide (com.bumptech.glide): a reusable set of options for RequestBuilder.apply.
package com.bumptech.glide.request;

public class RequestOptions extends BaseRequestOptions<RequestOptions> {
}
