/*
 * Shows the detail page of one event named by the "uuid" intent extra, fetching it from the server
 * and letting the user sign up or cancel, vote, like an entry or post a comment. getDetail posts
 * the event uuid and session id, and the detail callback parses the response's "info" object into
 * a DailyActionDetail. The callback then picks one of three layouts by event type: a vote event
 * with a picture grid or a plain radio list, an elect event with a likeable picture grid, or an
 * ordinary event with a sign-up label. Each action builds an HttpBean, starts an HttpTask with its
 * own IHttp callback, and on success calls getDetail again so the page is redrawn from fresh
 * server data. The vote choice (selectPosition or voteUuid), the anonymous flag and the gallery's
 * photo list are activity fields shared by the callbacks, the inner adapters and vote; every
 * background step accepts a response only when its "result" is 0 and otherwise leaves a message
 * under "desc" for the failure toast.
 */
package com.calratra.dangjianyun.ui.dailyactivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.common.GsonUtil;
import com.calratra.common.view.SlideSwitch;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.DailyActionDetail;
import com.calratra.dangjianyun.ui.find.GalleryPictureActivity;
import com.calratra.dangjianyun.ui.widgets.NoScrollListView;
import com.rl01.lib.base.adapter.IAdapter;
import com.rl01.lib.base.adapter.IAdapterClick;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.HttpTask;
import com.rl01.lib.base.net.IHttp;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Activity that is also the click listener for the back, comment, sign-up and vote views; the
 * inner adapter classes read and write its fields directly, so selection state kept here is shared
 * with them.
 */
public class DailyDetailDetailActivity extends SherlockFragmentActivity implements View.OnClickListener {
    ImageView imgTop;

    TextView tvTitle;
    TextView tvStatus;
    TextView tvCommentAction;
    TextView tvAttend;
    TextView tvType;
    TextView tvSponsor;
    TextView tvParticipant;
    TextView tvStartTime;
    TextView tvEndTime;
    LinearLayout layoutVote;
    private LinearLayout dailySelect;
    GridView gvVote;
    RadioGroup radioGroupVote;

    private GridView gvDailyElect;

    Button btnVote;

    TextView tvDesc;
    /**
     * Picture URLs of the poll items that have one, in poll-list order; cleared and refilled on
     * each detail load, and handed whole to the gallery from either picture grid.
     */
    private final List<String> photos = new ArrayList<>();
    private ElectAdapter electAdapter;
    NoScrollListView listViewComment;

    /**
     * Poll items of the current event, replaced on each detail load of a type 1 or type 2 event;
     * vote and electLove index into it by adapter position.
     */
    List<DailyActionDetail.PollListBean> pollListBeans;
    List<DailyActionDetail.CommentBean> commentBeans;
    VoteAdapter voteAdapter;
    private TextView tvNiming;
    SlideSwitch switRemember;
    /**
     * Position of the checked cell in the picture vote grid, or -1 while none is checked;
     * VoteAdapter sets it and vote reads it to pick that item's uuid.
     */
    int selectPosition = -1;
    /**
     * Follows the slide switch and starts true, matching the switch's initial state; vote sends
     * the anonymous field only while this is true.
     */
    private boolean anonymous = true;
    /**
     * Uuid of the checked button in the text-only vote list, or null; vote prefers it over
     * selectPosition when both are set.
     */
    String voteUuid;

