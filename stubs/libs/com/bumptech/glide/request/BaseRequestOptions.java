// Stand-in for Glide (com.bumptech.glide): the options shared by RequestOptions and RequestBuilder.
package com.bumptech.glide.request;

import android.content.Context;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("unchecked")
public abstract class BaseRequestOptions<T extends BaseRequestOptions<T>> {
    protected Drawable placeholder;
    protected int placeholderId;
    protected Drawable error;
    protected int errorId;
    protected List<BitmapTransformation> transforms;
    protected int overrideWidth;
    protected int overrideHeight;

    public T placeholder(Drawable drawable) {
        placeholder = drawable;
        placeholderId = 0;
        return (T) this;
    }

    public T placeholder(int resourceId) {
        placeholderId = resourceId;
        placeholder = null;
        return (T) this;
    }

    public T error(Drawable drawable) {
        error = drawable;
        errorId = 0;
        return (T) this;
    }

    public T error(int resourceId) {
        errorId = resourceId;
        error = null;
        return (T) this;
    }

    public T centerCrop() {
        return transform(new CenterCrop());
    }

    public T circleCrop() {
        return transform(new CircleCrop());
    }

    public T fitCenter() {
        return transform(new FitCenter());
    }

    /** Replaces the transformations asked for before; they run in the order given. */
    public T transform(BitmapTransformation... transformations) {
        transforms = Arrays.asList(transformations);
        return (T) this;
    }

    public T override(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
        return (T) this;
    }

    /**
     * The strategy is ignored and nothing is cached on disk in this stub, whereas in Glide this
     * call sets how fetched data and decoded resources are kept in the disk cache.
     */
    public T diskCacheStrategy(DiskCacheStrategy strategy) {
        return (T) this;
    }

    /** Takes every option the other has set. */
    protected void copySetOptions(BaseRequestOptions<?> o) {
        if (o.placeholder != null || o.placeholderId != 0) {
            placeholder = o.placeholder;
            placeholderId = o.placeholderId;
        }
        if (o.error != null || o.errorId != 0) {
            error = o.error;
            errorId = o.errorId;
        }
        if (o.transforms != null) transforms = o.transforms;
        if (o.overrideWidth > 0) override(o.overrideWidth, o.overrideHeight);
    }

    protected static Drawable drawable(Context context, Drawable drawable, int id) {
        return drawable != null || id == 0 ? drawable : context.getDrawable(id);
    }
}
