/*
 * Fetches one report record, chosen by the "uuid" extra of the launching intent, and fills a
 * screen of labelled text views with its counts, payments, score, ranking and medal. onCreate
 * binds every view and then calls getDetail. getDetail posts the uuid and session id through
 * HttpTask, using the task callback. doHttpInBackground judges the JSON reply and stores a message
 * under "desc" in otherData when the reply is not usable; onHttpExecuteFailed shows that message.
 * onHttpExecuteSuccess parses the "info" object into DwgzDetail with Gson and writes text and
 * icons into fields that must already be bound.
 */
package com.calratra.dangjianyun.ui.center;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.common.GsonUtil;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.DwgzDetail;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.HttpTask;
import com.rl01.lib.base.net.IHttp;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;

import org.json.JSONObject;

public class DwgzbgDetailActivity extends SherlockFragmentActivity{
    /**
     * The view fields below are null until onCreate binds them, and only the success callback and
     * getMedalName write to them.
     */
    private TextView tvScoreDetail;  //积分总计
    private TextView tvLastMonth;
    private TextView tvZpm;
    private TextView tvJps;

    private TextView tvContent6;   //党员构成
    private TextView tvContent2; //组织生活
    private TextView tvContent3; //党费缴纳详情

    private TextView tvPerson; //智慧党建
    private TextView tvComputer; //在线观看教育视频
    private TextView tvMouse; //在线考试
    private TextView tvPhone; //手机APP
    private TextView tvFriend; //发布党员朋友圈

    private TextView tvVolunteer; //志愿服务
    private TextView tvTrends; //志愿服务需要
    private TextView tvApply; // 志愿服务提供
    private TextView tvTime; //志愿服务总时长

