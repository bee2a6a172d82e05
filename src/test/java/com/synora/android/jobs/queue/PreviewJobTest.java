package com.synora.android.jobs.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.backend.State;
import com.synora.android.shared.publish.timeline.view.fragment.TimelineFragment;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.view.TimelineScreenFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        QueueHost.schedule(user, ig, "Coffee art", "manual", now + 3600000L);

        TimelineScreenFragment queue = QueueHost.openQueue(QueueHost.home());
        queue.layoutSwitch.performClick();
        AppHost.settle();
        TimelineFragment scheduled = QueueHost.tab(queue, 0);
        assertEquals(View.VISIBLE, scheduled.gridView.getVisibility());
        assertEquals(2, scheduled.gridView.getAdapter().getItemCount());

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
        assertEquals("1 of 1", ((TextView) viewer.findViewById(R.id.tv_preview_count)).getText().toString());
    }
}
