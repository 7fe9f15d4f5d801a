// Stand-in for Glide (com.bumptech.glide): a resource's appearance animation; the stand-in passes none (null).
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}
