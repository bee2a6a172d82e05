/*
 * Checks post previews on the queue in two tests. In the first, a grid tile opens a preview
 * dialog, and its image opens the image viewer. The second checks previews that are open when the
 * home activity is recreated: a thread preview must close, and over a review post's grid preview
 * only its activity list comes back, with one entry. The grid is measured and laid out by hand at
 * 1080 by 4000 px before any tile is tapped. shownDialogs finds open dialogs by a view id they
 * contain.
 */
package com.synora.android.jobs.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.Json;
import com.synora.android.backend.State;
import com.synora.android.shared.publish.timeline.view.fragment.TimelineFragment;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;
import com.synora.android.v2.NavBarHome.view.TimelineScreenFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The grid's post preview and the image previewer opened from it. */
@RunWith(RobolectricTestRunner.class)
public class PreviewJobTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @Test
    public void gridTileOpensThePreviewAndItsImageTheViewer() {
        State.User user = QueueHost.user("preview@example.com", "INSTAGRAM");
        String ig = QueueHost.authUid(user, 0);
        long now = System.currentTimeMillis();
        QueueHost.schedule(user, ig, "Tomorrow's pick", "manual", now + 86400000L);
        // Though added second, this post is due sooner, an hour ahead against a day (86,400,000
        // ms), so it comes first in the grid and tile 0 opens it.
        QueueHost.schedule(user, ig, "Coffee art", "manual", now + 3600000L);

        TimelineScreenFragment queue = QueueHost.openQueue(QueueHost.home());
        // The layout switch turns the list into the grid, which the scheduled tab then shows.
        queue.layoutSwitch.performClick();
        AppHost.settle();
        TimelineFragment scheduled = QueueHost.tab(queue, 0);
        assertEquals(View.VISIBLE, scheduled.gridView.getVisibility());
        assertEquals(2, scheduled.gridView.getAdapter().getItemCount());

        // A RecyclerView creates view holders only during layout, so without this measure and
        // layout pass findViewHolderForAdapterPosition would return null.
        scheduled.gridView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        scheduled.gridView.layout(0, 0, 1080, 4000);
        scheduled.gridView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageview).performClick();
        AppHost.settle();

        View preview = QueueHost.dialog();
        List<String> shown = QueueHost.texts(preview);
        assertTrue(shown.toString(), shown.contains("Coffee art"));
        assertTrue(shown.toString(), shown.contains("instagram_preview"));
        assertTrue(shown.toString(), shown.contains("Edit"));

        preview.findViewById(R.id.post_imageview).performClick();
        AppHost.settle();
        View viewer = QueueHost.dialog();
        // The post has one image, so the viewer's counter reads 1 of 1.
        assertEquals("1 of 1", ((TextView) viewer.findViewById(R.id.tv_preview_count)).getText().toString());
    }

    /**
     * The screen is recreated (rotation) while a thread preview, or a grid preview with a review
     * post's activity over it, is open: the previews close, the activity list comes back.
     */
    @Test
    public void previewsOpenWhenTheScreenIsRecreated() {
        State.User user = QueueHost.user("turned@example.com", "TWITTER");
        String tw = QueueHost.authUid(user, 0);
        String thread = QueueHost.schedule(user, tw, "Thread start", "manual", System.currentTimeMillis() + 3600000L)
                .get("_id").getAsString();
        // A thread part added under nwOptions gives the row its see-full-thread link.
        Backend.state().posts.get(thread).add("nwOptions", Json.parse("{\"thread\":[{\"text\":\"Part two\"}]}"));
        // A second post is put straight into review state, with one activity entry, and its
        // preview later opens the activity list.
        String review = QueueHost.putInState(user, tw, "Needs a look", "review");
        Backend.state().posts.get(review).getAsJsonArray("activities").add(Json.obj("statusDisplayName", "Sent for review",
                "userDisplayName", "Quinn Queue", "roleDisplayName", "Editor"));

        NavBarHomeActivity home = QueueHost.home();
        TimelineFragment scheduled = QueueHost.tab(QueueHost.openQueue(home), 0);
        QueueHost.row(scheduled, "Thread start").findViewById(R.id.see_full_thread_textview).performClick();
        AppHost.settle();
        // Exactly one shown dialog holds the thread list before recreation, and none after.
        assertEquals(1, shownDialogs(R.id.thread_recycler_view).size());
        // The returned instance replaces the old home and is used to open the queue again.
        home = AppHost.recreate(home);
        assertTrue(shownDialogs(R.id.thread_recycler_view).isEmpty());

        TimelineScreenFragment queue = QueueHost.openQueue(home);
        queue.layoutSwitch.performClick();
        AppHost.settle();
        // Tab 3 is the one listing the review post.
        TimelineFragment reviewTab = QueueHost.tab(queue, 3);
        reviewTab.gridView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        reviewTab.gridView.layout(0, 0, 1080, 4000);
        reviewTab.gridView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageview).performClick();
        AppHost.settle();
        // Tapping the status text in the grid preview opens the review post's activity list over
        // it.
        QueueHost.dialog().findViewById(R.id.status_textview).performClick();
        AppHost.settle();
        AppHost.recreate(home);
        assertTrue(shownDialogs(R.id.post_imageview).isEmpty());
        // After recreation, the activity list must come back alone, with its title and its single
        // entry.
        List<View> activity = shownDialogs(R.id.approval_activity_recyclerview);
        assertEquals(1, activity.size());
        assertTrue(QueueHost.texts(activity.get(0)).contains("Activity"));
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) activity.get(0)
                .findViewById(R.id.approval_activity_recyclerview)).getAdapter().getItemCount());
    }

    /** The root views of the dialogs showing that hold a view with this id. */
    private static List<View> shownDialogs(int viewId) {
        List<View> shown = new ArrayList<>();
        // Goes through every dialog Robolectric recorded as shown, keeping those still showing
        // whose decor view holds the id; the decor view is returned so callers can read its texts.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow().getDecorView().findViewById(viewId) != null) {
                shown.add(d.getWindow().getDecorView());
            }
        }
        return shown;
    }
}
