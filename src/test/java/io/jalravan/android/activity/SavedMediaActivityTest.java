/*
 * Robolectric tests for SavedMediaActivity, which browses the files kept under the storage
 * directory, and for SavedMediaViewerActivity, which it opens. Setup points STORAGE_DIRECTORY at a
 * temporary folder. The helper saved builds files in a per-tab, per-user layout by copying a
 * sample image or video and setting each file's modified time. Without a username the activity
 * shows one entry per user folder in each tab; with a username it lists that user's files, sorted
 * by saved or posted time. Tests reach the pager's fragments through page, wait for a grid to fill
 * through grid, and then drive selection, deletion, sorting and sharing.
 */
package io.jalravan.android.activity;

import static io.jalravan.android.activity.InstagramLoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.flipboard.bottomsheet.BottomSheetLayout;

import io.jalravan.android.R;
import io.jalravan.android.fragment.MediaViewerFragment;
import io.jalravan.android.fragment.SavedMediaFragment;
import io.jalravan.android.ui.ViewPager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import unnamed.AppPreference;
import unnamed.SavedMediaAdapter;

@RunWith(RobolectricTestRunner.class)
public class SavedMediaActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void storeUnderATempFolder() {
        // This is set before any activity is built so the activity reads this folder; every test
        // starts with a new, empty one.
        AppPreference.STORAGE_DIRECTORY.setValue(folder.getRoot().getAbsolutePath());
    }

    /** A saved file named as FileStorage names them, user~postedSeconds~id.ext, saved at savedMillis. */
    private File saved(String tab, String user, long postedSeconds, String ext, long savedMillis) throws Exception {
        // Tab folders are named "Saved " followed by the tab, with one subfolder per user, for
        // example Saved Posts/dave.
        File dir = new File(folder.getRoot(), "Saved " + tab + "/" + user);
        dir.mkdirs();
        // postedSeconds fills both the time part and the id, so 1500000000 for dave as jpg gives
        // dave~1500000000~1500000000_1.jpg.
        File file = new File(dir, user + "~" + postedSeconds + "~" + postedSeconds + "_1." + ext);
        // The content is copied from stubs/server/media: p2.jpg when ext is jpg and v2.mp4 for any
        // other extension. The path is relative, so it resolves against the working directory of
        // the test run.
        Files.copy(Paths.get("stubs/server/media", ext.equals("jpg") ? "p2.jpg" : "v2.mp4"), file.toPath());
        // The modified time is what the saved-time order sorts on, so tests set it apart from the
        // posted time to make the two orders differ.
        file.setLastModified(savedMillis);
        return file;
    }

    private static SavedMediaActivity open(Intent intent) {
        return Robolectric.buildActivity(SavedMediaActivity.class, intent).setup().get();
    }

    private static SavedMediaFragment page(SavedMediaActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // getItem returns the fragment at that position of the app's own ViewPager; the caller
        // must read its view only after the activity has been set up.
        return (SavedMediaFragment) ((unnamed.FragmentTabAdapter) pager.getAdapter()).getItem(position);
    }

    private static RecyclerView grid(SavedMediaActivity activity, int position, final int count) {
        final RecyclerView grid = page(activity, position).getView().findViewById(R.id.recycler_view);
        // Waits until both the adapter's item count and the laid-out children equal count, because
        // the tests click and read child views, not adapter items.
        waitFor(() -> grid.getAdapter().getItemCount() == count && grid.getChildCount() == count);
        assertEquals(count, grid.getChildCount());
        return grid;
    }

    private static List<String> fileNames(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        // The adapter's items are File objects in display order; only their names are kept, so
        // order comparisons stay readable.
        for (Object item : ((SavedMediaAdapter) grid.getAdapter()).getItems()) {
            names.add(((File) item).getName());
        }
        return names;
    }

    private static Intent userIntent(String user) {
        // createIntent with only a username opens that user's files.
        return SavedMediaActivity.createIntent(RuntimeEnvironment.getApplication(), user);
    }

    @Test
    public void allUsersTabsShowOneEntryPerUserFolderAndOpenThatUsersMedia() throws Exception {
        saved("Posts", "dave", 1500000000L, "jpg", 1000000000000L);
        saved("Posts", "erin", 1500000100L, "mp4", 1000000000000L);
        // frank's folder holds only a text file, and the posts tab still expects just two entries,
        // dave and erin.
        new File(folder.getRoot(), "Saved Posts/frank").mkdirs();
        new File(folder.getRoot(), "Saved Posts/frank/notes.txt").createNewFile();
        saved("Stories", "dave", 1500000200L, "jpg", 1000000000000L);

        SavedMediaActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), SavedMediaActivity.class));
        // There are five tabs: tab 0 holds posts, tab 1 stories, and tab 2 is empty and shows its
        // live-stream message.
        assertEquals(5, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        RecyclerView posts = grid(activity, 0, 2);
        List<String> labels = new ArrayList<>();
        // The labels are collected first and checked with containsAll, because the test does not
        // fix the order of the two entries.
        for (int i = 0; i < 2; i++) {
            labels.add(((TextView) posts.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        }
        assertTrue(labels.toString(), labels.containsAll(Arrays.asList("dave", "erin")));
        grid(activity, 1, 1);
        TextView noLive = page(activity, 2).getView().findViewById(android.R.id.empty);
        waitFor(() -> noLive.getVisibility() == View.VISIBLE);
        assertEquals("No saved live streams", noLive.getText().toString());

        // A tap on a user entry starts SavedMediaActivity again, with that username and the tab it
        // came from, 0 for posts.
        posts.getChildAt(labels.indexOf("dave")).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SavedMediaActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("dave", next.getStringExtra("username"));
        assertEquals(0, next.getIntExtra("tab_position", -1));

        SavedMediaActivity dave = open(next);
        assertEquals("dave", ((Toolbar) dave.findViewById(R.id.toolbar)).getTitle().toString());
        // dave's own screen lists his one post, not his story from the other tab.
        assertEquals(1, grid(dave, 0, 1).getAdapter().getItemCount());
    }

    @Test
    public void aUsersGridSortsByPostedOrSavedTimeAndRemembersTheChoice() throws Exception {
        // The two files disagree on order: the first was posted earlier but saved later, so the
        // posted and saved orders put them the other way round.
        File postedFirstSavedLast = saved("Posts", "dave", 1500000000L, "jpg", 1600000000000L);
        File postedLastSavedFirst = saved("Posts", "dave", 1500009000L, "mp4", 1400000000000L);

        // Only the video gets a duration, 65000 ms, from the shadow retriever; its cell shows it
        // as 01:05, and the photo's duration label stays gone.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(postedLastSavedFirst)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");

        SavedMediaActivity activity = open(userIntent("dave"));
        RecyclerView grid = grid(activity, 0, 2);
        // The default order is most recently saved first, so the photo saved at 1600000000000
        // comes before the video saved at 1400000000000.
        assertEquals(Arrays.asList(postedFirstSavedLast.getName(), postedLastSavedFirst.getName()), fileNames(grid));
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.tvDuration).getVisibility());
        assertEquals("01:05", ((TextView) grid.getChildAt(1).findViewById(R.id.tvDuration)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.menu_sort);
        BottomSheetLayout sheet = activity.findViewById(R.id.bottomsheet);
        assertTrue(sheet.isSheetShowing());
        assertTrue(isBold(row(sheet, "Recently saved")));
        clickRow(sheet, "Recently posted");
        // Recently posted puts the video, posted at 1500009000, first; the sheet closes and the
        // choice is stored as RECENTLY_POSTED.
        waitFor(() -> fileNames(grid).get(0).equals(postedLastSavedFirst.getName()));
        assertEquals(Arrays.asList(postedLastSavedFirst.getName(), postedFirstSavedLast.getName()), fileNames(grid));
        assertFalse(sheet.isSheetShowing());
        assertEquals("RECENTLY_POSTED", AppPreference.SAVED_MEIDA_ITEMS_SORTED_BY.getString());
        // The sheet marks the mode in force in bold.
        shadowOf(activity).clickMenuItem(R.id.menu_sort);
        assertTrue(isBold(row(sheet, "Recently posted")));
        assertFalse(isBold(row(sheet, "Recently saved")));

        // The choice holds for the next screen that opens.
        assertEquals(Arrays.asList(postedLastSavedFirst.getName(), postedFirstSavedLast.getName()), fileNames(grid(open(userIntent("dave")), 0, 2)));
    }

    /**
     * Finds the single sheet view that contains the text; more or fewer than one match fails the
     * test, so the labels on the sheet must be unique.
     */
    private static TextView row(ViewGroup sheet, String text) {
        ArrayList<View> rows = new ArrayList<>();
        sheet.findViewsWithText(rows, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, rows.size());
        return (TextView) rows.get(0);
    }

    private static void clickRow(ViewGroup sheet, String text) {
        row(sheet, text).performClick();
    }

    /**
     * A row counts as bold only when its text is spanned and carries exactly one StyleSpan whose
     * style is BOLD; plain text or several spans read as not bold.
     */
    private static boolean isBold(TextView row) {
        CharSequence text = row.getText();
        return text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), StyleSpan.class).length == 1
                && ((Spanned) text).getSpans(0, text.length(), StyleSpan.class)[0].getStyle() == Typeface.BOLD;
    }

    @Test
    public void longPressSelectsFilesAndDeleteRemovesThemAfterConfirming() throws Exception {
        // gone was saved later, so in the default saved-time order it is the first cell, the one
        // the long press selects.
        File keep = saved("Posts", "dave", 1500000000L, "jpg", 1400000000000L);
        File gone = saved("Posts", "dave", 1500000100L, "jpg", 1600000000000L);

        SavedMediaActivity activity = open(userIntent("dave"));
        RecyclerView grid = grid(activity, 0, 2);
        grid.getChildAt(0).performLongClick();
        // Idling the main looper lets the action mode and the check overlay appear before the test
        // looks at them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.flCheck).getVisibility());

        deleteSelection(activity, "Delete 1 selected items?");
        assertFalse(gone.exists());
        assertTrue(keep.exists());
        assertEquals(Arrays.asList(keep.getName()), fileNames(grid));
    }

    @Test
    public void deletingAUserEntryRemovesTheWholeFolder() throws Exception {
        File dave = saved("Stories", "dave", 1500000000L, "jpg", 1400000000000L).getParentFile();
        // createIntent with a null user and tab 1 opens the all-users screen on the stories tab.
        SavedMediaActivity activity = open(SavedMediaActivity.createIntent(RuntimeEnvironment.getApplication(), null, 1, false));
        RecyclerView grid = grid(activity, 1, 1);
        // Deleting a selected user entry removes that user's whole folder, after which the tab
        // shows its empty view.
        grid.getChildAt(0).performLongClick();
        deleteSelection(activity, "Delete 1 selected items?");
        assertFalse(dave.exists());
        TextView empty = page(activity, 1).getView().findViewById(android.R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    /**
     * The shared delete path for a one-item selection: press Delete in the action mode, check the
     * dialog's question, confirm, and expect the "1 items deleted" snackbar in the coordinator
     * layout. The main looper is idled before each step so the action mode, the dialog and the
     * snackbar are in place when the test looks for them.
     */
    private static void deleteSelection(SavedMediaActivity activity, String question) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View delete = activity.getWindow().getDecorView().findViewById(R.id.action_delete);
        assertTrue("the action mode shows Delete", delete != null);
        delete.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(question, dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ArrayList<View> snackbar = new ArrayList<>();
        activity.getCoordinatorLayout().findViewsWithText(snackbar, "1 items deleted", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, snackbar.size());
    }

    @Test
    public void tappingAFileOpensTheViewerWhichSharesIt() throws Exception {
        // The photo was saved later, so the default order shows the photo at 0 and the video at 1,
        // and the tap on cell 1 opens the viewer on the video.
        File photo = saved("Posts", "dave", 1500000000L, "jpg", 1600000000000L);
        File video = saved("Posts", "dave", 1500000100L, "mp4", 1400000000000L);
        SavedMediaActivity activity = open(userIntent("dave"));
        grid(activity, 0, 2).getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SavedMediaViewerActivity.class.getName(), next.getComponent().getClassName());
        // The viewer receives every file of the grid as absolute paths in grid order, and it opens
        // on the tapped position, 1.
        assertEquals(Arrays.asList(photo.getAbsolutePath(), video.getAbsolutePath()), next.getStringArrayListExtra("files"));

        SavedMediaViewerActivity viewer = Robolectric.buildActivity(SavedMediaViewerActivity.class, next).setup().get();
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        MediaViewerFragment page = (MediaViewerFragment) ((unnamed.FragmentTabAdapter) pager.getAdapter()).getItem(1);
        Toolbar toolbar = page.getView().findViewById(R.id.toolbar);
        assertEquals("dave", toolbar.getTitle().toString());
        // The subtitle is the video's date as FileStorage formats it.
        assertEquals(new unnamed.FileStorage(viewer).formatFileDate(video), toolbar.getSubtitle().toString());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.video_view).getVisibility());
        assertEquals(View.GONE, page.getView().findViewById(R.id.photo_view).getVisibility());
        // this file is no playable video: the player's failure to load it is shown as a message
        shadowOf((VideoView) page.getView().findViewById(R.id.video_view)).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(viewer.getString(R.string.saved_media_video_error), ShadowToast.getTextOfLatestToast());

        // Sharing goes through a chooser whose wrapped ACTION_SEND carries a MIME type matching
        // the file and a file Uri as the stream.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_share, 0));
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Page 0 is the photo, which shows the photo view and shares as image/jpeg.
        MediaViewerFragment photoPage = (MediaViewerFragment) ((unnamed.FragmentTabAdapter) pager.getAdapter()).getItem(0);
        assertEquals(View.VISIBLE, photoPage.getView().findViewById(R.id.photo_view).getVisibility());
        ((Toolbar) photoPage.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_share, 0);
        send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
