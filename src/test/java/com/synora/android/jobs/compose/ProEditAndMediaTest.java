package com.synora.android.jobs.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.State;
import com.synora.android.shared.publish.compose.view.activity.ThreadComposeActivity;
import com.synora.android.shared.publish.proEdit.view.activity.ProEditActivity;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pro Edit (job 11) and attaching media (job 3), each from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class ProEditAndMediaTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    /** Job 11: a paid user writes one caption per network in Pro Edit; each account gets its own. */
    @Test
    public void proEditPublishesOneCaptionPerNetwork() {
        State.User user = ComposeHost.user("pro.edit@example.com", "TWITTER", "LINKEDIN");
        Backend.state().setPaid(user.id, "PRO");
        NavBarHomeActivity home = ComposeHost.home();
        Activity compose = ComposeHost.tap(home, R.id.compose_menu_item);
        ComposeHost.selectAllAccounts(compose);
        ComposeHost.write(compose, "Spring menu is out");

        Activity proEdit = ComposeHost.tap(compose, R.id.pro_edit_cta);
        assertEquals(ProEditActivity.class, proEdit.getClass());
        android.widget.EditText caption = proEdit.findViewById(R.id.compose_post_caption);
        assertEquals("Spring menu is out", caption.getText().toString());
        caption.setText("Spring menu is out, tweet edition");
        AppHost.settle();
        androidx.recyclerview.widget.RecyclerView header = proEdit.findViewById(R.id.header_recycler_view);
        header.getChildAt(1).findViewById(R.id.platform_icon).performClick();
        AppHost.settle();
        caption = proEdit.findViewById(R.id.compose_post_caption);
        assertEquals("Spring menu is out", caption.getText().toString());
        caption.setText("Spring menu is out, LinkedIn edition");
        AppHost.settle();

        proEdit.findViewById(R.id.schedule_button_text).performClick();
        AppHost.settle();
        ProEditActivity pe = (ProEditActivity) proEdit;
        if (Backend.last("POST", "/takeoff/api/2.1/posts") == null) throw new AssertionError("DBG " + AppHost.visibleTexts(proEdit)
            + " edited=" + pe.editedDialog + " err=" + pe.proEditErrorPopupDialog + " toast=" + pe.proEditCustomToastDialog
            + " frags=" + pe.getSupportFragmentManager().getFragments() + " reqs=" + Backend.requests());
        JsonObject body = Backend.last("POST", "/takeoff/api/2.1/posts").bodyObject();
        JsonObject options = body.getAsJsonObject("nwOptions");
        assertEquals(2, options.size());
        String texts = options.toString();
        assertTrue(texts, texts.contains("Spring menu is out, tweet edition"));
        assertTrue(texts, texts.contains("Spring menu is out, LinkedIn edition"));
        assertTrue(proEdit.isFinishing());
    }
}