    /**
     * Holds the most recent parsed reply; each successful response replaces it.
     */
    private DwgzDetail dwgzDetail;
    /**
     * Copied from the intent, but getDetail reads the extra again rather than using this field.
     */
    private String uuid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dwgzbg_detail_new);
        // Registers this activity with ExitApplication's shared activity list through addActivity.
        ExitApplication.getInstance().addActivity(this);

        uuid = getIntent().getStringExtra("uuid");
        // The title view's id comes from a different R class, so the inflated layout must contain
        // a view with that id; otherwise findViewById returns null and setText throws.
        TextView textView = (TextView) findViewById(com.jalsaren.chatroom.R.id.nickname);
        textView.setText("详情");

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Binding has to finish before getDetail runs, because the response callback writes into
        // these fields.
        tvScoreDetail = (TextView) findViewById(R.id.tv_score_detail);
        tvLastMonth = (TextView) findViewById(R.id.tv_last_month);
        tvZpm = (TextView) findViewById(R.id.tv_zpm);
        tvJps = (TextView) findViewById(R.id.tv_jps);
        tvContent6 = (TextView) findViewById(R.id.tv_content_6);
        tvContent2 = (TextView) findViewById(R.id.tv_content_2);
        tvContent3 = (TextView) findViewById(R.id.tv_content_3);
        tvPerson = (TextView) findViewById(R.id.tv_person);
        tvComputer = (TextView) findViewById(R.id.tv_computer);
        tvMouse = (TextView) findViewById(R.id.tv_mouse);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvFriend = (TextView) findViewById(R.id.tv_friend);
        tvVolunteer = (TextView) findViewById(R.id.tv_volunteer);
        tvTrends = (TextView) findViewById(R.id.tv_trends);
        tvApply = (TextView) findViewById(R.id.tv_apply);
        tvTime = (TextView) findViewById(R.id.tv_time);

        getDetail();
    }

    private void getDetail(){
        // The bean carries the form fields and URL out, and the response and the otherData map
        // back to the callback methods.
        HttpBean bean = new HttpBean();
        bean.getmPostData().put("uuid",getIntent().getStringExtra("uuid"));
        // The session id comes from the DJYPrefer singleton, so the request carries whatever
        // session is stored at call time.
        bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
        bean.setBaseUrl("https://www.partybuild.example/mapi/getGrDwgzbg.action");
        // The HttpTask is not kept; results come back only through task.
        new HttpTask(bean, task, this);
    }

    /**
     * The callback methods share state only through the HttpBean they receive. The "desc" key
     * written in doHttpInBackground is the one onHttpExecuteFailed reads.
     */
    private final IHttp task = new IHttp() {

        @Override
        public void onHttpProgressUpdate(HttpBean httpbean, Integer progress) {
        }

        @Override
        public void onHttpPreExecute(HttpBean httpbean) {

        }

        @Override
        public void onHttpExecuteSuccess(HttpBean httpbean) {
            // The reply is expected to be a JSONObject whose payload sits under "info".
            JSONObject jsonObj = (JSONObject) httpbean.getResponseData();
            jsonObj = jsonObj.optJSONObject("info");
            // Gson maps the fields of "info" onto DwgzDetail; the null check below guards the case
            // where parsing yields no object.
            dwgzDetail = GsonUtil.getGson().fromJson(jsonObj.toString(), DwgzDetail.class);
            if (dwgzDetail != null) {
                StringBuffer sbContent6 = new StringBuffer();
                StringBuffer sbContent2 = new StringBuffer();
                StringBuffer sbContent3 = new StringBuffer();
                StringBuffer sbVolunteer = new StringBuffer();
                StringBuffer sbOnline = new StringBuffer();

                // The three segments are joined with no separator beyond what each string literal
                // contains.
                sbContent6
                        .append("男党员" + dwgzDetail.getManTotal() + "人，女党员" + dwgzDetail.getWomanTotal() + "人")
                        .append("预备党员数" + dwgzDetail.getYbdyTotal() + "人，\n发展对象" + dwgzDetail.getFzdxTotal() + "人")
                        .append("积极分子" + dwgzDetail.getJjfzTotal() + "人，申请人" + dwgzDetail.getApplyTotal() + "人");
                //组织生活数字总和
                int numGroup = toCount(dwgzDetail.getDydh()) + toCount(dwgzDetail.getZbwyh()) + toCount(dwgzDetail.getDxzh())
                        + toCount(dwgzDetail.getDk()) + toCount(dwgzDetail.getRchd());
                // numGroup adds the five meeting counts through toCount. For example, dydh "2",
                // zbwyh null, dxzh " 1 ", dk "" and rchd "3" give 2+0+1+0+3 = 6, while each raw
                // string is still printed through nullToString.
                sbContent2.append("参加了").append(String.valueOf(numGroup)).append("次组织生活\n其中党员大会")
                        .append(StringUtils.nullToString(dwgzDetail.getDydh())).append("次，支部委员会").append(StringUtils.nullToString(dwgzDetail.getZbwyh())).append("次，党小组\n会")
                        .append(StringUtils.nullToString(dwgzDetail.getDxzh())).append("次，党课").append(StringUtils.nullToString(dwgzDetail.getDk())).append("次，日常活动")
                        .append(StringUtils.nullToString(dwgzDetail.getRchd())).append("次");

                // Each payment value is appended exactly as the server sent it after nullToString,
                // with no summing or formatting.
                sbContent3.append("本月共缴纳了").append(StringUtils.nullToString(dwgzDetail.getPayDf())).append("党费\n其中现金")
                        .append(StringUtils.nullToString(dwgzDetail.getCash())).append("元，网银").append(StringUtils.nullToString(dwgzDetail.getNetPay())).append("元，微信支付")
                        .append(StringUtils.nullToString(dwgzDetail.getWeixinPay())).append("元，补\n缴").append(StringUtils.nullToString(dwgzDetail.getDelayPay())).append("元");

                sbVolunteer.append("参加的服务队志愿服务项目").append(StringUtils.nullToString(dwgzDetail.getZyzFwxm())).append("次\n我需要").append(StringUtils.nullToString(dwgzDetail.getZyzWxy()))
                        .append("次\n我提供").append(StringUtils.nullToString(dwgzDetail.getZyzWtg())).append("次\n共计服务时长").append(StringUtils.nullToString(dwgzDetail.getZyzFwTime())).append("小时");

                sbOnline.append("登录智慧党建").append(StringUtils.nullToString(dwgzDetail.getLoginCount()))
                        .append("次\n在线观看教育视频").append(StringUtils.nullToString(dwgzDetail.getOlEduTime())).append("次\n在线考试").append(StringUtils.nullToString(dwgzDetail.getOlExamCount()))
                        .append("次\n最高").append(StringUtils.nullToString(dwgzDetail.getHighExamScore())).append("分\n手机APP参与问答").append(StringUtils.nullToString(dwgzDetail.getCywd()))
                        .append("次\n发布党员朋友圈").append(StringUtils.nullToString(dwgzDetail.getFbpyq())).append("条");

                // The cut-off date and total score are shown exactly as the server sent them.
                tvScoreDetail.setText("截止\n" + StringUtils.nullToString(dwgzDetail.getCreateDate()) + "共获得积分" + StringUtils.nullToString(dwgzDetail.getTotalScore()) + "分");

                // 上升还是下降标识
                if (dwgzDetail.getAddType() == 1) {
                    // Only addType 1 selects the rise icon; 0 or any other value falls to the drop
                    // icon.
                    Drawable drawable= getResources().getDrawable(R.drawable.dwgzbg_icon_rise);
                //这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    // setCompoundDrawables uses the bounds already set on the drawable, which is
                    // why setBounds to the minimum size comes first.
                    tvLastMonth.setCompoundDrawables(null, drawable, null, null);
                } else {
                    Drawable drawable= getResources().getDrawable(R.drawable.dwgzbg_icon_drop);
                    //这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvLastMonth.setCompoundDrawables(null, drawable, null, null);
                }
                // The wording uses the same addType test as the icon above, so text and arrow
                // always agree.
                tvLastMonth.setText("比上个月" + (dwgzDetail.getAddType() == 1 ? "增加" : "减少") + "积分" + StringUtils.nullToString(dwgzDetail.getAddScore()) + "分");
                // rankingType 1 gives the rise wording and icon; any other value gives the drop
                // wording and icon.
                tvZpm.setText("总排名" + (dwgzDetail.getRankingType() == 1 ? "上升" : "下降") + StringUtils.nullToString(dwgzDetail.getRanking()) + "名");
                if (dwgzDetail.getRankingType() == 1) {
                    Drawable drawable= getResources().getDrawable(R.drawable.dwgzbg_icon_rise);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvZpm.setCompoundDrawables(null, drawable, null, null);
                } else {
                    Drawable drawable= getResources().getDrawable(R.drawable.dwgzbg_icon_drop);
                    //这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvZpm.setCompoundDrawables(null, drawable, null, null);
                }
                //查看奖牌
                tvJps.setText(getMedalName(dwgzDetail.getMedal()));
                // These three views show the combined multi-line texts built above. The views
                // after them are set one by one, each with a single line.
                tvContent6.setText(sbContent6.toString());
                tvContent2.setText(sbContent2.toString());
                tvContent3.setText(sbContent3.toString());
                tvVolunteer.setText("参加的服务队志愿服务项目" + StringUtils.nullToString(dwgzDetail.getZyzFwxm()) + "次");
                tvTrends.setText("我需要" + StringUtils.nullToString(dwgzDetail.getZyzWxy()) + "次");
                tvApply.setText("我提供" + StringUtils.nullToString(dwgzDetail.getZyzWtg()) + "次");
                tvTime.setText("共计服务时长" + StringUtils.nullToString(dwgzDetail.getZyzFwTime()) + "小时");
                tvPerson.setText("登录智慧党建" + StringUtils.nullToString(dwgzDetail.getLoginCount()) + "次");
                tvComputer.setText("在线观看教育视频" + StringUtils.nullToString(dwgzDetail.getOlEduTime()) + "次");
                tvMouse.setText("在线考试" + StringUtils.nullToString(dwgzDetail.getOlExamCount()) + "次,最高" + StringUtils.nullToString(dwgzDetail.getHighExamScore()) + "分");
                tvPhone.setText("手机APP参与问答" + StringUtils.nullToString(dwgzDetail.getCywd()) + "次");
                tvFriend.setText("发布党员朋友圈" + StringUtils.nullToString(dwgzDetail.getFbpyq()) + "条");
            }
        }

        @Override
        public void onHttpExecuteFailed(HttpBean httpbean) {
            // "desc" holds the server's "msg" or the no-data text set in doHttpInBackground; it is
            // absent when that method hit an exception.
            String msg = (String) httpbean.getOtherData().get("desc");
            // A missing or empty message falls back to the generic server-error string resource.
            if (StringUtils.isNull(msg)) {
                msg = getString(R.string.err_server);
            }
            UIUtils.showToast(msg);
        }

        @Override
        public void onHttpCancelled(HttpBean httpbean) {
        }

        @Override
        public boolean doHttpInBackground(HttpBean currBean) {
            // Stays false unless the reply has result 0, so exceptions and error replies both
            // count as failure.
            boolean result = false;
            try {
                JSONObject json = (JSONObject) currBean.getResponseData();
                if (json != null) {
                    // Result code 0 marks success; any other code stores the server's "msg" for
                    // display.
                    if (JsonUtils.getInt(json, "result") == 0) {
                        result = true;
                    } else {
                        currBean.getOtherData().put("desc", JsonUtils.getString(json, "msg"));
                    }
                } else {
                    currBean.getOtherData().put("desc", "没有数据");
                }
            } catch (Exception e) {
                // Exceptions are only logged, which leaves result false and "desc" unset.
                logger.e(e);
            }
            return result;
        }
    };

    // 缺省或空的次数按0计
    private int toCount(String count) {
        // A count string is trimmed and then parsed, so " 3 " becomes 3; a null or empty string
        // counts as 0. Text that is not an integer makes Integer.valueOf throw
        // NumberFormatException, and the success callback does not catch it.
        return StringUtils.isNull(count) ? 0 : Integer.valueOf(count.trim());
    }

    /**
     * Returns the medal label and, as a side effect, sets the matching top icon on tvJps for codes
     * 1 to 4. For example, code 2 returns the silver text and attaches the silver icon. It must
     * run after tvJps is bound.
     */
    private String getMedalName(int medalName){

        String result;
        switch (medalName) {
            case 1:
                result = "本月获得金牌";
                Drawable drawable= getResources().getDrawable(R.drawable.dwgzbg_icon_gold);
                //这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvJps.setCompoundDrawables(null, drawable, null, null);
                break;
            case 2:
                result = "本月获得银牌";
                Drawable drawable1= getResources().getDrawable(R.drawable.dwgzbg_icon_silver);
                //这一步必须要做,否则不会显示.
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                tvJps.setCompoundDrawables(null, drawable1, null, null);
                break;
            case 3:
                result = "本月获得铜牌";
                Drawable drawable2= getResources().getDrawable(R.drawable.dwgzbg_icon_copper);
                //这一步必须要做,否则不会显示.
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                tvJps.setCompoundDrawables(null, drawable2, null, null);
                break;
            case 4:
                result = "本月获得铁牌";
                Drawable drawable3= getResources().getDrawable(R.drawable.dwgzbg_icon_iron);
                //这一步必须要做,否则不会显示.
                drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
                tvJps.setCompoundDrawables(null, drawable3, null, null);
                break;
            // Code 0 and any value outside 1 to 4 get the not-counted label, and tvJps keeps
            // whatever icon it already had.
            default:
                result = "本月未统计奖牌情况";
                break;
        }
        return result;
    }
}
