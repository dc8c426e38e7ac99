/*
 * Asks before saving all stories of a reel, with both dialogs titled by
 * FeedItemUtils.getDisplayName. showConfirmation shows a download/cancel dialog. Its positive
 * button calls executeWithProgress, which starts ReelStoriesDownloadTask on the thread pool and
 * shows a determinate progress dialog fed by the task's callbacks. When the task completes, the
 * dialog is dismissed and a toast names the reel.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;
import io.jalravan.android.R;

public class SaveReelStoriesDialog
{
  private BaseActivity activity;
  private Reel reel;
  private String title;

  public SaveReelStoriesDialog(BaseActivity activity, Reel reel)
  {
    this.activity = activity;
    this.reel = reel;
    this.title = FeedItemUtils.getDisplayName(this.reel);
  }

  private void executeWithProgress()
  {
    MaterialDialog.Builder builder = new MaterialDialog.Builder(this.activity);
    builder.title(this.title);
    builder.content(R.string.saving_reel_stories);
    // Determinate with a starting max of 1; onProgress replaces the max with the real total.
    builder.progress(false, 1, true);
    // This button has no handler, so tapping it only closes the dialog while the task keeps
    // running.
    builder.positiveText(R.string.run_in_background);
    builder.canceledOnTouchOutside(true);
    final MaterialDialog dialog = builder.build();
    new ReelStoriesDownloadTask(this.activity, reel, new ReelStoriesDownloadTask.ReelProgressCallback()
    {
      @Override
      public void onComplete()
      {
        SaveReelStoriesDialog.this.activity.dismissDialog(dialog);
        Toast.makeText(SaveReelStoriesDialog.this.activity, SaveReelStoriesDialog.this.activity.getString(R.string.saved_reel_stories, SaveReelStoriesDialog.this.title), Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onProgress(int progress, int total)
      {
        dialog.setMaxProgress(total);
        dialog.setProgress(progress);
      }
    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    this.activity.showDialog(dialog);
  }

  public void showConfirmation()
  {
    MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this.activity);
    dialogBuilder.title(this.title);
    dialogBuilder.content(R.string.save_reel_stories_message);
    dialogBuilder.positiveText(R.string.action_download);
    dialogBuilder.negativeText(R.string.cancel);
    dialogBuilder.canceledOnTouchOutside(true);
    dialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback()
    {
      @Override
      public void onClick(MaterialDialog dialog, DialogAction which)
      {
        SaveReelStoriesDialog.this.executeWithProgress();
      }
    });
    this.activity.showDialog(dialogBuilder.build());
  }
}
