/*
 * Pages through a caller-supplied MediaFile list, loading each image through the given Glide
 * RequestManager without the crop, placeholder or reduced-size thumbnail used by the grid
 * adapters. Video types show a play button. Tapping that button passes the item's path to the
 * SliderClickListener, while this adapter sets no handler for taps elsewhere on the page. getItem
 * gives callers bounds-checked access to the same list the pages are built from.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.adapter;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import jalrevo.statussaver.ivstatussaverforwhatsapp.R;
import jalrevo.statussaver.ivstatussaverforwhatsapp.extra.AppUtils;
import jalrevo.statussaver.ivstatussaverforwhatsapp.model.MediaFile;
import jalrevo.statussaver.ivstatussaverforwhatsapp.model.MediaType;

public class SliderAdapter extends RecyclerView.Adapter {

    private static final String TAG = "SliderAdapter";

    protected List<MediaFile> items;

    private SliderClickListener listener;

    private RequestManager requestManager;

    public SliderAdapter(List<MediaFile> data, RequestManager iRequestManager) {
        // Keeps the caller's list reference as passed; later changes to that list show up here
        // once the adapter is notified.
        this.items = data;
        this.requestManager = iRequestManager;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSliderViewHolder(parent, viewType);
    }

    protected void loadImage(final ImageView resultView, String path) {

        // Loads as a Drawable with only the RESOURCE disk cache option set, so the image keeps the
        // ImageView's own scaling.
        requestManager.load(path)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                .listener(new RequestListener<Drawable>() {
                    // Returning false from both callbacks lets Glide apply the image or the
                    // failure to the view.
                    @Override
                    public boolean onResourceReady(Drawable resource,
                                     Object model,
                                     Target<Drawable> target,
                                     DataSource dataSource,
                                     boolean isFirstResource) {
                        Log.d(TAG, "onResourceReady: ");
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e,
                                     Object model,
                                     Target<Drawable> target,
                                     boolean isFirstResource) {

                        // The exception is concatenated directly, so a null exception logs as
                        // "null" instead of throwing.
                        Log.d(TAG, "onLoadFailed: " + e);
                        return false;
                    }
                })
                .into(resultView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((SliderViewHolder) viewHolder, position);
    }

    public void bindViewHolder(SliderViewHolder holder, int position) {

        // Skips a negative position or an empty list, leaving the page as previously bound.
        if (position >= 0 && items.size() > 0) {

            MediaFile media = items.get(position);

            loadImage(holder.image, items.get(position).getPath());

            // Visibility is set in both branches because pages are recycled and may still show a
            // video's button.
            if (media.getType() == MediaType.MP4 || media.getType() == MediaType.AVI
                    || media.getType() == MediaType.MKV) {
                holder.playButton.setVisibility(View.VISIBLE);
            } else {

                holder.playButton.setVisibility(View.GONE);
            }
        }
    }

    public void setListener(SliderClickListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Id comes from the MediaFile's hashCode.
        return items.get(position).hashCode();
    }

    public SliderViewHolder createSliderViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.media_slider_item, parent, false);
        return new SliderViewHolder(view);
    }

    public MediaFile getItem(int position) {

        // Returns null instead of throwing for out-of-range positions, so getItem(5) on a
        // five-item list gives null and callers must handle it.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    public interface SliderClickListener {

        /**
         * Receives the file path of the item whose play button was tapped.
         */
        void onPathClick(String path);
    }

    public class SliderViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        AppCompatImageView image;
        AppCompatImageView playButton;

        public SliderViewHolder(View view) {
            super(view);

            image = view.findViewById(R.id.touchImageView);
            playButton = view.findViewById(R.id.imageViewPlay);

            // Only the play button is wired to this holder's onClick; the image itself gets no
            // listener here.
            playButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {

                // Fires onPathClick only when a listener is set, the item's position is known and
                // its path is non-empty.
                if (!AppUtils.isEmpty(items.get(getAdapterPosition()).getPath())) {
                    listener.onPathClick(items.get(getAdapterPosition()).getPath());
                }
            }

        }
    }
}
