/*
 * Checks the hashtag group table against a Robolectric database. Two groups are written and read
 * back, and a null list is written to empty the table. The second test checks how text is split
 * into hashtags.
 */
package com.synora.android.shared.publish.hashtagManager.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.synora.android.shared.publish.hashtagManager.model.HashtagManagerObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HashtagManagerDBTest {

    @Test
    public void storedGroupsReadBackAndReplaceTheTable() {
        HashtagManagerDB db = new HashtagManagerDB(RuntimeEnvironment.getApplication());
        db.updateOrInsertHashtagManagerObjects(Arrays.asList(
                new HashtagManagerObject("g1", "Travel", Arrays.asList("#summer", "#sun"), "RED"),
                new HashtagManagerObject("g2", null, new ArrayList<>(), null)));

        List<HashtagManagerObject> read = db.getHashtagManagerList();
        assertEquals(2, read.size());
        // The read order is not asserted, so each group is picked by its id.
        HashtagManagerObject travel = read.get(0).getId().equals("g1") ? read.get(0) : read.get(1);
        HashtagManagerObject unnamed = travel == read.get(0) ? read.get(1) : read.get(0);
        assertEquals("Travel", travel.getDisplayName());
        assertEquals(Arrays.asList("#summer", "#sun"), travel.getHashtags());
        // A group stored with a null display name is read back as an empty string.
        assertEquals("", unnamed.getDisplayName());

        // Passing null clears every stored group, so the update replaces the table rather than
        // merging into it.
        db.updateOrInsertHashtagManagerObjects(null);
        assertTrue(db.getHashtagManagerList().isEmpty());
    }

    @Test
    public void plainTextWithoutTagsIsKeptAsOneEntry() {
        HashtagManagerDB db = new HashtagManagerDB(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList("#a", "#b"), db.getHashtagsFromText("#a, #b"));
        // Text with no "#" stays one entry: "summer, sun" is not split at the comma.
        assertEquals(Arrays.asList("summer, sun"), db.getHashtagsFromText("summer, sun"));
    }
}
