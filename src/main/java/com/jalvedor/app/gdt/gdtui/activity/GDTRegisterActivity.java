/*
 * Drives a three-step sign-up screen: step one collects an email and two passwords, step two says
 * an activation mail was sent, and step three confirms the account is active. The three layout
 * containers are swapped by visibility, currentStep records which one shows, and initCurrentStatus
 * redraws the step indicator to match. register moves step one to two on a successful server
 * reply, queryIsActive moves two to three, and onBackPressed returns from two to one. Each network
 * method shows the loading popup, enqueues a Retrofit call carrying the stored authorization
 * value, and dismisses the popup first in both callbacks.
 */
package com.jalvedor.app.gdt.gdtui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.app.MyApp;
import com.jalvedor.app.gdt.gdtui.adapter.SignUpStatusAdapter;
import com.jalvedor.app.gdt.gdtui.customview.EditTextWithDel;
import com.jalvedor.app.gdt.model.cms.BaseResponse;
import com.jalvedor.app.gdt.model.gdt.IsActiveRepModel;
import com.jalvedor.app.gdt.model.gdt.IsActiveReqModel;
import com.jalvedor.app.gdt.model.gdt.RegisterReqModel;
import com.jalvedor.app.gdt.model.gdt.RegisterServerResp;
import com.jalvedor.app.gdt.model.gdt.StatusModel;
import com.jalvedor.app.gdt.service.GDTService;
import com.jalvedor.app.gdt.ui.activity.BaseActivity;
import com.jalvedor.app.gdt.utils.AuthFailureUtils;
import com.jalvedor.app.gdt.utils.PatternUtils;
import com.jalvedor.app.gdt.utils.SharedPreferenceUtils;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 注册流程页面
 *
 */
public class GDTRegisterActivity extends BaseActivity implements View.OnClickListener {

  // 页面中的文本及按钮
  private TextView tv_forgot_password, tv_login, tv_login2, tv3, account;
  private Button btn_confirm, btn_continue, btn_back;

  // 注册状态，列表及其adapter
  private RecyclerView rv_status;
  private SignUpStatusAdapter adapter;
  /**
   * After each initCurrentStatus call this holds three entries, one per step, and it is the list
   * the adapter draws.
   */
  private ArrayList<StatusModel> statusList = new ArrayList<>();

  // 用户名密码输入框
  private EditTextWithDel et_account, et_psd, et_psd_again;
  // 是否已经输入字符
  private boolean isAccountInput = false, isPasswordInput = false, isPasswordAgainInput = false;

  // 当前状态
  private int currentStep = 0;

