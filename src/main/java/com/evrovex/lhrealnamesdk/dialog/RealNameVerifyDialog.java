/*
 * Collects a name and an ID number, sends them through HttpRequestUtil.verifyIdcard and routes the
 * result to RealNameManager. Text watchers keep the commit button enabled only while both trimmed
 * fields are non-empty, and a click starts the request behind a pending dialog. The response
 * decides between showing the addiction dialog and calling onRealNameFinish. show and dismiss keep
 * the manager's verify-dialog flag in step, so at most one such dialog is displayed through show.
 */
package com.evrovex.lhrealnamesdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovex.lhrealnamesdk.R;
import com.evrovex.lhrealnamesdk.RealNameManager;
import com.evrovex.lhrealnamesdk.inface.LekuTextWatcher;
import com.evrovex.lhrealnamesdk.utils.CommonUtils;
import com.evrovex.lhrealnamesdk.utils.HttpRequestUtil;
import com.evrovex.lhrealnamesdk.utils.SPUtils;
import com.evrovex.lhrealnamesdk.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 实名认证对话框
 */
public class RealNameVerifyDialog {
    private Activity mActivity;
    private Dialog mDialog;
    private EditText mNameET;
    private EditText mCodeET;
    private TextView mCommitTV;
 
    public RealNameVerifyDialog(Activity activity) {
        mActivity = activity;
        mDialog = new Dialog(activity, R.style.transparentDialog);
        mDialog.setOwnerActivity(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_real_name_verify);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);

        mNameET = mDialog.findViewById(R.id.et_name);
        mCodeET = mDialog.findViewById(R.id.et_code);
        mCommitTV = mDialog.findViewById(R.id.tv_commit);

        // Both watchers call checkInputData on every edit, so until the first edit the commit
        // button keeps whatever state the layout gives it.
        mNameET.addTextChangedListener(new LekuTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkInputData();
            }
        });

        mCodeET.addTextChangedListener(new LekuTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkInputData();
            }
        });

        mCommitTV.setOnClickListener(view -> {
            requestRealNameVerify();
        });



    }

    /**
     * Shows a pending dialog, then posts the trimmed realName and cardNo. Every outcome dismisses
     * that pending dialog, and every outcome except a restricted minor calls onRealNameFinish.
     */
    private void requestRealNameVerify() {
        final AlertDialog dialog = DialogShower.showPending(mActivity);
        try {
            JSONObject params = new JSONObject();
            params.put("realName", mNameET.getText().toString().trim());
            params.put("cardNo", mCodeET.getText().toString().trim());
            HttpRequestUtil.verifyIdcard(params, new HttpRequestUtil.NetCallback() {
                @Override
                public void onSuccess(String response) {
                    dialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A busCode other than 0 is treated as a business failure. A missing
                        // busCode or data field throws into the catch below, which also calls
                        // onRealNameFinish.
                        int busCode = jsonObject.getInt("busCode");
                        if (busCode == 0) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            int isJuveniles = data.getInt("isJuveniles");
                            int isIdCard = data.getInt("isOk");
                            int isLimit = data.getInt("isLimit");
                            // isOk is stored under KEY_REAL_NAME_VERIFY whatever its value, while
                            // isJuveniles is stored only when isOk is 1.
                            SPUtils.put(RealNameManager.KEY_REAL_NAME_VERIFY, isIdCard);//表示是否实名
                            if (isIdCard == 1) {
                                SPUtils.put(RealNameManager.KEY_IS_JUVENILES, isJuveniles);//表示是否未成年
                                // Only a minor with isLimit 1 gets the addiction dialog. For
                                // example, isJuveniles 1 with isLimit 0 takes the else branch and
                                // finishes normally.
                                if (isJuveniles == 1 && isLimit == 1) {//未成年已限制
                                    RealNameManager.getInstance().showAddictionDialog();
                                    dismiss();//关闭当前实名认证对话框
                                } else {//未受限制，可以进入游戏
                                    //此处可以启动游戏
                                    dismiss();//关闭当前实名认证对话框
                                    RealNameManager.getInstance().onRealNameFinish();
                                }
                            } else {//身份证真实性校验不通过
                                //此处可以启动游戏
                                RealNameManager.getInstance().onRealNameFinish();
                            }

                        } else {
                            // onRealNameFinish runs before busMsg is read. If busMsg is absent,
                            // getString throws into the catch below, which calls onRealNameFinish
                            // again.
                            RealNameManager.getInstance().onRealNameFinish();
                            String busMsg = jsonObject.getString("busMsg");
                            if (!TextUtils.isEmpty(busMsg)) {
                                ToastUtils.showToast(busMsg);
                            }
                        }
                    } catch (Exception e) {
                        RealNameManager.getInstance().onRealNameFinish();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    dialog.dismiss();
                    RealNameManager.getInstance().onRealNameFinish();
                    //如果联网失败，就要弹出错误toast
                    if (!CommonUtils.isNetworkAvailable()) {
                        ToastUtils.showNoNetworkToast();
                    }
                }
            });
        } catch (JSONException e) {
            // Reached if building params throws. The manager is notified before the pending dialog
            // is dismissed.
            RealNameManager.getInstance().onRealNameFinish();
            e.printStackTrace();
            dialog.dismiss();
        }
    }

    /**
     * Example: name "Li" with code "   " trims the code to empty, so the button gets the disabled
     * colour and background and stops accepting clicks.
     */
    private void checkInputData() {
        String name = mNameET.getText().toString().trim();
        String code = mCodeET.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(code)) {
            mCommitTV.setTextColor(Color.parseColor("#539FBB"));
            mCommitTV.setBackgroundResource(R.drawable.shape_commit_unenable_bg);
            mCommitTV.setEnabled(false);
        } else {
            mCommitTV.setTextColor(Color.parseColor("#1B4352"));
            mCommitTV.setBackgroundResource(R.drawable.shape_commit_enable_bg);
            mCommitTV.setEnabled(true);
        }
    }

    public void show() {
        // The flag lives in the manager, so show on a second instance is ignored while another
        // verify dialog is marked visible.
        if (RealNameManager.getInstance().getIsShowingRealNameVerifyDialog()) {
            return;
        }
        if (mDialog != null) {
            RealNameManager.getInstance().setIsShowingRealNameVerifyDialog(true);
            mDialog.show();
        }
    }

    public void dismiss() {
        // Because of the isShowing check, calling dismiss on a hidden dialog leaves the manager's
        // flag untouched.
        if (mDialog != null && mDialog.isShowing()) {
            RealNameManager.getInstance().setIsShowingRealNameVerifyDialog(false);
            mDialog.dismiss();
        }
    }
}
