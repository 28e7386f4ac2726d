/*
 * Shows at most six of AppMain's current statuses as a preview grid and marks the last visible
 * cell with a "more" label. Views are inflated in createReminderViewHolder, which also stores the
 * parent's Context. loadImage and the click handler both use that stored Context, so a holder must
 * be created before any bind. Tapping any cell starts StatusSaverActivity and finishes the hosting
 * activity, which must be a ReminderActivity.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import jalrevo.statussaver.ivstatussaverforwhatsapp.AppMain;
import jalrevo.statussaver.ivstatussaverforwhatsapp.R;
import jalrevo.statussaver.ivstatussaverforwhatsapp.ReminderActivity;
import jalrevo.statussaver.ivstatussaverforwhatsapp.StatusSaverActivity;
import jalrevo.statussaver.ivstatussaverforwhatsapp.model.MediaFile;
import jalrevo.statussaver.ivstatussaverforwhatsapp.model.MediaType;
import jalrevo.statussaver.ivstatussaverforwhatsapp.view.SquareAppImageView;

public class ReminderAdapter extends RecyclerView.Adapter {

    protected List<MediaFile> items;
    private View rootView;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Log tag shared by every log call in this adapter.
     */
    private static String TAG = "Gallery";

    public ReminderAdapter() {
        items = AppMain.getInstance().getCurrentStatuses();
    }

    @Override
    public int getItemCount() {
        int count;
        // Caps the grid at six cells: with 9 items the count is 6, and with 4 items it is 4.
        if (items.size() > 5) {
            Log.d(TAG, "getItemCount: if" + items.size());
            count = 6;
        } else {
            Log.d(TAG, "getItemCount: else" + items.size());
            count = items.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Gives each position its own view type, so RecyclerView never reuses a holder created for
        // one position at a different position.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createReminderViewHolder(parent, viewType);
    }

    protected void loadImage(final ImageView resultView, String path) {

        // Same settings as the grid thumbnails: centre crop, RESOURCE disk cache, a placeholder
        // colour and a 30% thumbnail shown first.
        final RequestOptions options = new RequestOptions()
                .centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(new ColorDrawable(ContextCompat.getColor(resultView.getContext(), R.color.colorIconSecondary)));

        Glide.with(context)
                .asBitmap()
                .load(path)
                .thumbnail(0.3f)
                .apply(options)
                .listener(new RequestListener<Bitmap>() {
                    // Both callbacks only log; returning false leaves Glide to set the image or
                    // the failure on the view.
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        Log.d(TAG, "onResourceReady: ");
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        Log.d(TAG, "onLoadFailed: exception " + e.getMessage());
                        return false;
                    }
                })
                .into(resultView);
    }


    @Override
    @SuppressLint("ResourceAsColor")
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((ReminderViewHolder) viewHolder, position);
    }

    @SuppressLint("ResourceAsColor")
    public void bindViewHolder(ReminderViewHolder holder, int position) {

        if (position >= 0 && items.size() > 0) {

            // Hidden first because only one cell, chosen below, should show the label.
            holder.moreText.setVisibility(View.GONE);

            int itemNumber;

            // itemNumber is the index of the last visible cell: 5 when more than five items exist
            // (count 6), otherwise size - 1, so four items give 3.
            if (items.size() > 5) {
                itemNumber = 5;
            } else {
                itemNumber = items.size() - 1;
            }

            if (position == itemNumber) {
                holder.moreText.setVisibility(View.VISIBLE);
            }

            MediaFile media = items.get(position);

            Log.d(TAG, "onBindViewHolder: path" + items.get(position).getPath());

            // The path is passed as given; loadImage hands it straight to Glide.
            loadImage(holder.thumbnail, items.get(position).getPath());

            if (media.getType() == MediaType.MP4 || media.getType() == MediaType.AVI ||
                    media.getType() == MediaType.MKV) {
                holder.playIcon.setVisibility(View.VISIBLE);
            } else {
                holder.playIcon.setVisibility(View.GONE);
            }
            // A new listener is set on each bind, replacing the one from an earlier bind of the
            // same holder.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, StatusSaverActivity.class);
                    // Starts the activity from the stored Context, then casts that Context to
                    // ReminderActivity to finish it; any other host throws ClassCastException.
                    context.startActivity(intent);
                    ((ReminderActivity) context).finish();

                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        // Id comes from the MediaFile's hashCode.
        return items.get(position).hashCode();
    }

    public ReminderViewHolder createReminderViewHolder(ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(parent.getContext());
        rootView = inflater.inflate(R.layout.view_grid_reminder, parent, false);
        Log.d(TAG, "onCreateViewHolder: ");
        // Kept for loadImage and the click handler; each new holder overwrites it with the current
        // parent's Context.
        context = parent.getContext();
        return new ReminderViewHolder(rootView);
    }

    public class ReminderViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView moreText;
        // Widgets
        public SquareAppImageView thumbnail;
        public AppCompatImageView playIcon;

        ReminderViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.imgGridMediaImage_reminder);
            playIcon = view.findViewById(R.id.imgVideoPlayGrid_reminder);
            // Every holder has the label, but bindViewHolder shows it on the last visible cell
            // only.
            moreText = view.findViewById(R.id.more_reminder);
        }

    }
}
