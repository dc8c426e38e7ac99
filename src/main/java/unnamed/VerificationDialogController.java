package unnamed;

import android.view.View;

public class VerificationDialogController
  implements ResponseCallback<ChallengeResponse>
{
  private VerificationListener listener;
  private AppDialog dialog;
  private ChallengeResponse lastResponse;
  private LoginActivity activity;
  private SessionState requestBuilder;
  private ChallengeInfo session;
  private AppDialog progressDialog;

  public VerificationDialogController(LoginActivity loginActivity, SessionState requestBuilder, ChallengeInfo session)
  {
    this.activity = loginActivity;
    this.requestBuilder = requestBuilder;
    this.session = session;
    this.progressDialog = new AppDialog.ConfirmDialogBuilder(this.activity).setTitle(2131558505).setCancelable(false).setProgress(true, 0).build();
  }

  public VerificationDialogController setListener(VerificationListener listener)
  {
    this.listener = listener;
    return this;
  }

  private void requestChallenge()
  {
    showProgress(this.activity.getString(2131558663));
    new SecurityCodeRequest(this.requestBuilder, this.session).buildRequest().enqueue(this);
  }

  private void handleChallengeResponse(ChallengeResponse response)
  {
    String action = response.getAction();
    String stepName = response.getStepName();
    if (!response.isOk())
    {
      onFailure(new Exception(response.getMessage()));
      return;
    }
    this.lastResponse = response;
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

    if ("close".equals(action))
      if (this.listener != null)
        this.listener.onVerified(response.getLoggedInUser());
  }

  private void showSelectMethodDialog(ChallengeResponse response)
  {
    ChallengeResponse.StepData stepData = response.getStepData();
    this.dialog = new AppDialog.ConfirmDialogBuilder(this.activity).setTitle(2131558725).setCancelable(false).setItems(new CharSequence[] { "Email: " + stepData.getEmail(), "Phone: " + stepData.getPhoneNumber() }).setSingleChoiceItems(0, new AppDialog.ItemSelectCallback()
    {
      @Override
      public boolean onItemSelect(AppDialog dialog, View view, int which, CharSequence text)
      {
        switch (which)
        {
        case 0:
          VerificationDialogController.this.sendSecondOption();
          break;
        case 1:
          VerificationDialogController.this.sendFirstOption();
        }

        return true;
      }
    }).setNegativeCallback(new AppDialog.ConfirmDialogCallback()
    {
      @Override
      public void onClick(AppDialog dialog, DialogAction which)
      {
        VerificationDialogController.this.notifyCancelled();
      }
    }).setNegativeText(2131558432).setPositiveText(2131558454).build();
    this.activity.showDialog(this.dialog);
  }

  private void showCodeEntryDialog(ChallengeResponse response)
  {
    ChallengeResponse.StepData stepData = response.getStepData();
    this.dialog = new AppDialog.ConfirmDialogBuilder(this.activity).setTitle(2131558723).setMessage(2131558668, new Object[] { stepData.getContactPoint() }).setCancelable(false).setInput(null, null, new AppDialog.InputCallback()
    {
      @Override
      public void onInput(AppDialog dialog, CharSequence input)
      {
        VerificationDialogController.this.submitCode(input.toString());
      }
    }).setNegativeCallback(new AppDialog.ConfirmDialogCallback()
    {
      @Override
      public void onClick(AppDialog dialog, DialogAction which)
      {
        VerificationDialogController.this.notifyCancelled();
      }
    }).setPositiveText(2131558454).setNegativeText(2131558432).build();
    this.activity.showDialog(this.dialog);
  }

  private void sendSecondOption()
  {
    showProgress(this.activity.getString(2131558716));
    new SecurityCodeRequest(this.requestBuilder, this.session).chooseSecondOption().enqueue(this);
  }

  private void sendFirstOption()
  {
    showProgress(this.activity.getString(2131558716));
    new SecurityCodeRequest(this.requestBuilder, this.session).chooseFirstOption().enqueue(this);
  }

  private void submitCode(String code)
  {
    showProgress(this.activity.getString(2131558737));
    new SecurityCodeRequest(this.requestBuilder, this.session).submitSecurityCode(code).enqueue(this);
  }

  private void retry()
  {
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
    this.progressDialog.setMessage(message);
    this.activity.showDialog(this.progressDialog);
  }

  private void showErrorDialog(String message)
  {
    this.activity.dismissDialog(this.progressDialog);
    AppDialog localAlertDialog = new AppDialog.ConfirmDialogBuilder(this.activity).setTitle(2131558871).setCancelable(false).setMessage(message).setPositiveText(2131558467).setNegativeText(2131558432).setPositiveCallback(new AppDialog.ConfirmDialogCallback()
    {
      @Override
      public void onClick(AppDialog dialog, DialogAction which)
      {
        VerificationDialogController.this.retry();
      }
    }).setNegativeCallback(new AppDialog.ConfirmDialogCallback()
    {
      @Override
      public void onClick(AppDialog dialog, DialogAction which)
      {
        VerificationDialogController.this.notifyCancelled();
      }
    }).build();
    this.activity.showDialog(localAlertDialog);
  }

  @Override
  public void onSuccess(ApiStatus status, ChallengeResponse response)
  {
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
        VerificationDialogController.this.showErrorDialog(error.getMessage());
      }
    });
  }

  @Override
  public void onParseError(ApiStatus status, Throwable error)
  {
    onFailure(error);
  }

  public static abstract interface VerificationListener
  {
    public abstract void onCancelled();

    public abstract void onVerified(User user);
  }
}