    /**
     * Event id taken from the launching intent; sent as "uuid" by the detail request, as "eventId"
     * by join, cancel, vote and like, and as "itemId" by comments.
     */
    String uuid;
    /**
     * Last parsed detail; the sign-up click reads its joinFlag, so it stays null until the first
     * detail response succeeds.
     */
    DailyActionDetail dailyActionDetail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_detail);

        ExitApplication.getInstance().addActivity(this);
        ButterKnife.bind(this);
        uuid = getIntent().getStringExtra("uuid");
        String title = getIntent().getStringExtra("title");
        // The title extra fills the header at once, before any network data arrives; nullToString
        // keeps a missing extra from being shown as null.
        TextView nickname = (TextView) findViewById(com.jalsaren.chatroom.R.id.nickname);
        nickname.setText(StringUtils.nullToString(title));

        imgTop = (ImageView) findViewById(R.id.img_top);

        tvTitle = (TextView) findViewById(R.id.tv_daily_title);
        tvStatus = (TextView) findViewById(R.id.tv_daily_action_status);
        tvCommentAction = (TextView) findViewById(R.id.tv_daily_action_comment);
        tvAttend = (TextView) findViewById(R.id.tv_daily_action_attend);
        tvType = (TextView) findViewById(R.id.tv_daily_action_type);

        tvSponsor = (TextView) findViewById(R.id.tv_daily_sponsor);
        tvParticipant = (TextView) findViewById(R.id.tv_daily_participant);
        tvStartTime = (TextView) findViewById(R.id.tv_daily_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_daily_end_time);

        layoutVote = (LinearLayout) findViewById(R.id.layout_vote);

        dailySelect = (LinearLayout) findViewById(R.id.daily_select);
        gvVote = (GridView) findViewById(R.id.gv_daily_vote);
        radioGroupVote = (RadioGroup) findViewById(R.id.radio_group_vote);

        gvDailyElect = (GridView) findViewById(R.id.gv_daily_elect);

        btnVote = (Button) findViewById(R.id.btn_vote);

        tvDesc = (TextView) findViewById(R.id.tv_daily_desc);

        listViewComment = (NoScrollListView) findViewById(R.id.listView_comment);

        tvNiming = (TextView) findViewById(R.id.tv_niming);
        switRemember = (SlideSwitch) findViewById(R.id.swit_remember);
        // The switch starts in the same state as anonymous so both agree before the user touches
        // it; the listener then keeps the field in step with each slide.
        switRemember.setState(anonymous);
        switRemember.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                anonymous = true;
            }

            @Override
            public void close() {
                anonymous = false;
            }
        });

        // Back, comment, sign-up and vote all go to this activity's onClick, which dispatches on
        // the view id.
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvCommentAction.setOnClickListener(this);
        tvAttend.setOnClickListener(this);
        btnVote.setOnClickListener(this);

        // The detail request starts only after every view is looked up, because its success
        // callback writes into all of them.
        getDetail();
    }

    /**
     * 单选初始化
     */
    private void initRGVote() {
        // Builds the text-only vote list used when no poll item has a picture; old buttons are
        // removed first because every detail reload of a vote event calls this again.
        radioGroupVote.removeAllViews();
        // The checked id is looked up as a view to read back its tag, which holds the poll item's
        // uuid; voteUuid becomes that uuid, or null when the looked-up button is not checked.
        radioGroupVote.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton tempButton = (RadioButton) findViewById(checkedId);
                if (tempButton.isChecked()) {
                    voteUuid = (String) tempButton.getTag();
                } else {
                    voteUuid = null;
                }
            }
        });
        for (int i = 0; i < pollListBeans.size(); i++) {
            DailyActionDetail.PollListBean bean = pollListBeans.get(i);
            RadioButton radioButton = new RadioButton(this);
            // The tag carries the poll item's uuid so the checked-change listener can recover it
            // without keeping an index.
            radioButton.setTag(bean.getUuid());
            radioButton.setText(StringUtils.nullToString(bean.getTitle()));
            radioGroupVote.addView(radioButton, i);
        }
    }

    private void initGvVote() {
        // Picture grid for vote events; no click handler is passed because the adapter installs
        // its own listeners on each cell.
        voteAdapter = new VoteAdapter(this, null, pollListBeans, R.id.gv_daily_vote);
        gvVote.setAdapter(voteAdapter);
    }

    private void initGvElect() {
        // Elect events use per-entry likes instead of one submitted vote, so the selection area,
        // the vote button and the anonymous switch with its label are hidden.
        dailySelect.setVisibility(View.GONE);
        btnVote.setVisibility(View.GONE);
        switRemember.setVisibility(View.GONE);
        tvNiming.setVisibility(View.GONE);
        electAdapter = new ElectAdapter(this, null, pollListBeans, R.id.gv_daily_elect);
        gvDailyElect.setAdapter(electAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_daily_action_attend:
                // The sign-up label acts by joinFlag: "1" joins and "4" cancels, while any other
                // value makes the tap do nothing; dailyActionDetail must already be loaded for
                // this check.
                if (TextUtils.equals(dailyActionDetail.getJoinFlag(), "1")) {
                    joinActivity();
                } else if (TextUtils.equals(dailyActionDetail.getJoinFlag(), "4")) {
                    delAttendActivity();
                }

                break;
            case R.id.tv_daily_action_comment:
                // The comment editor is inflated from the dialog layout and looked up inside that
                // view, not in the activity, so the positive button can read its text later.
                final View view = LayoutInflater.from(this).inflate(R.layout.dialog_ask_inform, null);
                final EditText editText = (EditText) view.findViewById(R.id.dialog_edit);
                new AlertDialog.Builder(this).setView(view).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("发送", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Text is trimmed before both the empty check and the send, so
                        // whitespace-only input counts as empty and shows the fill-in toast
                        // instead of making a request.
                        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                            UIUtils.showToast("请填写内容");
                        } else {
                            addComment(editText.getText().toString().trim());
                            dialog.dismiss();
                        }
                    }
                }).show();
                break;
            case R.id.btn_vote:
                vote();
                break;
        }
    }

    void getDetail() {
        // Posts the event uuid and session id; because the callback redraws the whole page, this
        // also serves as the refresh after each successful action.
        HttpBean bean = new HttpBean();
        bean.getmPostData().put("uuid", uuid);
        bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
        bean.setBaseUrl("https://www.api.example/mapi/getWxEventDetail.action");
        new HttpTask(bean, task, this);
    }

    /**
     * Callback of the detail request: the background step checks the response, and the success
     * step fills every view from the parsed detail.
     */
    private final IHttp task = new IHttp() {

        @Override
        public void onHttpProgressUpdate(HttpBean bean, Integer percent) {
        }

        @Override
        public void onHttpPreExecute(HttpBean bean) {
        }

        @Override
        public void onHttpExecuteSuccess(HttpBean bean) {
            // Only the "info" object of the response is used; Gson maps its JSON text onto
            // DailyActionDetail.
            JSONObject jsonObj = ((JSONObject) bean.getResponseData()).optJSONObject("info");

            dailyActionDetail = GsonUtil.getGson().fromJson(jsonObj.toString(), DailyActionDetail.class);
            if (dailyActionDetail != null) {
                tvTitle.setText(StringUtils.nullToString(dailyActionDetail.getTitle()));
                Glide.with(DailyDetailDetailActivity.this).load(dailyActionDetail.getPicVisitUrl()).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(imgTop);
                // Event type 1 is labelled as a vote event, where one choice is sent with the vote
                // button.
                if (1 == dailyActionDetail.getEventType()) {
                    tvType.setText("[投票活动]");
                    layoutVote.setVisibility(View.VISIBLE);
                    gvDailyElect.setVisibility(View.GONE);
                    pollListBeans = dailyActionDetail.getPollList();
                    // The layout is chosen by whether any poll item has a picture URL. Example:
                    // items A with a picture and B without give isPicShow true, photos holding
                    // only A's URL, and the picture grid; if neither has one, the radio list is
                    // built instead.
                    if (pollListBeans != null && !pollListBeans.isEmpty()) {
                        boolean isPicShow = false;
                        layoutVote.setVisibility(View.VISIBLE);
                        photos.clear();
                        for (DailyActionDetail.PollListBean pollListBean : pollListBeans) {
                            if (!TextUtils.isEmpty(pollListBean.getPicUrl())) {
                                photos.add(pollListBean.getPicUrl());
                                isPicShow = true;
                            }
                        }
                        // 判断投票的类型
                        if (isPicShow) {
                            //有图片 显示gridview
                            gvVote.setVisibility(View.VISIBLE);
                            radioGroupVote.setVisibility(View.GONE);
                            initGvVote();
                        } else {
                            //没有图片显示单选
                            gvVote.setVisibility(View.GONE);
                            radioGroupVote.setVisibility(View.VISIBLE);
                            initRGVote();
                        }
                    }
                    // joinFlag "2", "3" and "4" each lock the vote button with the cancel-style
                    // background and a reason label; any other value leaves the button as laid
                    // out.
                    if (TextUtils.equals(dailyActionDetail.getJoinFlag(), "2")) {
                        btnVote.setText("无权限参加");
                        btnVote.setBackgroundResource(R.drawable.selector_btn_cancel);
                        btnVote.setEnabled(false);
                    } else if (TextUtils.equals(dailyActionDetail.getJoinFlag(), "3")) {
                        btnVote.setText("活动结束");
                        btnVote.setBackgroundResource(R.drawable.selector_btn_cancel);
                        btnVote.setEnabled(false);
                    } else if (TextUtils.equals(dailyActionDetail.getJoinFlag(), "4")) {
                        btnVote.setText("已参加");
                        btnVote.setBackgroundResource(R.drawable.selector_btn_cancel);
                        btnVote.setEnabled(false);
                    }

                    // Vote and elect events show cacheCount as the participant number, while
                    // ordinary events show realCount.
                    tvParticipant.setText(dailyActionDetail.getCacheCount() + "人");
                } else if (2 == dailyActionDetail.getEventType()) {
                    tvType.setText("[评选活动]");
                    gvVote.setVisibility(View.GONE);
                    gvDailyElect.setVisibility(View.VISIBLE);
                    pollListBeans = dailyActionDetail.getPollList();
                    if (pollListBeans != null && !pollListBeans.isEmpty()) {
                        boolean isPicShow = false;
                        photos.clear();
                        for (DailyActionDetail.PollListBean pollListBean : pollListBeans) {
                            if (!TextUtils.isEmpty(pollListBean.getPicUrl())) {
                                photos.add(pollListBean.getPicUrl());
                                isPicShow = true;
                            }
                        }
                        // The elect grid gets an adapter only when at least one entry has a
                        // picture URL; a list with no pictures gives no adapter on this load.
                        if (isPicShow) {
                            gvDailyElect.setVisibility(View.VISIBLE);
                            initGvElect();
                        }
                    }

                    tvParticipant.setText(dailyActionDetail.getCacheCount() + "人");
                } else if (3 == dailyActionDetail.getEventType()) {
                    tvType.setText("[普通活动]");
                    layoutVote.setVisibility(View.GONE);
                    gvDailyElect.setVisibility(View.GONE);

                    // Run status "2" first shows the sign-up text; the joinFlag checks below run
                    // afterwards and override it. Example: status "2" with joinFlag "4" ends
                    // showing the cancel text, and joinFlag "3" hides the label even while the
                    // event runs.
                    if (TextUtils.equals(dailyActionDetail.getRunStatus(), "2")) {
                        tvAttend.setVisibility(View.VISIBLE);
                        tvAttend.setText("我要报名");
                    } else {
                        tvAttend.setVisibility(View.GONE);
                    }

                    if (TextUtils.equals(dailyActionDetail.getJoinFlag(), "2")) {
                        tvAttend.setVisibility(View.VISIBLE);
                        tvAttend.setText("无权限");
                    } else if (TextUtils.equals(dailyActionDetail.getJoinFlag(), "3")) {
                        tvAttend.setVisibility(View.GONE);
                    } else if (TextUtils.equals(dailyActionDetail.getJoinFlag(), "4")) {
                        tvAttend.setVisibility(View.VISIBLE);
                        tvAttend.setText("取消报名");
                    } else if (TextUtils.equals(dailyActionDetail.getJoinFlag(), "5")) {
                        tvAttend.setVisibility(View.VISIBLE);
                        tvAttend.setText("审核通过");
                    }
                    tvParticipant.setText(dailyActionDetail.getRealCount() + "人");
                }
                // 状态
                if (TextUtils.equals(dailyActionDetail.getRunStatus(), "1")) {
                    tvStatus.setText("即将开始");
                    tvStatus.setBackgroundResource(R.drawable.img_status_1);
                } else if (TextUtils.equals(dailyActionDetail.getRunStatus(), "2")) {
                    tvStatus.setText("正在进行");
                    tvStatus.setBackgroundResource(R.drawable.img_status_2);
                } else {
                    tvStatus.setText("已经结束");
                    tvStatus.setBackgroundResource(R.drawable.img_status_0);
                }

                tvSponsor.setText(StringUtils.nullToString(dailyActionDetail.getCreateOrganName()));
                tvStartTime.setText(StringUtils.nullToString(dailyActionDetail.getBeginDate()));
                tvEndTime.setText(StringUtils.nullToString(dailyActionDetail.getEndDate()));
                tvDesc.setText(StringUtils.nullToString(dailyActionDetail.getDescription()));

                // The comment list gets a new adapter only when the detail carries at least one
                // comment.
                commentBeans = dailyActionDetail.getComment();
                if (commentBeans != null && !commentBeans.isEmpty()) {
                    CommentAdapter commentAdapter = new CommentAdapter(DailyDetailDetailActivity.this, null, commentBeans, R.id.listView_comment);
                    listViewComment.setAdapter(commentAdapter);
                }
            }
        }

        @Override
        public void onHttpExecuteFailed(HttpBean bean) {
            // Shows the server message that the background step stored under "desc", or the
            // generic server error string when none was stored, as after an exception.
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
            // Returns true only for a non-null response whose "result" is 0; a non-zero result
            // stores the server's "msg", a null response stores a fixed no-data text, and an
            // exception is only logged, leaving no desc so the failure toast falls back to the
            // generic string.
            boolean flag = false;
            try {
                JSONObject json = (JSONObject) bean.getResponseData();
                if (json != null) {
                    int errorCode = JsonUtils.getInt(json, "result");
                    if (errorCode == 0) {
                        flag = true;
                    } else {
                        bean.getOtherData().put("desc", JsonUtils.getString(json, "msg"));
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
     * 参加活动
     */
    void joinActivity() {
        // Signs the user up with the event uuid as "eventId"; the callback reloads the page so
        // joinFlag and the sign-up label change with it.
        HttpBean bean = new HttpBean();
        bean.getmPostData().put("eventId", uuid);
        bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
        bean.setBaseUrl("https://www.api.example/mapi/addWxCommonAttend.action");
        new HttpTask(bean, joinTask, this);
    }

    /**
     * 取消活动
     */
    void delAttendActivity() {
        // Cancels the sign-up for this event by the same "eventId"; reached only when joinFlag is
        // "4".
        HttpBean bean = new HttpBean();
        bean.getmPostData().put("eventId", uuid);
        bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
        bean.setBaseUrl("https://www.api.example/mapi/delWxCommonAttend.action");
        new HttpTask(bean, delAttendTask, this);
    }

    /**
     * Callback for sign-up; it checks the response the same way as the detail callback, and on
     * success shows a toast and reloads the detail.
     */
    private final IHttp joinTask = new IHttp() {

        @Override
        public void onHttpProgressUpdate(HttpBean bean, Integer percent) {
        }

        @Override
        public void onHttpPreExecute(HttpBean bean) {
        }

        @Override
        public void onHttpExecuteSuccess(HttpBean bean) {
            UIUtils.showToast("参加成功");
            getDetail();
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
                    int errorCode = JsonUtils.getInt(json, "result");
                    if (errorCode == 0) {
                        flag = true;
                    } else {
                        bean.getOtherData().put("desc", JsonUtils.getString(json, "msg"));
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
     * Callback for cancelling a sign-up; same checks as the others, with a toast and a detail
     * reload on success.
     */
    private final IHttp delAttendTask = new IHttp() {

        @Override
        public void onHttpProgressUpdate(HttpBean bean, Integer percent) {
        }

        @Override
        public void onHttpPreExecute(HttpBean bean) {
        }

        @Override
        public void onHttpExecuteSuccess(HttpBean bean) {
            UIUtils.showToast("取消成功");
            getDetail();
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
                    int errorCode = JsonUtils.getInt(json, "result");
                    if (errorCode == 0) {
                        flag = true;
                    } else {
                        bean.getOtherData().put("desc", JsonUtils.getString(json, "msg"));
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
     * 投票
     */
    void vote() {
        // A choice is needed from either the grid or the radio list. The radio uuid wins when set;
        // otherwise the grid item at selectPosition is sent. Example: grid position 2 checked and
        // voteUuid null sends the third poll item's uuid as "checkeds".
        if (-1 == selectPosition && voteUuid == null) {
            UIUtils.showToast("请先选中一项");
        } else {
            // The button is disabled while the request runs so it cannot be sent twice; only the
            // failure callback enables it again, and after success the reload sets it from
            // joinFlag.
            btnVote.setEnabled(false);
            HttpBean bean = new HttpBean();
            bean.getmPostData().put("eventId", uuid);
            // An anonymous vote adds "anonymous" with the value "2"; a named vote sends no such
            // field at all.
            if (anonymous) {
                bean.getmPostData().put("anonymous", "2");
            }
            bean.getmPostData().put("checkeds", voteUuid != null ? voteUuid : pollListBeans.get(selectPosition).getUuid());
            bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
            bean.setBaseUrl("https://www.api.example/mapi/addWxJoinVote.action");
            new HttpTask(bean, voteTask, this);
        }
    }

    /**
     * Callback for a vote; on success it shows a toast and reloads so the button shows the joined
     * state.
     */
    private final IHttp voteTask = new IHttp() {

        @Override
        public void onHttpProgressUpdate(HttpBean bean, Integer percent) {
        }

        @Override
        public void onHttpPreExecute(HttpBean bean) {
        }

        @Override
        public void onHttpExecuteSuccess(HttpBean bean) {
            UIUtils.showToast("投票成功");
            getDetail();
        }

        @Override
        public void onHttpExecuteFailed(HttpBean bean) {
            String msg = (String) bean.getOtherData().get("desc");
            if (StringUtils.isNull(msg)) {
                msg = getString(R.string.err_server);
            }
            UIUtils.showToast(msg);
            // Enables the vote button again so the user can retry after the error toast.
            btnVote.setEnabled(true);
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
                    int errorCode = JsonUtils.getInt(json, "result");
                    if (errorCode == 0) {
                        flag = true;
                    } else {
                        bean.getOtherData().put("desc", JsonUtils.getString(json, "msg"));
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
     * 评选活动点赞
     */
    private void electLove(int position) {
        // Likes one elect entry by sending that entry's uuid under "uuid" next to the event id;
        // position is the grid row, so it must index the same pollListBeans the grid shows.
        HttpBean bean = new HttpBean();
        bean.getmPostData().put("eventId", uuid);
        bean.getmPostData().put("uuid", pollListBeans.get(position).getUuid());
        bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
        bean.setBaseUrl("https://www.api.example/mapi/likeWorkForApp.action");
        new HttpTask(bean, electLoveTask, this);
    }

    private final IHttp electLoveTask = new IHttp() {

        @Override
        public void onHttpProgressUpdate(HttpBean bean, Integer percent) {
        }

        @Override
        public void onHttpPreExecute(HttpBean bean) {
        }

        @Override
        public void onHttpExecuteSuccess(HttpBean bean) {
            // Reloading brings in the new like count that ElectAdapter displays.
            UIUtils.showToast("点赞成功");
            getDetail();
        }

        @Override
        public void onHttpExecuteFailed(HttpBean bean) {
            String msg = (String) bean.getOtherData().get("desc");
            if (StringUtils.isNull(msg)) {
                msg = getString(R.string.err_server);
            }
            UIUtils.showToast(msg);
            btnVote.setEnabled(true);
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
                    int errorCode = JsonUtils.getInt(json, "result");
                    if (errorCode == 0) {
                        flag = true;
                    } else {
                        bean.getOtherData().put("desc", JsonUtils.getString(json, "msg"));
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
     * 增加评论
     */
    void addComment(String content) {
        // Posts the trimmed text with the event uuid as "itemId"; on success the reload brings the
        // new comment into the list.
        HttpBean bean = new HttpBean();
        bean.getmPostData().put("itemId", uuid);
        bean.getmPostData().put("content", content);
        bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
        bean.setBaseUrl("https://www.api.example/mapi/addWxComment.action");
        new HttpTask(bean, commentTask, this);
    }

    /**
     * Callback for a new comment; same response checks as the other requests, with a toast and a
     * detail reload on success.
     */
    private final IHttp commentTask = new IHttp() {

        @Override
        public void onHttpProgressUpdate(HttpBean bean, Integer percent) {
        }

        @Override
        public void onHttpPreExecute(HttpBean bean) {
        }

        @Override
        public void onHttpExecuteSuccess(HttpBean bean) {
            UIUtils.showToast("评论成功");
            getDetail();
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
                    int errorCode = JsonUtils.getInt(json, "result");
                    if (errorCode == 0) {
                        flag = true;
                    } else {
                        bean.getOtherData().put("desc", JsonUtils.getString(json, "msg"));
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
     * Picture vote grid with one radio button per cell; the checked cell lives in the activity's
     * selectPosition rather than in the views, so recycled cells still show the right state.
     */
    public class VoteAdapter extends IAdapter<List<DailyActionDetail.PollListBean>> {
        private final RequestManager mRequestManager;

        public VoteAdapter(Context cxt, IAdapterClick clicker, List<DailyActionDetail.PollListBean> datas, int listViewId) {
            super(cxt, clicker, datas, listViewId);
            // One Glide request manager for the adapter's context serves every cell.
            mRequestManager = Glide.with(cxt);
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {
            ViewHolder holder;
            // A new cell is inflated only when no recycled view is given; the holder stored as the
            // view's tag saves repeated lookups.
            if (contentView == null) {
                contentView = getLayoutInflater().inflate(R.layout.item_daily_vote, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) contentView.findViewById(R.id.img_photo);
                holder.radioButton = (RadioButton) contentView.findViewById(R.id.radioButton);
                holder.title = (TextView) contentView.findViewById(R.id.tv_photo_desc);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }
            final DailyActionDetail.PollListBean pollListBean = datas.get(position);
            // Pictures skip Glide's disk cache, so they are fetched again instead of read from
            // disk.
            mRequestManager.load(pollListBean.getPicUrl()).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.imageView);

            holder.title.setText(StringUtils.nullToString(pollListBean.getTitle()));
            // The listener is cleared before setChecked so restoring a recycled cell's state
            // cannot fire the previous row's listener and move the selection.
            holder.radioButton.setOnCheckedChangeListener(null);
            holder.radioButton.setChecked(selectPosition == position);
            holder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Keeps one choice across cells: checking another cell moves selectPosition
                    // and redraws the grid, which unchecks the old one. Example: with cell 0
                    // checked, tapping cell 3 sets selectPosition to 3 and the refresh shows cell
                    // 0 unchecked.
                    if (isChecked && selectPosition != position) {
                        selectPosition = position;
                        voteAdapter.notifyDataSetChanged();
                    }

                }
            });

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the gallery with every collected picture URL, starting at this cell's
                    // position.
                    Intent intent = new Intent(context, GalleryPictureActivity.class);
                    intent.putExtra("piclist", (Serializable) photos);
                    intent.putExtra("selectposition", position);
                    context.startActivity(intent);
                }
            });

            return contentView;
        }

        class ViewHolder {
            ImageView imageView;
            RadioButton radioButton;
            TextView title;
        }
    }

    /**
     * Comment list rows showing avatar, name, time and text, filled from the detail's comment
     * beans.
     */
    public class CommentAdapter extends IAdapter<List<DailyActionDetail.CommentBean>> {
        private final RequestManager mRequestManager;

        public CommentAdapter(Context cxt, IAdapterClick clicker, List<DailyActionDetail.CommentBean> commentBeansDatas, int listViewId) {
            super(cxt, clicker, commentBeansDatas, listViewId);
            mRequestManager = Glide.with(cxt);
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {
            ViewHolder holder;
            if (contentView == null) {
                contentView = getLayoutInflater().inflate(R.layout.item_daily_comment, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) contentView.findViewById(R.id.img_comment_head);
                holder.title = (TextView) contentView.findViewById(R.id.tv_comment_name);
                holder.time = (TextView) contentView.findViewById(R.id.tv_comment_time);
                holder.content = (TextView) contentView.findViewById(R.id.tv_comment_content);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }
            final DailyActionDetail.CommentBean commentBean = datas.get(position);
            // The avatar is loaded from the pic50 URL, again bypassing the disk cache.
            mRequestManager.load(commentBean.getPic50()).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.imageView);

            // Each text field is set only when the server value is non-empty.
            if (!TextUtils.isEmpty(commentBean.getUserName())) {
                holder.title.setText(commentBean.getUserName());
            }
            if (!TextUtils.isEmpty(commentBean.getIssueDate())) {
                holder.time.setText(commentBean.getIssueDate());
            }
            if (!TextUtils.isEmpty(commentBean.getContent())) {
                holder.content.setText(commentBean.getContent());
            }


            return contentView;
        }

        class ViewHolder {
            ImageView imageView;
            TextView title;
            TextView time;
            TextView content;
        }
    }

    /**
     * Elect entry grid showing picture, title, organisation, author name and like count; a tap on
     * the count sends a like.
     */
    public class ElectAdapter extends IAdapter<List<DailyActionDetail.PollListBean>> {
        private final RequestManager mRequestManager;

        public ElectAdapter(Context cxt, IAdapterClick clicker, List<DailyActionDetail.PollListBean> datas, int listViewId) {
            super(cxt, clicker, datas, listViewId);
            mRequestManager = Glide.with(cxt);
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {
            ViewHolder holder;
            if (contentView == null) {
                contentView = getLayoutInflater().inflate(R.layout.item_daily_elect, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) contentView.findViewById(R.id.img_photo);
                holder.tvElectLove = (TextView) contentView.findViewById(R.id.tv_elect_love);
                holder.title = (TextView) contentView.findViewById(R.id.tv_photo_desc);
                holder.orgname = (TextView) contentView.findViewById(R.id.tv_elect_orgname);
                holder.nickName = (TextView) contentView.findViewById(R.id.tv_elect_nickname);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }
            final DailyActionDetail.PollListBean pollListBean = datas.get(position);
            mRequestManager.load(pollListBean.getPicUrl()).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.imageView);

            holder.title.setText(StringUtils.nullToString(pollListBean.getTitle()));
            holder.orgname.setText(StringUtils.nullToString(pollListBean.getUserOrgan()));
            holder.nickName.setText(StringUtils.nullToString(pollListBean.getUserName()));
            // The like count is cacheVoteNum turned into text; it changes only after the reload
            // that follows a successful like.
            holder.tvElectLove.setText(String.valueOf(pollListBean.getCacheVoteNum()));
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the gallery with the shared photo list, starting at this entry's
                    // position.
                    Intent intent = new Intent(context, GalleryPictureActivity.class);
                    intent.putExtra("piclist", (Serializable) photos);
                    intent.putExtra("selectposition", position);
                    context.startActivity(intent);
                }
            });
            // Tapping the count calls electLove with this row's position.
            holder.tvElectLove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    electLove(position);
                }
            });

            return contentView;
        }

        class ViewHolder {
            ImageView imageView;
            TextView title;
            TextView orgname;
            TextView nickName;
            TextView tvElectLove;
        }
    }
}
