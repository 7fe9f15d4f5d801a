// Stand-in for BigImageViewPager's ImagePreviewActivity (com.gouqinglin:BigImageViewPager): pages through images and videos.
package cc.shinichi.library.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cc.shinichi.library.bean.ImageInfo;
import cc.shinichi.library.bean.Type;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImagePreviewActivity extends Activity {
    public static final String EXTRA_MEDIA = "cc.shinichi.library.media";
    public static final String EXTRA_INDEX = "cc.shinichi.library.index";
    public static final String EXTRA_ORIGIN = "cc.shinichi.library.origin";
    private static final ExecutorService loader = Executors.newSingleThreadExecutor();
    private static final OkHttpClient http = new OkHttpClient();
    private List<ImageInfo> media;
    private boolean origin;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        media = (List<ImageInfo>) getIntent().getSerializableExtra(EXTRA_MEDIA);
        origin = getIntent().getBooleanExtra(EXTRA_ORIGIN, false);
        if (media == null || media.isEmpty()) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager2 pager = new ViewPager2(this);
        pager.setAdapter(new PageAdapter());
        TextView indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        root.addView(pager, new FrameLayout.LayoutParams(-1, -1));
        root.addView(indicator, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + media.size());
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_INDEX, 0), false);
        indicator.setText((pager.getCurrentItem() + 1) + "/" + media.size());
    }

    private String urlOf(ImageInfo info) {
        String thumb = info.getThumbnailUrl();
        return origin || info.getType() == Type.VIDEO || thumb == null || thumb.isEmpty() ? info.getOriginUrl() : thumb;
    }

    private void load(String url, ImageView view) {
        view.setTag(url);
        loader.execute(() -> {
            Bitmap bitmap = decode(url);
            view.post(() -> {
                if (url.equals(view.getTag()) && bitmap != null) view.setImageBitmap(bitmap);
            });
        });
    }

    /**
     * Fetches and decodes the whole bitmap with no cache or downsampling, where the library loads
     * through Glide; any failure yields null and leaves the page blank.
     */
    private Bitmap decode(String url) {
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                try (Response response = http.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful() || response.body() == null) return null;
                    byte[] bytes = response.body().bytes();
                    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            }
            if (url.startsWith("content://") || url.startsWith("file://")) {
                try (InputStream in = getContentResolver().openInputStream(Uri.parse(url))) {
                    return BitmapFactory.decodeStream(in);
                }
            }
            return BitmapFactory.decodeFile(url);
        } catch (Exception e) {
            return null;
        }
    }

    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            return media.get(position).getType() == Type.VIDEO ? 1 : 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View page;
            if (viewType == 1) {
                FrameLayout frame = new FrameLayout(parent.getContext());
                VideoView video = new VideoView(parent.getContext());
                frame.addView(video, new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER));
                page = frame;
            } else {
                // A plain ImageView fitted to the page, with no pinch zoom or tiled decoding as in
                // the library's large-image view.
                ImageView image = new ImageView(parent.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(v -> finish());
                page = image;
            }
            page.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            return new RecyclerView.ViewHolder(page) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String url = urlOf(media.get(position));
            if (holder.itemView instanceof ImageView) {
                load(url, (ImageView) holder.itemView);
            } else {
                VideoView video = (VideoView) ((FrameLayout) holder.itemView).getChildAt(0);
                MediaController controller = new MediaController(video.getContext());
                controller.setAnchorView(video);
                video.setMediaController(controller);
                video.setVideoURI(url.contains("://") ? Uri.parse(url) : Uri.fromFile(new File(url)));
            }
        }

        @Override
        public int getItemCount() {
            return media.size();
        }
    }
}
