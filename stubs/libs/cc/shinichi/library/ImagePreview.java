// Stand-in for BigImageViewPager's ImagePreview (com.gouqinglin:BigImageViewPager): opens the preview screen on a list of media.
package cc.shinichi.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import cc.shinichi.library.bean.ImageInfo;
import cc.shinichi.library.view.ImagePreviewActivity;

public class ImagePreview {
    /** Default shows the thumbnail where there is one; AlwaysOrigin always shows the original. */
    public enum LoadStrategy {
        Default, AlwaysOrigin
    }

    private static final ImagePreview instance = new ImagePreview();
    private Context context;
    private LoadStrategy loadStrategy = LoadStrategy.Default;
    private final ArrayList<ImageInfo> mediaList = new ArrayList<>();
    private int index;

    public static ImagePreview getInstance() {
        return instance;
    }

    /** Starts a new preview: the settings of the previous one are dropped. */
    public ImagePreview with(Context context) {
        this.context = context;
        loadStrategy = LoadStrategy.Default;
        mediaList.clear();
        index = 0;
        return this;
    }

    public ImagePreview setLoadStrategy(LoadStrategy loadStrategy) {
        this.loadStrategy = loadStrategy;
        return this;
    }

    /** The folder for saved images; this stand-in's screen has no save button. */
    public ImagePreview setFolderName(String folderName) {
        return this;
    }

    public ImagePreview setMediaInfoList(List<ImageInfo> list) {
        mediaList.clear();
        mediaList.addAll(list);
        return this;
    }

    public ImagePreview setImage(String image) {
        ImageInfo info = new ImageInfo();
        info.setOriginUrl(image);
        info.setThumbnailUrl(image);
        return setMediaInfoList(List.of(info));
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public void start() {
        if (context == null || mediaList.isEmpty()) return;
        Intent intent = new Intent(context, ImagePreviewActivity.class)
                .putExtra(ImagePreviewActivity.EXTRA_MEDIA, new ArrayList<>(mediaList))
                .putExtra(ImagePreviewActivity.EXTRA_INDEX, Math.max(0, Math.min(index, mediaList.size() - 1)))
                .putExtra(ImagePreviewActivity.EXTRA_ORIGIN, loadStrategy == LoadStrategy.AlwaysOrigin);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        context = null;
    }
}
