/*
 * Base RecyclerView adapter for a grid of media thumbnails with multi-select. Subclasses supply
 * the items list. Each bind loads the file path through the shared Glide RequestManager, shows the
 * play icon for video types and shows the overlay when the position is selected. Taps and long
 * presses reach one MediaClickListener as adapter positions, and the caller decides whether to
 * call toggleSelection or clearSelection, or to open the item. Selection is kept by position, so
 * getSelectedItems maps the stored positions back to whatever items holds at those indices.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import jalrevo.statussaver.ivstatussaverforwhatsapp.R;
import jalrevo.statussaver.ivstatussaverforwhatsapp.model.MediaFile;
import jalrevo.statussaver.ivstatussaverforwhatsapp.model.MediaType;
import jalrevo.statussaver.ivstatussaverforwhatsapp.view.SquareAppImageView;

public abstract class MediaGridAdapter extends RecyclerView.Adapter {

    /**
     * Null until a subclass constructor assigns it; getItemCount and binding dereference it, so
     * every subclass must set it in its constructor.
     */
    protected List<MediaFile> items;

    private MediaClickListener listener;

    /**
     * Maps adapter position to true for selected items only; deselected positions are deleted
     * rather than stored as false, so size() equals the number selected.
     */
    private SparseBooleanArray selectedItems;

    private static final String TAG = "MediaGridAdapter";

    private RequestManager requestManager;

    public MediaGridAdapter(RequestManager iRequestManager) {

        this.requestManager = iRequestManager;
        selectedItems = new SparseBooleanArray();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMediaViewHolder(parent, viewType);
    }

    protected void loadImage(final ImageView resultView, String path) {

        // centerCrop fills the square cell, RESOURCE caches the decoded and cropped result on
        // disk, and the placeholder colour shows until loading finishes.
        final RequestOptions options = new RequestOptions()
                .centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(new ColorDrawable(ContextCompat.getColor(resultView.getContext(), R.color.colorIconSecondary)));

        requestManager.asBitmap()
                .load(path)
                .thumbnail(0.3f)
                .apply(options)
                .listener(new RequestListener<Bitmap>() {
                    // Both callbacks only log and return false, so Glide still delivers the result
                    // or the failure to the view itself.
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model,
                            Target<Bitmap> target,
                            DataSource dataSource,
                            boolean isFirstResource) {
                        Log.d(TAG, "onResourceReady: ");
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model,
                            Target<Bitmap> target,
                            boolean isFirstResource) {

                        Log.d(TAG, "onLoadFailed: exception " + e.getMessage());
                        return false;
                    }
                })
                .into(resultView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((MediaViewHolder) viewHolder, i);
    }

    public void bindViewHolder(MediaViewHolder holder, int position) {

        // Guards against a negative position or an empty list; in either case the holder keeps
        // whatever it showed before.
        if (position >= 0 && items.size() > 0) {
            MediaFile media = items.get(position);
            Log.d(TAG, "onBindViewHolder: Media Type " + media.getType());

            loadImage(holder.thumbnail, items.get(position).getPath());

            // Both branches set visibility because a recycled holder may still carry the icon from
            // a video item.
            if (media.getType() == MediaType.MP4 || media.getType() == MediaType.AVI ||
                    media.getType() == MediaType.MKV) {
                holder.playIcon.setVisibility(View.VISIBLE);
            } else {
                holder.playIcon.setVisibility(View.GONE);
            }

            // Absent positions read as false, so the overlay stays hidden unless toggleSelection
            // stored this position.
            if (selectedItems.get(position, false)) {
                holder.selectedOverlay.setVisibility(View.VISIBLE);
            } else {
                holder.selectedOverlay.setVisibility(View.GONE);
            }
        }
    }

    public void setListener(MediaClickListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Derived from the MediaFile's hashCode, so items with equal hash codes get equal ids.
        return items.get(position).hashCode();
    }

    public MediaViewHolder createMediaViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_grid, parent, false);
        return new MediaViewHolder(view);
    }

    public void clearSelection() {
        selectedItems.clear();
        // A full refresh is needed because every formerly selected cell must drop its overlay.
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public void toggleSelection(int position) {

        // Example: toggling position 3 twice stores true and then deletes the key, leaving
        // getSelectedCount at 0; only position 3 is rebound each time.
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }

    public List<MediaFile> getSelectedItems() {

        List<MediaFile> selectedList = new ArrayList<>();

        // SparseBooleanArray keeps its keys in ascending order, so items come back in grid order:
        // positions {7, 2} yield item 2, then item 7.
        for (int i = 0; i < selectedItems.size(); i++) {
            selectedList.add(items.get(selectedItems.keyAt(i)));
        }
        return selectedList;
    }

    public interface MediaClickListener {

        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    public class MediaViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        // Widgets
        public SquareAppImageView thumbnail;

        public AppCompatImageView playIcon;

        public RelativeLayout selectedOverlay;

        public MediaViewHolder(View view) {
            super(view);

            // The whole cell receives clicks, not just the thumbnail.
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);

            thumbnail = view.findViewById(R.id.imgGridMediaImage);
            playIcon = view.findViewById(R.id.imgVideoPlayGrid);
            selectedOverlay = view.findViewById(R.id.viewIsChecked);
        }

        @Override
        public void onClick(View v) {

            // getAdapterPosition() is RecyclerView.NO_POSITION (-1) while the holder's position
            // is pending, and such a tap reaches no listener.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemClick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {

            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemLongClick(getAdapterPosition());
                // Haptic feedback plays only when the long press reached a listener.
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
            // The long press is consumed, so no click follows when the press is released.
            return true;
        }
    }
}
