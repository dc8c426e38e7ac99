package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.jalravan.android.R;

/**
 * The rules by which the reel and broadcast rows pick what they show.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryRowsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private View bind(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void highlightRowShowsTheTitledCoverElseTheUserOrOwnerWithTheUnseenCount() {
        HighlightAdapter adapter = new HighlightAdapter(context);
        adapter.addItem(ApiClient.GSON.fromJson("{\"title\":\"Trip\",\"cover_media\":{},\"user\":{\"username\":\"bob\"},\"media_count\":4}", Reel.class));
        adapter.addItem(ApiClient.GSON.fromJson("{\"user\":{\"username\":\"bob\"},\"seen\":10,\"latest_reel_media\":20}", Reel.class));
        adapter.addItem(ApiClient.GSON.fromJson("{\"user\":{\"username\":\"amy\",\"full_name\":\"Amy A\"},\"media_count\":3}", Reel.class));
        adapter.addItem(ApiClient.GSON.fromJson("{\"owner\":{\"name\":\"#travel\"},\"media_count\":2}", Reel.class));

        View titled = bind(adapter, 0);
        assertEquals("Trip", text(titled, R.id.tvTitle));
        assertEquals(View.GONE, titled.findViewById(R.id.tvUsername).getVisibility());
        assertEquals(View.GONE, titled.findViewById(R.id.tvUnseenCount).getVisibility());

        View unknownCount = bind(adapter, 1);
        assertEquals("@bob", text(unknownCount, R.id.tvTitle));
        assertEquals("1+", text(unknownCount, R.id.tvUnseenCount));

        View named = bind(adapter, 2);
        assertEquals("Amy A", text(named, R.id.tvTitle));
        assertEquals("@amy", text(named, R.id.tvUsername));
        assertEquals("3", text(named, R.id.tvUnseenCount));

        View owner = bind(adapter, 3);
        assertEquals("#travel", text(owner, R.id.tvTitle));
        assertEquals(View.GONE, owner.findViewById(R.id.tvTime).getVisibility());
    }

    @Test
    public void broadcastStatusFollowsDownloadingThenNewThenExpiredThenLiveThenDuration() {
        final BroadcastInfo downloading = broadcast(1, null);
        final BroadcastInfo muxing = broadcast(2, null);
        final BroadcastInfo expired = broadcast(3, null);
        BroadcastListAdapter adapter = new BroadcastListAdapter(context) {
            @Override
            public boolean isNew(BroadcastInfo story) {
                return story == muxing || story == downloading;
            }

            @Override
            public boolean isDownloading(BroadcastInfo story) {
                return story == downloading;
            }

            @Override
            public boolean isExpired(BroadcastInfo story) {
                return story == expired || story == downloading;
            }

            @Override
            public int getDownloadProgress(BroadcastInfo broadcastInfo) {
                return 40;
            }
        };
        adapter.addItem(new BroadcastListAdapter.StoryItem(downloading, true));
        adapter.addItem(new BroadcastListAdapter.StoryItem(muxing, true));
        adapter.addItem(new BroadcastListAdapter.StoryItem(muxing, false));
        adapter.addItem(new BroadcastListAdapter.StoryItem(expired, true));
        adapter.addItem(new BroadcastListAdapter.StoryItem(broadcast(4, null), true));
        adapter.addItem(new BroadcastListAdapter.StoryItem(broadcast(5, null), false));
        adapter.addItem(new BroadcastListAdapter.StoryItem(broadcast(6,
                "<MPD type=\\\"static\\\" mediaPresentationDuration=\\\"PT75S\\\"><Period/></MPD>"), false));

        String[] expected = {"Downloading 40%", "Pending", "New", "Expired", "Live", "Unknown", "01:15"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], text(bind(adapter, i), R.id.tvStatus));
        }
    }

    private static BroadcastInfo broadcast(long id, String manifest) {
        String json = "{\"id\":" + id + ",\"broadcast_owner\":{\"username\":\"bob\"}"
                + (manifest == null ? "" : ",\"dash_manifest\":\"" + manifest + "\"") + "}";
        return ApiClient.GSON.fromJson(json, BroadcastInfo.class);
    }
}
