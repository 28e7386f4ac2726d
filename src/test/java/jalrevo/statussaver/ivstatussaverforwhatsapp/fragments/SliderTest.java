/*
 * Tapping a status cell replaces the grid with MediaSliderFragment, opened on that item, and hides
 * the action bar and bottom navigation. Each toolbar action is clicked through the action helper,
 * which then runs the started services. The first test checks the share and repost intents, then
 * saving, archiving and deleting. Each of these acts on the shown item and shrinks the pager when
 * the file leaves the status folder, and back navigation restores the grid. The second test opens
 * a video in the player fragment and checks that it plays the file's path.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import jalrevo.statussaver.ivstatussaverforwhatsapp.AppTest;
import jalrevo.statussaver.ivstatussaverforwhatsapp.R;
import jalrevo.statussaver.ivstatussaverforwhatsapp.StatusSaverActivity;
import jalrevo.statussaver.ivstatussaverforwhatsapp.services.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SliderTest extends AppTest {

    private StatusSaverActivity activity;

    /**
     * Returns whatever fragment fills the container as a plain Object, so each caller casts it to
     * the screen it expects.
     */
    private Object current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * The click may start services; runServices runs them so the toast and file changes are in
     * place before the checks.
     */
    private void action(int itemId) {
        ((MediaSliderFragment) current()).getView().findViewById(itemId).performClick();
        Host.runServices();
    }

    @Test
    public void sliderActsOnTheShownItem() throws Exception {
        // Position 1, the cell tapped below, is expected to be second.png, as the archive check
        // later relies on.
        Host.media(statusDir, "first.jpg", 30);
        Host.media(statusDir, "second.png", 20);
        Host.media(statusDir, "third.jpg", 10);
        activity = startMain();
        SelectionTest.cell((BaseMediaFragment) current(), 1).performClick();
        Host.idle();
        MediaSliderFragment slider = (MediaSliderFragment) current();
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.navigation).getVisibility());
        RecyclerView pager = slider.getView().findViewById(R.id.recycleViewPager);
        // The pager opens on the tapped position, 1, not on the first item.
        assertEquals(1, ((androidx.recyclerview.widget.LinearLayoutManager) pager.getLayoutManager()).findFirstVisibleItemPosition());

        action(R.id.action_status_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        assertTrue(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).toString().startsWith("content://"));
        action(R.id.action_status_repost);
        Intent repost = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Repost also goes through a chooser, and its inner intent is aimed at the messenger's own
        // package.
        assertEquals("com.whatsapp", repost.getPackage());

        action(R.id.action_status_to_gallery);
        assertEquals(activity.getString(R.string.status_saved_to_gallery), ShadowToast.getTextOfLatestToast());
        // Saving copies into the empty gallery folder, leaving exactly one file there.
        assertEquals(1, new File(galleryDir).list().length);

        action(R.id.action_status_to_archive);
        assertEquals(activity.getString(R.string.status_saved_to_archived), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(statusDir, "second.png").exists());
        // Archiving moves second.png out of the status folder, taking the pager from 3 items to 2.
        assertEquals(2, pager.getAdapter().getItemCount());

        action(R.id.action_status_delete);
        assertEquals(activity.getString(R.string.media_deleted), ShadowToast.getTextOfLatestToast());
        // Delete removes the item now shown, leaving one file and one pager item.
        assertEquals(1, new File(statusDir).list().length);
        assertEquals(1, pager.getAdapter().getItemCount());

        // Back pops the slider, and idling lets the transaction finish before the grid, navigation
        // and action bar are checked.
        activity.onBackPressed();
        Host.idle();
        assertTrue(current() instanceof StatusFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.navigation).getVisibility());
        assertTrue(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void playButtonOpensThePreparedPlayer() throws Exception {
        // The single video sits at position 0; tapping it opens the slider, and the play icon on
        // its page opens VideoFragment.
        File video = Host.media(statusDir, "clip.mp4", 5);
        activity = startMain();
        SelectionTest.cell((BaseMediaFragment) current(), 0).performClick();
        Host.idle();
        RecyclerView pager = ((MediaSliderFragment) current()).getView().findViewById(R.id.recycleViewPager);
        pager.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageViewPlay).performClick();
        Host.idle();

        assertTrue(current() instanceof VideoFragment);
        Player player = ((PlayerView) ((VideoFragment) current()).getView().findViewById(R.id.exoPlayer)).getPlayer();
        assertNotNull(player);
        // The player gets the file path itself as its URI, is set to play when ready and has left
        // the idle state, so it has been prepared.
        assertEquals(Uri.parse(video.getPath()), player.getCurrentMediaItem().playbackProperties.uri);
        assertTrue(player.getPlayWhenReady());
        assertTrue(player.getPlaybackState() != Player.STATE_IDLE);

        // Back from the player returns to the slider, not to the grid.
        activity.onBackPressed();
        Host.idle();
        assertTrue(current() instanceof MediaSliderFragment);
    }
}
