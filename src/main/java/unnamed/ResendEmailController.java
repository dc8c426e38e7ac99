package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;
import io.jalravan.android.R;

public class ResendEmailController
{
  private BaseActivity activity;
  private ResendEmailListener listener;
  private Reel reel;

  public ResendEmailController(BaseActivity activity, Reel reel, ResendEmailListener listener)
  {
    this.activity = activity;
    this.reel = reel;
    this.listener = listener;
  }

  public void resendVerificationEmail()
  {
    MaterialDialog.Builder builder = new MaterialDialog.Builder(this.activity);
    builder.content(R.string.marking_stories_as_seen);
    builder.progress(true, 0);
    builder.canceledOnTouchOutside(true);
    final MaterialDialog dialog = builder.build();
    new MediaSeenRequest(this.activity.getActiveSession(), this.reel).enqueue(new ResponseCallback<MediaSeenResponse>()
    {
      @Override
      public void onSuccess(ApiStatus status, MediaSeenResponse response)
      {
        ResendEmailController.this.activity.runOnUiThread(new Runnable()
        {
          @Override
          public void run()
          {
            ResendEmailController.this.activity.dismissDialog(dialog);
            if (ResendEmailController.this.listener != null)
              ResendEmailController.this.listener.onResendSucceeded();
          }
        });
      }

      @Override
      public void onFailure(Throwable error)
      {
        ResendEmailController.this.activity.runOnUiThread(new Runnable()
        {
          @Override
          public void run()
          {
            ResendEmailController.this.activity.dismissDialog(dialog);
            if (ResendEmailController.this.listener != null)
              ResendEmailController.this.listener.onResendFailed();
          }
        });
      }

      @Override
      public void onParseError(ApiStatus status, Throwable error)
      {
        onFailure(error);
      }
    });
    this.activity.showDialog(dialog);
  }

  public static abstract interface ResendEmailListener
  {
    public abstract void onResendSucceeded();

    public abstract void onResendFailed();
  }
}
