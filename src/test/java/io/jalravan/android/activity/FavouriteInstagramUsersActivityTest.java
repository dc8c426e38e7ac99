/*
 * Tests FavouriteInstagramUsersActivity under Robolectric: pinned users listed before the others,
 * opening a user, toggling a pin, exporting to and importing from a JSON file, and clearing all
 * favourites. Before each test, storage is allowed, the external storage directory is created, and
 * a picture URL on the test server is prepared for the saved users. open and latestDialog idle the
 * main looper first, and rows reads each laid-out row's title. Export and import finish later than
 * a looper idle, so those tests wait for their toast through waitFor before checking files or the
 * DAO.
 */
package io.jalravan.android.activity;

import static io.jalravan.android.activity.InstagramLoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import io.jalravan.android.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.FavouriteInstagramUser;
import unnamed.FavouriteInstagramUserDao;
import unnamed.TestServer;
import unnamed.User;

@RunWith(RobolectricTestRunner.class)
public class FavouriteInstagramUsersActivityTest {

    private final FavouriteInstagramUserDao dao = FavouriteInstagramUserDao.getInstance();
    private String pic;

    @Before
    public void allowStorage() {
        MainActivityTest.allowStorage();
        Environment.getExternalStorageDirectory().mkdirs();
        // Every favourite gets this URL, so each row has a picture to load from the test server.
        pic = TestServer.start().getBaseUrl() + "/cdn/a1.jpg";
    }

    private FavouriteInstagramUser favourite(long pk, String username, boolean pinned) {
        return new FavouriteInstagramUser().setPk(pk).setUsername(username).setProfilePicUrl(pic).setPinned(pinned);
    }

    private static FavouriteInstagramUsersActivity open() {
        FavouriteInstagramUsersActivity activity = Robolectric.buildActivity(FavouriteInstagramUsersActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The rows' titles: section headers, then each user's full name or @username. */
    private static List<String> rows(FavouriteInstagramUsersActivity activity) {
        RecyclerView list = activity.findViewById(R.id.hashtag_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Header rows keep their text in title and user rows in text, so whichever view exists
            // is read.
            TextView text = row.findViewById(R.id.title) != null ? row.findViewById(R.id.title) : row.findViewById(R.id.text);
            rows.add(text.getText().toString());
        }
        return rows;
    }

    private static MaterialDialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void waitForToast(String text) {
        // Polls until the newest toast matches, then asserts, so a timeout still fails with both
        // texts shown.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listsPinnedThenOtherUsersOpensOneAndTogglesItsPin() {
        dao.save(favourite(1004L, "dave", true).setFullName("Dave D"));
        dao.save(favourite(1005L, "erin", false));

        FavouriteInstagramUsersActivity activity = open();
        // Dave is pinned and shows his full name. Erin has no full name, so her row shows @erin.
        assertEquals(Arrays.asList("Pinned", "Dave D", "Others", "@erin"), rows(activity));

        RecyclerView list = activity.findViewById(R.id.hashtag_list);
        // Index 3 is erin's row, after the two headers and Dave.
        list.getChildAt(3).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), next.getComponent().getClassName());
        // The started intent carries the user as a Serializable extra named user, built from the
        // favourite's pk and username.
        User erin = (User) next.getSerializableExtra("user");
        assertEquals(1005L, erin.getPk());
        assertEquals("erin", erin.getUsername());

        // The menu button pins erin. With every user pinned, the list drops both headers and shows
        // only the two names.
        list.getChildAt(3).findViewById(R.id.menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dao.findById(1005).getPinned());
        assertEquals(Arrays.asList("Dave D", "@erin"), rows(activity));
    }

    @Test
    public void exportWritesTheFavouritesToAJsonFileInTheChosenFolder() throws Exception {
        dao.save(favourite(1004L, "dave", true).setFullName("Dave D"));
        FavouriteInstagramUsersActivity activity = open();

        // The save menu shows a confirmation first, then a name dialog prefilled with
        // jalravan_favourites_, where the test types favs.
        shadowOf(activity).clickMenuItem(R.id.livestreams_menu_save);
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        MaterialDialog name = latestDialog();
        assertTrue(name.getInputEditText().getText().toString().startsWith("jalravan_favourites_"));
        name.getInputEditText().setText("favs");
        name.getActionButton(DialogAction.POSITIVE).performClick();

        waitForToast("Favourites exported");
        // The typed name favs becomes favs.json in the external storage root, and the file holds
        // the pk, username and pinned flag.
        String json = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "favs.json").toPath()), "UTF-8");
        assertTrue(json, json.contains("\"pk\":1004") && json.contains("\"username\":\"dave\"") && json.contains("\"pinned\":true"));
    }

    @Test
    public void importAddsTheUsersOfTheChosenJsonFile() throws Exception {
        Files.write(new File(Environment.getExternalStorageDirectory(), "favs.json").toPath(),
                ("[{\"pk\":1005,\"username\":\"erin\",\"profile_pic_url\":\"" + pic + "\",\"pinned\":false}]").getBytes("UTF-8"));
        FavouriteInstagramUsersActivity activity = open();
        // The empty view shows because the DAO holds no favourites before the import.
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());

        shadowOf(activity).clickMenuItem(R.id.livestreams_menu_import);
        RecyclerView files = latestDialog().getRecyclerView();
        // The file list fills later, so the test waits for rows before reading their titles.
        waitFor(() -> files.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < files.getChildCount(); i++) {
            names.add(((TextView) files.getChildAt(i).findViewById(R.id.md_title)).getText().toString());
        }
        // Picks the file by its title rather than by position, since other entries may be listed
        // before it.
        files.getChildAt(names.indexOf("favs.json")).performClick();

        waitForToast("Favourites imported");
        assertEquals("erin", dao.findById(1005).getUsername());
        assertEquals(Arrays.asList("@erin"), rows(activity));
        assertEquals(View.GONE, activity.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void clearRemovesEveryFavouriteAfterConfirming() {
        dao.save(favourite(1004L, "dave", true));
        FavouriteInstagramUsersActivity activity = open();

        shadowOf(activity).clickMenuItem(R.id.livestreams_menu_clear);
        MaterialDialog confirm = latestDialog();
        assertEquals("Remove all favourite users?", confirm.getContentView().getText().toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Confirming empties the DAO and the list and shows the empty view.
        assertTrue(dao.getAll().isEmpty());
        assertTrue(rows(activity).isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
    }
}
