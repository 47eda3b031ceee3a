/*
 * Lists the members of the user's party branch for one user type, pages through them with a
 * server-supplied pageTime cursor, and lets the user switch type from a popup list. A refresh
 * (getPartyMember) and a page fetch (loadmore2) post to the same endpoint and share one IHttp
 * callback, which tells them apart by the bean's unique type: a refresh replaces the list, while a
 * later page is normally appended. The background parse stores the members, the next cursor and
 * the more-pages flag; the success callback and the next page request then read these. Tapping a
 * member's photo or name opens CardMsgActivity only when that member's card is public.
 */
package com.calratra.dangjianyun.ui.mybranch;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.common.view.CssListView;
import com.calratra.dangjianyun.DJYConfig;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.PartyMember;
import com.calratra.dangjianyun.ui.message.GroupChatActivity;
import com.calratra.dangjianyun.ui.volunteer.VolunteerStringAdapter;
import com.rl01.lib.base.adapter.IAdapter;
import com.rl01.lib.base.adapter.IAdapterClick;
import com.rl01.lib.base.adapter.TagBean;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.HttpTask;
import com.rl01.lib.base.net.IHttp;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyBranchActivity extends SherlockActivity implements View.OnClickListener {
    private CssListView listView = null;
    /**
     * Rows shown by MyAdapter and the source read by showCardMsg; it changes only in
     * onHttpExecuteSuccess.
     */
    private final List<PartyMember> list = new ArrayList<PartyMember>();
    private MyAdapter adapter = null;
    /**
     * Whether the server reports further pages. doHttpInBackground sets it from currentPage and
     * totalPages, and the callbacks read it to choose the footer text.
     */
    private boolean loadmore = true;
    /**
     * Sent as userType in every request; only getPartyMember changes it, so page fetches keep the
     * type of the last refresh.
     */
    private int usertype = 5; // 用户类型 = 弹出列表位置 + 1
    private TextView tvPopwin;
    /**
     * Labels from the usertype string array, shown in the popup; label index p corresponds to user
     * type p + 1.
     */
    private final ArrayList<String> datas = new ArrayList<String>();

    /**
     * Stored as the HttpBean's unique type and read back in onHttpExecuteSuccess to decide between
     * replacing and appending.
     */
    private static final int HTTP_LOADMORE = 1;
    private static final int HTTP_REFRESH = 2;
    /**
     * Cursor from the last successful response, sent back by loadmore2; a refresh sends an empty
     * pageTime instead.
     */
    private String pageTime;
    private RequestManager mRequestManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.djy_party_member);
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);

        // One Glide request manager tied to this activity and reused for every row's photo.
        mRequestManager = Glide.with(this);


        tvPopwin = (TextView) findViewById(R.id.tv_popwin); // 弹出界面
        tvPopwin.setOnClickListener(this);

        findViewById(R.id.rl_member_bt).setOnClickListener(this);    // 弹出界面

        ((TextView) findViewById(com.jalsaren.chatroom.R.id.nickname)).setText("我的支部");

        String[] mItems = getResources().getStringArray(R.array.usertype);
        datas.clear();
        for (int i = 0; i < mItems.length; i++) {
            datas.add(mItems[i]);
        }


        // Index 4 is the label for the default usertype 5, since label index equals user type
        // minus one.
        tvPopwin.setText(mItems[4]);

        findViewById(R.id.iv_meeting_banner).setOnClickListener(this);
        listView = (CssListView) findViewById(com.jalsaren.chatroom.R.id.listView);
        adapter = new MyAdapter(this, clicker, list, com.jalsaren.chatroom.R.id.listView);
        listView.setAdapter(adapter);
        listView.addFooter();
        listView.setOnRefreshListener(refreshListener);
        listView.setLoadMoreListener(loadmoreListener);

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyBranchActivity.this.finish();
            }
        });

        getPartyMember(usertype);
    }


    private final CssListView.OnLoadmoreListener loadmoreListener = new CssListView.OnLoadmoreListener() {

        @Override
        public void loadmore() {
            loadmore2();
        }
    };

    private final CssListView.OnRefreshListener refreshListener = new CssListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            getPartyMember(usertype);
        }
    };
    /**
     * Both callbacks are empty, so row clicks routed through setAdapterItemClick do nothing;
     * member taps are handled by the name and photo listeners set in getView.
     */
    private final IAdapterClick clicker = new IAdapterClick() {

        @Override
        public void onAdapterViewLongClick(View view, int position,
                                           int viewId, int adapterViewId) {
        }

        @Override
        public void onAdapterViewClick(View view, int position,
                                       int viewId, int adapterViewId) {
        }
    };

    private final IHttp task = new IHttp() {

        @Override
        public void onHttpProgressUpdate(HttpBean bean, Integer value) {
        }

        @Override
        public void onHttpPreExecute(HttpBean bean) {
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onHttpExecuteSuccess(HttpBean b) {
            // doHttpInBackground puts "list" into otherData only when the server's result is 0.
            List<PartyMember> temps = (List<PartyMember>) b.getOtherData().get(
                    "list");
            if (temps != null) {
                if (b.getUniqueType() == HTTP_REFRESH) {
                    list.clear();// 清空数据
                } else {    // 新数据比已有最后一条更新时，清空旧数据
                    // For a page fetch, the first entry of the new page is compared with the last
                    // entry held. If the list ends at pageTime 1000 and the page starts at 1200,
                    // the old rows are dropped and only the new page remains; at 900 the page is
                    // appended. Any exception during the comparison is logged and the page is
                    // still appended.
                    try {
                        if (!temps.isEmpty() && !list.isEmpty()) {
                            long newTime = temps.get(0).getPageTime();
                            long oldTime = list.get(list.size() - 1).getPageTime();
                            if (newTime > oldTime) {
                                list.clear();// 清空数据
                            }
                        }
                    } catch (Exception e) {
                        logger.e(e);
                    }
                }
                list.addAll(temps);
                adapter.notifyDataSetChanged();
                // loadmore has already been set by doHttpInBackground for this same response, so
                // the footer matches it.
                if (loadmore)
                    listView.resetFooter(getString(R.string.loadmore));
                else
                    listView.resetFooter(getString(R.string.loadmore_tolast));
            } else {
                // No member list was stored in the bean, so paging stops and the end-of-list
                // footer is shown.
                loadmore = false;
                listView.resetFooter(getString(R.string.loadmore_tolast));
            }
            // Ends the pull-to-refresh state in both branches.
            listView.onRefreshComplete();
        }

        @Override
        public void onHttpExecuteFailed(HttpBean b) {
            listView.onRefreshComplete();
            // A failure leaves the list and the loadmore flag as they were and only restores the
            // footer text.
            if (loadmore)
                listView.resetFooter(getString(R.string.loadmore));
            else
                listView.resetFooter(getString(R.string.loadmore_tolast));
            // "desc" holds the server's msg when result was non-zero; otherwise, or when it is
            // empty, the generic server-error string is shown.
            String msg = (String) b.getOtherData().get("desc");
            if (StringUtils.isNull(msg)) {
                msg = getString(R.string.err_server);
            }
            UIUtils.showToast(msg);
        }

        @Override
        public void onHttpCancelled(HttpBean bean) {

        }

        @Override
        public boolean doHttpInBackground(HttpBean b) {
            // Returns true only when a response exists, its result is 0 and parsing finishes
            // without an exception.
            boolean flag = false;
            try {
                if (b.getResponseData() != null) {
                    JSONObject jsonObj = (JSONObject) b.getResponseData();
                    int result = JsonUtils.getInt(jsonObj, "result");
                    if (result == 0) {// 成功
                        List<PartyMember> content = DJYConfig.jsonToPartyMember(jsonObj);
                        b.getOtherData().put("list", content);
                        int currentPage = JsonUtils.getInt(jsonObj, "currentPage");
                        int totalPage = JsonUtils.getInt(jsonObj, "totalPages");
                        // The cursor is stored here, before the success callback runs, so the next
                        // loadmore2 sends it.
                        pageTime = JsonUtils.getString(jsonObj, "pageTime");

                        // For example, currentPage 3 of totalPages 3 ends paging; page 2 of 3
                        // keeps it on.
                        if (currentPage >= totalPage) {
                            loadmore = false;

                        } else {
                            loadmore = true;
                        }

                        flag = true;
                    } else {
                        b.getOtherData()
                                .put("desc", JsonUtils.getString(jsonObj, "msg"));
                    }
                }
            } catch (Exception e) {
                logger.e(e);
            }
            return flag;
        }

    };

    private void loadmore2() {
        listView.bufferFooter();
        // Uses the same endpoint and fields as a refresh, but with the saved cursor and
        // HTTP_LOADMORE, so the callback appends instead of replacing.
        HttpBean b = new HttpBean();
        b.getmPostData().put("pageTag", 2);
        b.getmPostData().put("pageTime", StringUtils.nullToString(pageTime));
        b.getmPostData().put("userType", usertype);
        b.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
        b.setBaseUrl("https://www.party-branch.example/mapi/dirApiMyPartyMember.action");
        b.setUniqueType(HTTP_LOADMORE);
        new HttpTask(b, task, this);
    }

    class MyAdapter extends IAdapter<List<PartyMember>> {


        public MyAdapter(Context cxt, IAdapterClick clicker,
                         List<PartyMember> list, int listViewId) {
            super(cxt, clicker, list, listViewId);

        }

        @Override
        public View getView(final int position, View memberView, ViewGroup parent) {
            // Here datas is not the activity's string list: it yields a PartyMember, so it
            // resolves to a member inherited from IAdapter.
            final PartyMember p = datas.get(position);

            // Recycled rows keep their views, but the listeners below are attached again each
            // time, so the captured position always matches the row now shown.
            if (memberView == null) {
                memberView = inflater.inflate(
                        R.layout.djy_member_view, null);
            }
            ImageView imageView = (ImageView) memberView.findViewById(R.id.imageView);
            TextView name = (TextView) memberView
                    .findViewById(com.jalsaren.chatroom.R.id.name);
            // The name and the photo both open the card for this row's position.
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCardMsg(position);
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCardMsg(position);
                }
            });
            TextView gender = (TextView) memberView
                    .findViewById(R.id.gender);
            TextView nation = (TextView) memberView
                    .findViewById(R.id.nation);
            TextView time = (TextView) memberView
                    .findViewById(R.id.time);

            mRequestManager
                    .load(p.getPicurl())
                    .centerCrop()
                    .placeholder(R.drawable.default_my_branch)
                    .error(R.drawable.default_my_branch)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
            name.setText(p.getMembername());
            gender.setText(p.getGender());

            // Only the exact string "男" gets blue; any other value, including null or empty, gets
            // red.
            if ("男".equals(p.getGender())) {
                gender.setTextColor(getResources().getColor(R.color.dj_comm_blue));
            } else {
                gender.setTextColor(getResources().getColor(R.color.dj_comm_red));
            }

            nation.setText(p.getNational());
            time.setText(p.getApplytime());

            // The tag carries this row's position and the list id for IAdapter's click routing to
            // clicker.
            TagBean tagBean = new TagBean(position, listViewId);
            setAdapterItemClick(memberView, tagBean);

            return memberView;
        }
    }

    private void getPartyMember(int type) {

        // Shows the refresh indicator for both the first load and later type changes.
        if (listView != null)
            listView.listViewShowRefresh();

        // The type is stored before sending, so later loadmore2 calls page through the same type.
        usertype = type;
        HttpBean b = new HttpBean();
        // The empty cursor together with HTTP_REFRESH below makes the callback clear the list and
        // show only this response.
        b.getmPostData().put("pageTime", "");
        b.getmPostData().put("pageTag", 2);
        b.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
        b.getmPostData().put("userType", usertype);
        b.setBaseUrl("https://www.party-branch.example/mapi/dirApiMyPartyMember.action");
        b.setUniqueType(HTTP_REFRESH);
        new HttpTask(b, task, this);
    }

    private void showCardMsg(final int position) {
        // position indexes the activity's list, the same rows MyAdapter displays.
        PartyMember partyMember = list.get(position);

        // Only getIsPublicity() equal to 1 opens the card; any other value shows a notice that the
        // member has not made the card public.
        if (1 == partyMember.getIsPublicity()) {
            Intent intent = new Intent(MyBranchActivity.this, CardMsgActivity.class);
            intent.putExtra("partyMember", partyMember);
            startActivity(intent);
        } else {
            new AlertDialog.Builder(this).setTitle("提示").setMessage("该用户尚未公开个人名片信息").setPositiveButton("知道了", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            }).show();
        }

    }

    @Override
    public void onClick(View v) {
        // The label and its surrounding layout both open the same type popup.
        switch (v.getId()) {
            case R.id.iv_meeting_banner:
                Intent intent = new Intent();
                intent.setClass(MyBranchActivity.this, GroupChatActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_popwin:
                showPopWindow();
                break;
            case R.id.rl_member_bt:
                showPopWindow();
                break;
        }
    }

    private void showPopWindow() {
        View popupView = getLayoutInflater().inflate(R.layout.popwin_listview,
                null);
        int width = (int) getResources().getDimension(R.dimen.popwin_width);
        // Width comes from a dimension resource and height wraps the list; the last argument makes
        // the popup focusable.
        final PopupWindow popupWindow = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // 设置PopupWindow是否能响应外部点击事件
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // 设置PopupWindow是否能获得焦点
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Sets the window back to fully opaque when the popup closes.
                WindowManager.LayoutParams lp = getWindow()
                        .getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        ListView popListView = (ListView) popupView.findViewById(com.jalsaren.chatroom.R.id.listView);
        // Shares the same no-op clicker, so only the item listener below reacts to taps.
        VolunteerStringAdapter adapter = new VolunteerStringAdapter(this,
                clicker, datas, com.jalsaren.chatroom.R.id.listView);
        popListView.setAdapter(adapter);
        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping position 0 loads user type 1; position 4 loads type 5, the default.
                popupWindow.dismiss();
                tvPopwin.setText(datas.get(position));
                getPartyMember(position + 1);
            }

        });
        // Anchored directly below the label it updates.
        popupWindow.showAsDropDown(tvPopwin);
    }
}
