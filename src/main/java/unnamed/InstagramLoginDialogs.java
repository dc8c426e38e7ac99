package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

public class InstagramLoginDialogs
{
  private LoginActivity activity;
  private Reel account;
  private String title;

  public InstagramLoginDialogs(LoginActivity loginActivity, Reel acc)
  {
    this.activity = loginActivity;
    this.account = acc;
    this.title = FeedItemUtils.getDisplayName(this.account);
  }

  private void executeWithProgress()
  {
    AppDialog.ConfirmDialogBuilder builder = new AppDialog.ConfirmDialogBuilder(this.activity);
    builder.setTitle(this.title);
    builder.setMessage(2131558849);
    builder.setProgress(false, 1, true);
    builder.setPositiveText(2131558447);
    builder.setCanceledOnTouchOutside(true);
    final AppDialog dialog = builder.build();
    new ReelStoriesDownloadTask(this.activity, account, new ReelStoriesDownloadTask.ReelProgressCallback()
    {
      @Override
      public void onComplete()
      {
        InstagramLoginDialogs.this.activity.dismissDialog(dialog);
        Toast.makeText(InstagramLoginDialogs.this.activity, InstagramLoginDialogs.this.activity.getString(2131558638, InstagramLoginDialogs.this.title), 0).show();
      }

      @Override
      public void onProgress(int progress, int total)
      {
        dialog.setMax(total);
        dialog.setProgress(progress);
      }
    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    this.activity.showDialog(dialog);
  }

  public void showConfirmation()
  {
    AppDialog.ConfirmDialogBuilder dialogBuilder = new AppDialog.ConfirmDialogBuilder(this.activity);
    dialogBuilder.setTitle(this.title);
    dialogBuilder.setMessage(2131558639);
    dialogBuilder.setPositiveText(2131558440);
    dialogBuilder.setNegativeText(2131558432);
    dialogBuilder.setCanceledOnTouchOutside(true);
    dialogBuilder.setPositiveCallback(new AppDialog.ConfirmDialogCallback()
    {
      @Override
      public void onClick(AppDialog dialog, DialogAction which)
      {
        InstagramLoginDialogs.this.executeWithProgress();
      }
    });
    this.activity.showDialog(dialogBuilder.build());
  }
}
