/*
 * Steps through an account-verification challenge using dialogs. start() sends the first request,
 * and every request reports back to this object as its ResponseCallback. Each result is posted to
 * the UI thread, where the shared progress dialog is dismissed and the response's step name picks
 * the next dialog: choose email or phone, enter the code, or finish on action "close" by passing
 * the logged-in user to the listener. A failure shows an error dialog whose Retry replays the last
 * good response, or restarts when there is none. Cancel on any dialog calls onCancelled.
 */
package unnamed;

import android.view.View;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;
import io.jalravan.android.R;

public class VerificationDialogController
  implements ResponseCallback<ChallengeResponse>
{
  private VerificationListener listener;
  private MaterialDialog dialog;
  /**
   * The most recent ok response, which retry redisplays instead of sending a new request.
   */
  private ChallengeResponse lastResponse;
  private BaseActivity activity;
  private SessionState session;
  private ChallengeInfo challenge;
  private MaterialDialog progressDialog;

  public VerificationDialogController(BaseActivity activity, SessionState session, ChallengeInfo challenge)
  {
    this.activity = activity;
    this.session = session;
    this.challenge = challenge;
    // One indeterminate, non-cancellable progress dialog is reused for every request; showProgress
    // only changes its text.
    this.progressDialog = new MaterialDialog.Builder(this.activity).title(R.string.dialog_verify_account_title).cancelable(false).progress(true, 0).build();
  }

  public VerificationDialogController setListener(VerificationListener listener)
  {
    this.listener = listener;
    return this;
  }

  private void requestChallenge()
  {
    showProgress(this.activity.getString(R.string.progress_requesting_challenge));
    new SecurityCodeRequest(this.session, this.challenge).buildRequest().enqueue(this);
  }

  private void handleChallengeResponse(ChallengeResponse response)
  {
    String action = response.getAction();
    String stepName = response.getStepName();
    // A response that is not ok goes down the failure path with its message, so it gets the same
    // error dialog as a network failure, and lastResponse keeps its earlier value.
    if (!response.isOk())
    {
      onFailure(new Exception(response.getMessage()));
      return;
    }
    this.lastResponse = response;
    // For example, "select_verify_method" shows the method picker and returns. "verify_code" or
    // "verify_email" shows code entry and then still checks the action. A null or unknown step
    // name leaves only the "close" check.
    if (stepName != null)
    {
      switch (stepName)
      {
      case "select_verify_method":
        showSelectMethodDialog(response);
        return;
      case "verify_code":
      case "verify_email":
        showCodeEntryDialog(response);
      }

    }

    // Finishing depends only on the action value, so a response with action "close" reports
    // success whatever its step name.
    if ("close".equals(action))
      if (this.listener != null)
        this.listener.onVerified(response.getLoggedInUser());
  }

  private void showSelectMethodDialog(ChallengeResponse response)
  {
    ChallengeResponse.StepData stepData = response.getStepData();
    // Item 0 offers email and item 1 offers phone, with email preselected.
    this.dialog = new MaterialDialog.Builder(this.activity).title(R.string.title_select_verify_method).cancelable(false).items(new CharSequence[] { "Email: " + stepData.getEmail(), "Phone: " + stepData.getPhoneNumber() }).itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice()
    {
      @Override
      public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text)
      {
        // which is the chosen item's index: 0 sends the code by email and 1 by phone.
        switch (which)
        {
        case 0:
          VerificationDialogController.this.sendCodeByEmail();
          break;
        case 1:
          VerificationDialogController.this.sendCodeByPhone();
        }

        return true;
      }
    }).onNegative(new MaterialDialog.SingleButtonCallback()
    {
      @Override
      public void onClick(MaterialDialog dialog, DialogAction which)
      {
        VerificationDialogController.this.notifyCancelled();
      }
    }).negativeText(R.string.cancel).positiveText(R.string.challenge_confirm).build();
    this.activity.showDialog(this.dialog);
  }

  private void showCodeEntryDialog(ChallengeResponse response)
  {
    ChallengeResponse.StepData stepData = response.getStepData();
    // The input has no hint or prefill; the confirmed text is submitted as the security code.
    this.dialog = new MaterialDialog.Builder(this.activity).title(R.string.title_enter_security_code).content(R.string.prompt_security_code_sent, new Object[] { stepData.getContactPoint() }).cancelable(false).input(null, null, new MaterialDialog.InputCallback()
    {
      @Override
      public void onInput(MaterialDialog dialog, CharSequence input)
      {
        VerificationDialogController.this.submitCode(input.toString());
      }
    }).onNegative(new MaterialDialog.SingleButtonCallback()
    {
      @Override
      public void onClick(MaterialDialog dialog, DialogAction which)
      {
        VerificationDialogController.this.notifyCancelled();
      }
    }).positiveText(R.string.challenge_confirm).negativeText(R.string.cancel).build();
    this.activity.showDialog(this.dialog);
  }

  private void sendCodeByEmail()
  {
    showProgress(this.activity.getString(R.string.sending_security_code));
    new SecurityCodeRequest(this.session, this.challenge).chooseEmail().enqueue(this);
  }

  private void sendCodeByPhone()
  {
    showProgress(this.activity.getString(R.string.sending_security_code));
    new SecurityCodeRequest(this.session, this.challenge).choosePhone().enqueue(this);
  }

  private void submitCode(String code)
  {
    showProgress(this.activity.getString(R.string.verifying_security_code));
    new SecurityCodeRequest(this.session, this.challenge).submitSecurityCode(code).enqueue(this);
  }

  private void retry()
  {
    // With no stored response, the challenge starts over. Otherwise the last step's dialog is
    // shown again with no network call.
    if (this.lastResponse == null)
    {
      requestChallenge();
      return;
    }
    handleChallengeResponse(this.lastResponse);
  }

  public void start()
  {
    requestChallenge();
  }

  private void notifyCancelled()
  {
    if (this.listener != null)
      this.listener.onCancelled();
  }

  private void showProgress(String message)
  {
    // Only the text changes; the same dialog instance is shown again.
    this.progressDialog.setContent(message);
    this.activity.showDialog(this.progressDialog);
  }

  private void showErrorDialog(String message)
  {
    // The progress dialog is dismissed so it is not left under the error dialog.
    this.activity.dismissDialog(this.progressDialog);
    MaterialDialog errorDialog = new MaterialDialog.Builder(this.activity).title(R.string.whoops_challenge_error).cancelable(false).content(message).positiveText(R.string.challenge_retry).negativeText(R.string.cancel).onPositive(new MaterialDialog.SingleButtonCallback()
    {
      @Override
      public void onClick(MaterialDialog dialog, DialogAction which)
      {
        VerificationDialogController.this.retry();
      }
    }).onNegative(new MaterialDialog.SingleButtonCallback()
    {
      @Override
      public void onClick(MaterialDialog dialog, DialogAction which)
      {
        VerificationDialogController.this.notifyCancelled();
      }
    }).build();
    this.activity.showDialog(errorDialog);
  }

  @Override
  public void onSuccess(ApiStatus status, ChallengeResponse response)
  {
    // Posted to the UI thread because the handling creates and dismisses dialogs.
    this.activity.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        VerificationDialogController.this.activity.dismissDialog(VerificationDialogController.this.progressDialog);
        VerificationDialogController.this.handleChallengeResponse(response);
      }
    });
  }

  @Override
  public void onFailure(Throwable error)
  {
    this.activity.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        VerificationDialogController.this.activity.dismissDialog(VerificationDialogController.this.progressDialog);
        // The error's message becomes the error dialog's content.
        VerificationDialogController.this.showErrorDialog(error.getMessage());
      }
    });
  }

  @Override
  public void onParseError(ApiStatus status, Throwable error)
  {
    // Parse errors get the same error dialog as failures; the status is not used.
    onFailure(error);
  }

  public static abstract interface VerificationListener
  {
    public abstract void onCancelled();

    public abstract void onVerified(User user);
  }
}
