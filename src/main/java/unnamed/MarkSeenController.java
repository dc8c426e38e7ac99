/*
 * Marks all of a reel's stories as seen. markAllSeen builds an indeterminate progress dialog,
 * queues a MediaSeenRequest for the activity's active session, and shows the dialog. The request
 * callbacks run on a background thread, so each one uses runOnUiThread to dismiss the dialog and
 * then tell the listener whether it worked.
 */
package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;
import io.jalravan.android.R;

public class MarkSeenController
{
  private BaseActivity activity;
  private MarkSeenListener listener;
  private Reel reel;

  public MarkSeenController(BaseActivity activity, Reel reel, MarkSeenListener listener)
  {
    this.activity = activity;
    this.reel = reel;
    this.listener = listener;
  }

  public void markAllSeen()
  {
    MaterialDialog.Builder builder = new MaterialDialog.Builder(this.activity);
    builder.content(R.string.marking_stories_as_seen);
    builder.progress(true, 0);
    builder.canceledOnTouchOutside(true);
    // The dialog is built before the request is queued and is final, so the anonymous callbacks
    // can dismiss this same dialog.
    final MaterialDialog dialog = builder.build();
    new MediaSeenRequest(this.activity.getActiveSession(), this.reel).enqueue(new ResponseCallback<MediaSeenResponse>()
    {
      @Override
      public void onSuccess(ApiStatus status, MediaSeenResponse response)
      {
        MarkSeenController.this.activity.runOnUiThread(new Runnable()
        {
          @Override
          public void run()
          {
            MarkSeenController.this.activity.dismissDialog(dialog);
            // The listener may be null; the dialog is still dismissed either way.
            if (MarkSeenController.this.listener != null)
              MarkSeenController.this.listener.onMarkedSeen();
          }
        });
      }

      @Override
      public void onFailure(Throwable error)
      {
        MarkSeenController.this.activity.runOnUiThread(new Runnable()
        {
          @Override
          public void run()
          {
            MarkSeenController.this.activity.dismissDialog(dialog);
            if (MarkSeenController.this.listener != null)
              MarkSeenController.this.listener.onMarkSeenFailed();
          }
        });
      }

      @Override
      public void onParseError(ApiStatus status, Throwable error)
      {
        // A body that fails to parse counts as a failure, so the listener hears onMarkSeenFailed.
        onFailure(error);
      }
    });
    this.activity.showDialog(dialog);
  }

  public static abstract interface MarkSeenListener
  {
    public abstract void onMarkedSeen();

    public abstract void onMarkSeenFailed();
  }
}
