/*
 * Lets the user write and submit an audit opinion for one record. onCreate reads the record id,
 * audit type and source type from the intent, sets the date field to today, and calls getData().
 * That call's callback fills suggestDetailBean and the header, cultivator names and date from the
 * server's "info" object. Submit only works once suggestDetailBean is set, because submit() reads
 * its audit id. The date field can be changed through a DatePickerDialog, whose listener stores
 * the year, month and day and reformats the field. Both network callbacks treat a "result" of 0 as
 * success and otherwise show the server's "msg" or a default error.
 */
package com.calratra.dangjianyun.ui;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.DateUtil;
import com.calratra.common.ExitApplication;
import com.calratra.common.GsonUtil;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.SuggestDetailBean;
import com.google.gson.JsonObject;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.HttpTask;
import com.rl01.lib.base.net.IHttp;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class SuggestActivity extends SherlockFragmentActivity implements
        View.OnClickListener {
    TextView nickname;
    EditText editContent;
    TextView tvPyr1;
    TextView tvPyr2;
    TextView tvDate;
    Button btnSubmit;
    Button btnCancel;
    /**
     * auditType, operId and type come from the intent and are sent with both the load and the save
     * request; type also picks the load endpoint.
     */
    private int auditType;
    private SuggestDetailBean suggestDetailBean;
    private String operId;
    private int type;
    private String auditDate;

    /**
     * Date picker state. The month is 0-based as in Calendar, which is also what DatePickerDialog
     * expects and returns, so no shift is needed.
     */
    int mYear;
    int mMonth;
    int mDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_suggest);
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        findViewById(R.id.backBtn).setOnClickListener(this);
        nickname = (TextView) findViewById(com.jalsaren.chatroom.R.id.nickname);
        editContent = (EditText) findViewById(R.id.edit_suggest);
        tvPyr1 = (TextView) findViewById(R.id.tv_pyr_1);
        tvPyr2 = (TextView) findViewById(R.id.tv_pyr_2);
        tvDate = (TextView) findViewById(R.id.tv_date);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnCancel = (Button) findViewById(com.jalsaren.chatroom.R.id.btn_cancel);
        // The date field starts at today; a non-empty server audit date replaces it after loading.
        auditDate = DateUtil.yyyy_MM_dd.format(new Date());
        Calendar ca = Calendar.getInstance();
        mYear = ca.get(Calendar.YEAR);
        mMonth = ca.get(Calendar.MONTH);
        mDay = ca.get(Calendar.DAY_OF_MONTH);
        tvDate.setText(auditDate);
        tvDate.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // A missing "from_type" counts as 1 and a missing "auditType" as 0; a missing "operId" is
        // sent as null.
        type = getIntent().getIntExtra("from_type", 1);
        operId = getIntent().getStringExtra("operId");
        auditType = getIntent().getIntExtra("auditType", 0);
        getData();
    }

    /**
     * Loads the audit detail; the result arrives in task, which fills suggestDetailBean.
     */
    private void getData() {
        HttpBean bean = new HttpBean();
        bean.getmPostData().put("sessionid",
                DJYPrefer.getInstance().getSessionid());
        bean.getmPostData().put("operId", operId);
        bean.getmPostData().put("auditType", auditType);
        // Type 1 and type 2 each load from their own endpoint; any other type leaves the base URL
        // unset.
        if (1 == type) {
            bean.setBaseUrl("https://api.partyapp.example/mapi/getAppActCulAudit.action");
        } else if (2 == type) {
            bean.setBaseUrl("https://api.partyapp.example/mapi/getAppPpmIntInspect.action");
        }
        new HttpTask(bean, task, this);
    }

    /**
     * Builds one JSON "parameter" string from the record id, audit type, chosen date, the server's
     * audit id and the typed content.
     */
    private void submit() {
        HttpBean bean = new HttpBean();
        bean.getmPostData().put("sessionid",
                DJYPrefer.getInstance().getSessionid());
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("operId", operId);
        jsonObject.addProperty("auditType", String.valueOf(auditType));
        // The date is taken from the field at submit time, so it holds the picked date, the server
        // date, or today, in that order of precedence.
        auditDate = tvDate.getText().toString();
        jsonObject.addProperty("auditDate", auditDate);
        // Needs suggestDetailBean, which onClick checks before calling submit().
        jsonObject.addProperty("dyAuditId", suggestDetailBean.getDyAuditId());

        // Empty content only shows a toast and sends nothing; the JSON built above is discarded.
        if (TextUtils.isEmpty(editContent.getText().toString())) {
            UIUtils.showToast("请输入参考意见");
        } else {
            jsonObject.addProperty("content", editContent.getText().toString());
            jsonObject.addProperty("type", String.valueOf(type));
            bean.getmPostData().put("parameter", jsonObject.toString());
            // Both source types save to the same endpoint; the "type" property in the payload
            // tells them apart.
            bean.setBaseUrl("https://api.partyapp.example/mapi/saveOrUpdateActCulAudit.action");
            new HttpTask(bean, submitTask, this);
        }
    }

    /**
     * Callbacks for the detail load; doHttpInBackground decides success, then the framework calls
     * the success or failure method.
     */
    private IHttp task = new IHttp() {

        @Override
        public void onHttpProgressUpdate(HttpBean bean, Integer percent) {

        }

        @Override
        public void onHttpPreExecute(HttpBean bean) {

        }

        @Override
        public void onHttpExecuteSuccess(HttpBean bean) {
            // The detail sits under "info"; if that key is missing optJSONObject returns null and
            // the toString call throws.
            JSONObject jsonObj = (JSONObject) bean.getResponseData();
            jsonObj = jsonObj.optJSONObject("info");
            suggestDetailBean = GsonUtil.getGson().fromJson(
                    jsonObj.toString(),
                    SuggestDetailBean.class);

            if (suggestDetailBean != null) {
                nickname.setText(StringUtils.nullToString(suggestDetailBean
                        .getAuditTypeDetail()));
                tvPyr1
                        .setText(StringUtils.nullToString(suggestDetailBean
                                .getFirCultivatorName()));
                tvPyr2
                        .setText(StringUtils.nullToString(suggestDetailBean
                                .getSecCultivatorName()));
                // The picker's mYear/mMonth/mDay are not updated from this date, so the dialog
                // still opens on today or the last picked day.
                if (!TextUtils.isEmpty(suggestDetailBean.getAuditDate()))
                    tvDate.setText(suggestDetailBean.getAuditDate());
            }
        }

        @Override
        public void onHttpExecuteFailed(HttpBean bean) {
            // Uses the "desc" set in doHttpInBackground, falling back to the generic server error
            // when it is empty.
            String msg = (String) bean.getOtherData().get("desc");
            if (StringUtils.isNull(msg)) {
                msg = getString(R.string.err_server);
            }
            UIUtils.showToast(msg);
        }

        @Override
        public void onHttpCancelled(HttpBean bean) {

        }

        // Success only when "result" is 0. Otherwise the server "msg", or a "no data" text for an
        // empty response, is kept under "desc" for the failure callback; exceptions are logged and
        // count as failure.
        @Override
        public boolean doHttpInBackground(HttpBean bean) {
            boolean flag = false;

            try {
                JSONObject json = (JSONObject) bean.getResponseData();
                if (json != null) {
                    int result = JsonUtils.getInt(json, "result");
                    if (0 == result) {// 成功
                        flag = true;
                    } else {
                        bean.getOtherData().put("desc",
                                JsonUtils.getString(json, "msg"));
                    }
                } else {
                    bean.getOtherData().put("desc", "没有数据");
                }
            } catch (Exception e) {
                logger.e(e);
            }
            return flag;
        }
    };

    /**
     * Callbacks for the save request, with the same success rule as task.
     */
    private IHttp submitTask = new IHttp() {

        @Override
        public void onHttpProgressUpdate(HttpBean bean, Integer percent) {

        }

        @Override
        public void onHttpPreExecute(HttpBean bean) {

        }

        @Override
        public void onHttpExecuteSuccess(HttpBean bean) {
            // A successful save closes the screen, so a second submit cannot be sent from it.
            UIUtils.showToast("提交成功");
            finish();
        }

        @Override
        public void onHttpExecuteFailed(HttpBean bean) {
            String msg = (String) bean.getOtherData().get("desc");
            if (StringUtils.isNull(msg)) {
                msg = getString(R.string.err_server);
            }
            UIUtils.showToast(msg);
        }

        @Override
        public void onHttpCancelled(HttpBean bean) {

        }

        @Override
        public boolean doHttpInBackground(HttpBean bean) {
            boolean flag = false;

            try {
                JSONObject json = (JSONObject) bean.getResponseData();
                if (json != null) {
                    int result = JsonUtils.getInt(json, "result");
                    if (0 == result) {// 成功
                        flag = true;
                    } else {
                        bean.getOtherData().put("desc",
                                JsonUtils.getString(json, "msg"));
                    }
                } else {
                    bean.getOtherData().put("desc", "没有数据");
                }
            } catch (Exception e) {
                logger.e(e);
            }
            return flag;
        }
    };

    /**
     * Stores the picked date and reformats the field through display().
     */
    private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            display();
        }
    };

    public void display() {
        // Same yyyy-MM-dd format as the initial audit date
        Calendar ca = Calendar.getInstance();
        // For example, mMonth 0 becomes month "01" when formatted, because Calendar months start
        // at 0.
        ca.set(mYear, mMonth, mDay);
        tvDate.setText(DateUtil.yyyy_MM_dd.format(ca.getTime()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Submit is ignored until the detail has loaded, since submit() needs the server's
                // audit id.
                if (suggestDetailBean != null) {
                    submit();
                }
                break;
            case R.id.tv_date:
                new DatePickerDialog(this, mdateListener, mYear, mMonth, mDay)
                        .show();
                break;
            // The back button and the cancel button both close the screen without saving.
            case R.id.backBtn:
            case com.jalsaren.chatroom.R.id.btn_cancel:
                finish();
                break;
        }
    }
}
