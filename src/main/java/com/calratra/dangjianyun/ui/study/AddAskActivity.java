/*
 * Lets the user write a question with a title and content and post it to the server. The publish
 * button runs addAsk, which trims both inputs into fields and checks them. addMobileQA then sends
 * them with the stored session id. The IHttp callback counts a reply with result 0 as success,
 * returns RESULT_OK and closes the screen; otherwise it shows the server's msg or a fallback text.
 */
package com.calratra.dangjianyun.ui.study;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.dangjianyun.DJYPrefer;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.HttpTask;
import com.rl01.lib.base.net.IHttp;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;

import org.json.JSONObject;

public class AddAskActivity extends SherlockActivity {
    private EditText editTitle;
    private EditText editContent;

    /**
     * Trimmed input captured by addAsk and read by addMobileQA; set only when publish is pressed.
     */
    private String title;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_ask);
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);

        ((TextView) findViewById(com.jalsaren.chatroom.R.id.nickname)).setText("添加问题");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvPublish = (TextView) findViewById(R.id.tv_publish);
        tvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAsk();
            }
        });

        editTitle = (EditText) findViewById(R.id.edit_title);
        editContent = (EditText) findViewById(R.id.edit_content);

    }

    void addAsk() {
        title = editTitle.getText().toString().trim();
        content = editContent.getText().toString().trim();

        // The title is checked first, so when both fields are empty only the title message shows
        // and no request is sent.
        if (TextUtils.isEmpty(title)) {
            UIUtils.showToast("标题不能为空");
        } else if (TextUtils.isEmpty(content)) {
            UIUtils.showToast("内容不能为空");
        } else {
            addMobileQA();
        }
    }

    void addMobileQA() {
        HttpBean bean = new HttpBean();
        // type is always 1 here, and sessionid is put even when none is stored, unlike the
        // questionnaire list requests.
        bean.getmPostData().put("type", 1);
        bean.getmPostData().put("title", title);
        bean.getmPostData().put("content", content);
        bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
        bean.setBaseUrl("https://server.example/mapi/addMobileQA.action");
        new HttpTask(bean, task, this);
    }

    private IHttp task = new IHttp() {

        @Override
        public void onHttpProgressUpdate(HttpBean httpBean, Integer percent) {
        }

        @Override
        public void onHttpPreExecute(HttpBean httpBean) {

        }

        @Override
        public void onHttpExecuteSuccess(HttpBean httpBean) {
            UIUtils.showToast("发布成功");
            // RESULT_OK tells an activity that started this one for a result that a question was
            // added.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onHttpExecuteFailed(HttpBean httpBean) {
            // desc comes from doHttpInBackground; after an exception it is unset, so the
            // err_server text is shown.
            String msg = (String) httpBean.getOtherData().get("desc");
            if (StringUtils.isNull(msg)) {
                msg = getString(R.string.err_server);
            }
            UIUtils.showToast(msg);
        }

        @Override
        public void onHttpCancelled(HttpBean httpBean) {

        }

        @Override
        public boolean doHttpInBackground(HttpBean httpBean) {
            boolean flag = false;
            try {
                // A reply that is not a JSONObject throws here, is logged and counts as a failure.
                JSONObject json = (JSONObject) httpBean.getResponseData();
                if (json != null) {
                    if (JsonUtils.getInt(json, "result") == 0) {
                        flag = true;
                    } else {
                        httpBean.getOtherData().put("desc", JsonUtils.getString(json, "msg"));
                    }
                } else {
                    // An absent reply gets its own message instead of the generic server error.
                    httpBean.getOtherData().put("desc", "没有数据");
                }
            } catch (Exception e) {
                logger.e(e);
            }
            return flag;
        }
    };

}