  // 三个页面的布局容器
  private AutoRelativeLayout arl_step1, arl_step2, arl_step3;


  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before initView, since every findViewById there reads from it.
    setContentView(R.layout.activity_gdt_register);
    initView();
  }

  private void initView() {

    // Step-three label that queryIsActive fills with the email once activation is confirmed.
    account = findViewById(R.id.account);

    // 顶部触发事件
    findViewById(R.id.iv_back).setOnClickListener(this);
    TextView tvTitle = findViewById(R.id.tv_title);
    tvTitle.setText(getString(R.string.label_register_nav));
    tv_forgot_password = findViewById(R.id.tv_forgot_password);
    tv_forgot_password.setOnClickListener(this);
    tv_login = findViewById(R.id.tv_login);
    tv_login.setOnClickListener(this);

    // 注册状态列表
    rv_status = findViewById(R.id.rv_status);

    // 页面1
    et_account = findViewById(R.id.et_account);
    et_psd = findViewById(R.id.et_psd);
    et_psd_again = findViewById(R.id.et_psd_again);
    btn_confirm = findViewById(R.id.btn_confirm);
    btn_confirm.setOnClickListener(this);

    arl_step1 = findViewById(R.id.arl_step1);
    // Step one starts visible and steps two and three hidden, matching currentStep = 0 and the
    // initCurrentStatus(0) call at the end of initView.
    arl_step1.setVisibility(View.VISIBLE);

    // 页面2
    arl_step2 = findViewById(R.id.arl_step2);
    arl_step2.setVisibility(View.GONE);
    tv3 = findViewById(R.id.tv3);

    tv_login2 = findViewById(R.id.tv_login2);
    tv_login2.setOnClickListener(this);
    btn_continue = findViewById(R.id.btn_continue);
    btn_continue.setOnClickListener(this);

    // 页面3
    arl_step3 = findViewById(R.id.arl_step3);
    arl_step3.setVisibility(View.GONE);
    btn_back = findViewById(R.id.btn_back);
    btn_back.setOnClickListener(this);

    // 添加文本监听器
    et_account.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      // Only a nonempty trimmed email is required here; its format is checked later in register.
      // Until the first edit in one of the three fields, the confirm button keeps whatever enabled
      // state the layout gives it.
      @Override public void afterTextChanged(Editable s) {

        // 获取输入的字符
        String account = et_account.getText().toString().trim();

        // 是否输入了字符
        isAccountInput = !TextUtils.isEmpty(account);

        // 检查按钮状态
        changeConfirmButtonStatus();
      }
    });

    et_psd.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      // Trimming happens before the length test, so "  abc12 " counts as 5 characters and keeps
      // the button disabled; register itself receives the untrimmed text.
      @Override public void afterTextChanged(Editable s) {

        // 获取输入的字符
        String psd = et_psd.getText().toString().trim();

        // 是否输入了至少6个字符
        isPasswordInput = !TextUtils.isEmpty(psd) && (psd.length() >= 6);

        // 检查按钮状态
        changeConfirmButtonStatus();
      }
    });

    et_psd_again.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      // Same six-character rule as the first password; whether the two passwords match is not
      // checked until register runs.
      @Override public void afterTextChanged(Editable s) {
        // 获取输入的字符
        String psdAgain = et_psd_again.getText().toString().trim();

        // 是否输入了至少6个字符
        isPasswordAgainInput = !TextUtils.isEmpty(psdAgain) && (psdAgain.length() >= 6);

        // 检查按钮状态
        changeConfirmButtonStatus();
      }
    });


    // 初始化状态
    initCurrentStatus(0);
  }

  // 初始化状态，状态：
  // 0表示第1页，1表示第2页，2表示第3页
  private void initCurrentStatus(int status) {
    // Clearing first keeps the list at three entries on repeated calls; a status outside 0..2
    // leaves no entry flagged.
    statusList.clear();

    // Only the entry whose index equals status gets true, e.g. status 1 flags entry "2" and leaves
    // "1" and "3" false.
    statusList.add(
        new StatusModel("1", getString(R.string.label_register_status1), status == 0 ? true : false));
    statusList.add(
        new StatusModel("2", getString(R.string.label_register_status2), 1 == status ? true : false));
    statusList.add(
        new StatusModel("3", getString(R.string.label_register_status3), 2 == status ? true : false));

    // A new adapter is set on every call instead of updating the old one, so each step change
    // rebuilds the indicator from scratch.
    adapter = new SignUpStatusAdapter(statusList);
    // Three columns place the three steps side by side in one row.
    rv_status.setLayoutManager(new GridLayoutManager(this, 3));
    rv_status.setAdapter(adapter);
    adapter.notifyDataSetChanged();
  }

  /**
   * The top back arrow, the login link and the step-three back button only close the screen; the
   * other three clicks start a network call or another screen.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_back:
        finish();
        break;

      case R.id.btn_confirm:

        // Raw field text is passed; register trims only for its empty check.
        register(et_account.getText().toString(), et_psd.getText().toString(),
            et_psd_again.getText().toString());

        break;

      case R.id.tv_forgot_password:
        startActivity(new Intent(GDTRegisterActivity.this, GDTFPActivity.class));
        break;

      case R.id.tv_login:
        finish();
        break;

      // The email field still holds the address from step one, since step one is only hidden, so
      // the mail goes to that address.
      case R.id.tv_login2:
        // 重发邮件
        resend(et_account.getText().toString());
        break;

      case R.id.btn_continue:

        // Asks whether the email from step one has been activated; a true result moves the screen
        // to step three.
        queryIsActive(et_account.getText().toString());

        break;

      case R.id.btn_back:
        finish();
        break;
    }
  }

  /**
   * 更改确定按钮的状态
   */
  private void changeConfirmButtonStatus() {
    // All three flags must be true; each watcher updates its own flag and then calls this, so the
    // button follows the latest state of all three fields.
    btn_confirm.setEnabled(isAccountInput && isPasswordInput && isPasswordAgainInput);
  }

  /**
   * 注册
   *
   * @param account 邮箱
   * @param password 密码
   * @param passwordAgain 密码确认
   */
  private void register(String account, String password, String passwordAgain) {

    // Checks run in a fixed order and stop at the first failure: empty email, email format,
    // password mismatch, then password format; only that first message is shown.
    String errorString = "";
    boolean lawful = true;

    if (account.trim().length() <= 0) {
      errorString = getString(R.string.label_email_empty_error);
      lawful = false;
    } else if (!Patterns.EMAIL_ADDRESS.matcher(account).matches()) {
      errorString = getString(R.string.label_email_format_error);
      lawful = false;
    } else {
      // Mismatch is tested before format, so two different passwords that are each valid report
      // the mismatch message.
      if (!password.equals(passwordAgain)) {
        errorString = getString(R.string.label_password_in_consistent_hint);
        lawful = false;
      } else if (!PatternUtils.isValidPassword(password) || !PatternUtils.isValidPassword(
          passwordAgain)) {
        errorString = getString(R.string.label_password_format_error_hint);
        lawful = false;
      }
    }

    // Nothing is sent when any check failed; the else branch shows the single collected error
    // instead.
    if (lawful) {
      // 显示进度圈
      loadingPopupWindow.show();

      // 初始化Retrofit
      Retrofit retrofit = new Retrofit.Builder()
          .baseUrl("https://api.service.example/")
          .addConverterFactory(GsonConverterFactory.create())
          .build();

      // 获取接口
      GDTService service = retrofit.create(GDTService.class);

      // 获取Call
      Call<BaseResponse<RegisterServerResp>> call = service.register(
          new RegisterReqModel(MyApp.lang, MyApp.clientId, MyApp.clientSecret, account, password,
              passwordAgain, MyApp.source), SharedPreferenceUtils.getInstance(this)
              .getAuthorization());

      // 异步请求
      call.enqueue(new Callback<BaseResponse<RegisterServerResp>>() {
        @Override
        public void onResponse(Call<BaseResponse<RegisterServerResp>> call,
            Response<BaseResponse<RegisterServerResp>> response) {

          // 隐藏进度圈
          loadingPopupWindow.dismiss();

          BaseResponse<RegisterServerResp> baseResponse = response.body();

          String errorString = "";
          int duration = Toast.LENGTH_SHORT;

          // Retrofit gives no body for a non-2xx HTTP status; that case shows the generic server
          // error for the longer duration.
          if (baseResponse == null) {
            errorString = getString(R.string.server_error);
            duration = Toast.LENGTH_LONG;
          } else {

            // A 403 in the envelope hands off to AuthFailureUtils and shows no toast here.
            if (baseResponse.getCode() == 403) {// token失效
              AuthFailureUtils.authFail(GDTRegisterActivity.this);
              return;
            } else {
              if (response.body().getCode() == 200) {

                RegisterServerResp result = response.body().getResult();
                // A 200 envelope without a result returns with no toast and leaves the screen on
                // step one.
                if (result == null) {
                  return;
                }

                // Success needs both the envelope code 200 and the inner rltCode "200"; any other
                // inner code falls through to show the envelope message.
                if ("200".equals(result.getRltCode())) {
                  // 注册成功，进入第2页
                  arl_step1.setVisibility(View.GONE);
                  arl_step2.setVisibility(View.VISIBLE);
                  arl_step3.setVisibility(View.GONE);
                  currentStep = 1;
                  initCurrentStatus(1);

                  // Builds an HTML string of the "sent to" label, the email and the check-inbox
                  // hint, each inside its own font-colour tag, which Html.fromHtml renders into
                  // tv3.
                  String sendPart1 = "<font color=\"#526888\">";
                  String sendPart2 = " </font> <font color =\"#ffffff\"> ";
                  String sendPart3 = "</font>";
                  String sendPart4 = "<font color=\"#526888\">";
                  String sendPart5 = "</font>";
                  String allSend = sendPart1
                      + getString(R.string.label_activation_email_send_to)
                      + sendPart2
                      + account
                      + sendPart3
                      + sendPart4
                      + ". "
                      + getString(R.string.label_activation_email_check_hint)
                      + sendPart5;

                  tv3.setText(Html.fromHtml(allSend));
                  return;
                } else if ("4003".equals(result.getRltCode())) {
                }
              }

              // Reached for any non-200 envelope and for a 200 envelope whose inner code is not
              // "200".
              errorString = response.body().getMsg();
            }
          }

          Toast.makeText(GDTRegisterActivity.this, errorString, duration).show();
        }

        @Override
        public void onFailure(Call<BaseResponse<RegisterServerResp>> call, Throwable t) {
          // 隐藏进度圈
          loadingPopupWindow.dismiss();

          // Transport failures such as no connection or a timeout show the throwable's text
          // directly.
          Toast.makeText(GDTRegisterActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
        }
      });
    } else {
      Toast.makeText(GDTRegisterActivity.this, errorString, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * 查询是否被激活
   *
   * @param account 账号
   */
  private void queryIsActive(String account) {
    // 显示进度圈
    loadingPopupWindow.show();

    // 初始化Retrofit
    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl("https://api.service.example/")
        .addConverterFactory(GsonConverterFactory.create())
        .build();

    // 获取接口
    GDTService service = retrofit.create(GDTService.class);

    // 获取Call
    Call<BaseResponse<IsActiveRepModel>> call =
        service.isactived(new IsActiveReqModel(account),
            SharedPreferenceUtils.getInstance(this).getAuthorization());

    // 异步请求
    call.enqueue(new Callback<BaseResponse<IsActiveRepModel>>() {
      @Override public void onResponse(Call<BaseResponse<IsActiveRepModel>> call,
          Response<BaseResponse<IsActiveRepModel>> response) {

        // 隐藏进度圈
        loadingPopupWindow.dismiss();

        // Same outcome ladder as in register: no body, then 403, then the 200 envelope with its
        // result.
        BaseResponse<IsActiveRepModel> baseResponse = response.body();

        String errorString = "";
        int duration = Toast.LENGTH_SHORT;

        if (baseResponse == null) {
          errorString = getString(R.string.server_error);
          duration = Toast.LENGTH_LONG;
        } else {
          if (baseResponse.getCode() == 403) {// token失效
            AuthFailureUtils.authFail(GDTRegisterActivity.this);
            return;
          } else {

            // A result of true moves to step 3. False shows the not-activated hint. A non-200
            // envelope shows the server message. A missing result returns without any message, as
            // in the register callback.
            if (response.body().getCode() == 200) {
              if (response.body().getResult() == null) {
                return;
              }
              if (response.body().getResult().isIsactived()) {
                arl_step1.setVisibility(View.GONE);
                arl_step2.setVisibility(View.GONE);
                arl_step3.setVisibility(View.VISIBLE);

                // Copies the email into the step-three label so the user sees which account is now
                // active.
                GDTRegisterActivity.this.account.setText(et_account.getText().toString());
                currentStep = 2;
                initCurrentStatus(2);

                return;
              } else {
                errorString = getString(R.string.label_account_not_activated);
              }
            } else {
              errorString = response.body().getMsg();
            }
          }
        }

        Toast.makeText(GDTRegisterActivity.this, errorString, duration).show();
      }

      @Override public void onFailure(Call<BaseResponse<IsActiveRepModel>> call, Throwable t) {
        // 隐藏进度圈
        loadingPopupWindow.dismiss();

        Toast.makeText(GDTRegisterActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * 重发邮件
   *
   * @param account 账号
   */
  private void resend(String account) {
    // 显示进度圈
    loadingPopupWindow.show();

    // 初始化Retrofit
    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl("https://api.service.example/")
        .addConverterFactory(GsonConverterFactory.create())
        .build();

    // 获取接口
    GDTService service = retrofit.create(GDTService.class);

    // 获取Call
    Call<BaseResponse<Object>> call =
        service.resend(new IsActiveReqModel(account),
            SharedPreferenceUtils.getInstance(this).getAuthorization());

    // 异步请求
    call.enqueue(new Callback<BaseResponse<Object>>() {
      // Unlike the other two callbacks, a missing body returns right after its own long toast, and
      // a 200 envelope shows the resend-success hint instead of a server message.
      @Override
      public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {

        // 隐藏进度圈
        loadingPopupWindow.dismiss();

        String errorString = "";

        if (response.body() == null) {
          Toast.makeText(GDTRegisterActivity.this, getString(R.string.server_error),
              Toast.LENGTH_LONG).show();
          return;
        }

        if (response.body().getCode() == 403) {// token失效
          AuthFailureUtils.authFail(GDTRegisterActivity.this);
          return;
        } else if (response.body().getCode() == 200) {
          errorString = getString(R.string.label_resend_success_hint);
        } else {
          errorString = response.body().getMsg();
        }

        Toast.makeText(GDTRegisterActivity.this, errorString, Toast.LENGTH_SHORT).show();
      }

      @Override public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
        // 隐藏进度圈
        loadingPopupWindow.dismiss();

        Toast.makeText(GDTRegisterActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * 监听返回键
   */
  @Override public void onBackPressed() {
    // Only step two has a previous step; on it the back key shows step one again, while steps one
    // and three close the screen. Other values of currentStep do nothing.
    switch (currentStep) {
      case 0:
        finish();
        break;

      // The fields keep their text because step one was only hidden, so the user can edit and
      // confirm again.
      case 1:
        arl_step1.setVisibility(View.VISIBLE);
        arl_step2.setVisibility(View.GONE);
        arl_step3.setVisibility(View.GONE);
        currentStep = 0;
        initCurrentStatus(0);
        break;

      case 2:
        finish();
        break;
    }
  }
}
