/*
 * Shows a pull-to-refresh, paged list for one of several content types chosen by the "lxyz_type"
 * intent extra, which defaults to 1. The type picks the header title, the endpoint (type 6 uses
 * its own), how the JSON "info" array is parsed, how rows are drawn and where a tap leads. Refresh
 * and load-more both send a request through the shared IHttp callback, tagged so the result can be
 * told apart. doHttpInBackground parses the reply into the bean and updates the paging state
 * (loadmore, pageTime). onHttpExecuteSuccess then merges the parsed list into mList, which the
 * adapter reads directly.
 */
package com.calratra.dangjianyun.ui.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.common.GsonUtil;
import com.calratra.common.Utils;
import com.calratra.common.view.CssListView;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.LxyzItem;
import com.calratra.dangjianyun.model.LxyzListItem;
import com.calratra.dangjianyun.model.MzykListItem;
import com.google.gson.reflect.TypeToken;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lxyz 列表activity
 */
public class LxyzListActivity extends SherlockActivity {
    /**
     * Tags set as the bean's unique type so the shared success handler can tell whether to append
     * a page or replace the list.
     */
    private static final int HTTP_LOADMORE = 1;
    private static final int HTTP_REFRESH = 2;

    CssListView listView;
    MyAdapter myAdapter;
    /**
     * The adapter is given this same instance, so changes here show on screen only after
     * notifyDataSetChanged.
     */
    private final List<LxyzItem> mList = new ArrayList<LxyzItem>();
    /**
     * Set from the last response's currentPage/totalPages; it only picks the footer text and does
     * not block load-more requests.
     */
    private boolean loadmore = true;

    private int lxyzType;
    /**
     * Paging cursor returned by the server and sent back by loadmore2; it stays null until the
     * first successful response.
     */
    private String pageTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lxyz_list);
        ExitApplication.getInstance().addActivity(this);
        // Any value other than 1 to 6 leaves the title as the layout defines it, but still sends
        // the request with that type.
        lxyzType = getIntent().getIntExtra("lxyz_type", 1);
        listView = (CssListView) findViewById(com.jalsaren.chatroom.R.id.listView);
        TextView nickname = (TextView) findViewById(com.jalsaren.chatroom.R.id.nickname);
        switch (lxyzType) {
            case 1:
                nickname.setText("晒党课");
                break;
            case 2:
                nickname.setText("讲习团");
                break;
            case 3:
                nickname.setText("学习视频");
                break;
            case 4:
                nickname.setText("立足岗位做贡献");
                break;
            case 5:
                nickname.setText("每日一学");
                break;
            case 6:
                nickname.setText("每周一考");
                break;
            default:
                break;
        }
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter's list view id matches the one placed in each row's TagBean, so clicks are
        // routed back to the clicker below.
        myAdapter = new MyAdapter(this, clicker, mList, com.jalsaren.chatroom.R.id.listView);

        listView.setAdapter(myAdapter);
        listView.addFooter();
        listView.setOnRefreshListener(refreshListener);
        listView.setLoadMoreListener(loadmoreListener);
        // The first load goes through the same path as a pull-to-refresh, so it clears the list
        // and starts from an empty pageTime.
        getLxyzList();


    }

    /**
     * Requests the page after the current cursor, with the same parameters as a refresh except for
     * pageTime and the HTTP_LOADMORE tag.
     */
    private void loadmore2() {
        listView.bufferFooter();
        HttpBean bean = new HttpBean();
        bean.getmPostData().put("pageTag", 2);
        // nullToString covers a load-more triggered before any response has set pageTime.
        bean.getmPostData().put("pageTime", StringUtils.nullToString(pageTime));
        bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
        bean.getmPostData().put("lxyztype", lxyzType);
        if (lxyzType == 6) {
            bean.setBaseUrl("https://www.party-app.example/mapi/dirLxyzmobileExams.action");
        } else {
            bean.setBaseUrl("https://www.party-app.example/mapi/dirLxyzmobileIndexNews.action");
        }
        // Marks the response as a page to append, subject to the newer-content check in
        // onHttpExecuteSuccess.
        bean.setUniqueType(HTTP_LOADMORE);
        new HttpTask(bean, task, this);
    }

    private final CssListView.OnLoadmoreListener loadmoreListener = new CssListView.OnLoadmoreListener() {

        @Override
        public void loadmore() {
            // 上拉加载
            loadmore2();
        }
    };

    private final CssListView.OnRefreshListener refreshListener = new CssListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            getLxyzList();
        }
    };

    private void getLxyzList() {
        if (listView != null) {
            listView.listViewShowRefresh();
        }
        HttpBean bean = new HttpBean();
        // An empty cursor asks for the list from the beginning.
        bean.getmPostData().put("pageTime", "");
        bean.getmPostData().put("pageTag", 2);
        bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
        bean.getmPostData().put("lxyztype", lxyzType);
        if (lxyzType == 6) {
            bean.setBaseUrl("https://www.party-app.example/mapi/dirLxyzmobileExams.action");
        } else {
            bean.setBaseUrl("https://www.party-app.example/mapi/dirLxyzmobileIndexNews.action");
        }
        bean.setUniqueType(HTTP_REFRESH);
        new HttpTask(bean, task, this);
    }

    private final IHttp task = new IHttp() {

        @Override
        public void onHttpProgressUpdate(HttpBean bean, Integer percent) {

        }

        @Override
        public void onHttpPreExecute(HttpBean bean) {
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onHttpExecuteSuccess(HttpBean bean) {
            // Stored under "list" by doHttpInBackground; its element class is MzykListItem for
            // type 6 and LxyzListItem otherwise.
            List<LxyzItem> temps = (List<LxyzItem>) bean.getOtherData().get("list");
            // A missing list means nothing was parsed, so paging is marked finished.
            if (temps != null) {
                if (bean.getUniqueType() == HTTP_REFRESH) {
                    // 重新刷新
                    mList.clear();
                } else {
                    try {
                        // 需要判断，后台是否发布新的资讯
                        if (!temps.isEmpty() && !mList.isEmpty()) {
                            // If the first item of the new page is newer than the last item shown,
                            // the list is rebuilt from this page. For example, last shown pageTime
                            // 1000 and new first 1200 clears the list; 900 keeps it and appends.
                            long newTime = temps.get(0).getPageTime();
                            long oldTime = mList.get(mList.size() - 1).getPageTime();
                            if (newTime > oldTime) {
                                // 后台发布了新资讯，需要重新加载数据
                                mList.clear();
                            }
                        }
                    } catch (Exception e) {
                        logger.e(e);
                    }
                }
                // After a refresh or a detected change, this fills the emptied list; otherwise it
                // appends the next page.
                mList.addAll(temps);
                myAdapter.notifyDataSetChanged();

                if (loadmore) {
                    listView.resetFooter(getString(R.string.loadmore));
                } else {
                    listView.resetFooter(getString(R.string.loadmore_tolast));
                }
            } else {
                loadmore = false;
                listView.resetFooter(getString(R.string.loadmore_tolast));
            }
            // Called for both request types so a pull-to-refresh indicator never stays visible.
            listView.onRefreshComplete();
        }

        @Override
        public boolean doHttpInBackground(HttpBean bean) {
            try {
                if (bean.getResponseData() != null) {
                    JSONObject jsonObj = (JSONObject) bean.getResponseData();
                    // Only result 0 is parsed; any other value stores the server's "msg" under
                    // "desc" for the failure toast.
                    final int result = JsonUtils.getInt(jsonObj, "result");
                    if (result == 0) {
                        // A missing "info" gives null here; array.toString() then throws, the
                        // catch logs it, and false is returned.
                        JSONArray array = jsonObj.optJSONArray("info");
                        if (lxyzType == 6) {
                            // 每周一考
                            List<MzykListItem> list = GsonUtil.json2Collection(array.toString(),
                                    new TypeToken<List<MzykListItem>>() {
                                    }.getType());
                            bean.getOtherData().put("list", list);
                        } else {
                            List<LxyzListItem> list = GsonUtil.json2Collection(array.toString(),
                                    new TypeToken<List<LxyzListItem>>() {
                                    }.getType());
                            bean.getOtherData().put("list", list);
                        }
                        // 设置判断是否有下一页
                        int currentPage = JsonUtils.getInt(jsonObj, "currentPage");
                        int totalPage = JsonUtils.getInt(jsonObj, "totalPages");
                        // Saved as the cursor that the next loadmore2 request sends back.
                        pageTime = JsonUtils.getString(jsonObj, "pageTime");
                        if (currentPage >= totalPage) {
                            // 表示已经是最后一页数据
                            loadmore = false;
                        } else {
                            loadmore = true;
                        }
                        return true;
                    } else {
                        bean.getOtherData().put("desc", JsonUtils.getString(jsonObj, "msg"));
                        return false;
                    }
                }
            } catch (Exception e) {
                logger.e(e);
            }
            // Reached when there is no response data or parsing threw.
            return false;
        }

        @Override
        public void onHttpExecuteFailed(HttpBean bean) {
            // The footer is restored from the previous loadmore value, since a failed request does
            // not change the paging state.
            listView.onRefreshComplete();
            if (loadmore) {
                listView.resetFooter(getString(R.string.loadmore));
            } else {
                listView.resetFooter(getString(R.string.loadmore_tolast));
            }
            String msg = (String) bean.getOtherData().get("desc");
            // Falls back to a generic server-error text when no "desc" was stored, e.g. on a
            // network error or a parse exception.
            if (StringUtils.isNull(msg)) {
                msg = getString(R.string.err_server);
            }
            UIUtils.showToast(msg);
        }

        @Override
        public void onHttpCancelled(HttpBean bean) {
        }

    };

    /**
     * Draws each row from mList, casting the item to the class parsed for the current lxyzType.
     */
    class MyAdapter extends IAdapter<List<LxyzItem>> {

        public MyAdapter(Context cxt, IAdapterClick clicker, List<LxyzItem> datas, int listViewId) {
            super(cxt, clicker, datas, listViewId);
        }

        @Override
        public View getView(int position, View contentView, ViewGroup paramViewGroup) {
            View localView = contentView;
            ViewHolder holder = null;
            // Inflates and caches the two TextViews only for a new row; recycled rows reuse the
            // ViewHolder kept in the tag.
            if (localView == null) {
                localView = LxyzListActivity.this.getLayoutInflater().inflate(R.layout.djy_v_news_list_item, null);
                holder = new ViewHolder();
                holder.title = (TextView) localView.findViewById(com.jalsaren.chatroom.R.id.title);
                holder.time = (TextView) localView.findViewById(R.id.time);
                localView.setTag(holder);
            } else {
                holder = (ViewHolder) localView.getTag();

            }
            // Type 6 rows show the exam name and creation time; other types show the title and
            // creation date. Null values become empty text.
            if (lxyzType == 6) {
                MzykListItem mzykListItem = (MzykListItem) datas.get(position);
                holder.title.setText(Html.fromHtml(StringUtils.nullToString(mzykListItem.getName())));
                holder.time.setText(Html.fromHtml(StringUtils.nullToString(mzykListItem.getCreateTime())));

            } else {
                LxyzListItem lxyzListItem = (LxyzListItem) datas.get(position);
                holder.title.setText(Html.fromHtml(StringUtils.nullToString(lxyzListItem.getTitle())));
                holder.time.setText(Html.fromHtml(StringUtils.nullToString(lxyzListItem.getCreateDate())));
            }
            // Binds the row's current position so a tap on a recycled view reports the item it is
            // showing now.
            TagBean tagBean = new TagBean(position, com.jalsaren.chatroom.R.id.listView);
            setAdapterItemClick(localView, tagBean);
            return localView;
        }

        class ViewHolder {
            TextView title;
            TextView time;
        }
    }

    /**
     * Handles row taps; position indexes mList, the same list the adapter draws from.
     */
    private final IAdapterClick clicker = new IAdapterClick() {

        @Override
        public void onAdapterViewLongClick(View view, int position, int clickType, int adapterViewId) {
        }

        @Override
        public void onAdapterViewClick(View view, int position, int clickType, int adapterViewId) {
            // Type 6 opens the exam screen with the item's uuid; type 5 passes the whole item to
            // the detail screen; other types open the detail URL in the system browser, and do
            // nothing when the URL is blank.
            if (6 == lxyzType) {
                // 每周一考跳转考试页面
                MzykListItem mzykListItem = (MzykListItem) mList.get(position);
                Intent intent = new Intent(LxyzListActivity.this, MzykActivity.class);
                intent.putExtra("uuid", mzykListItem.getUuid());
                startActivity(intent);
            } else if (5 == lxyzType) {
                // 点击列表的item，跳转到每日一学的activity
                LxyzListItem lxyzListItem = (LxyzListItem) mList.get(position);
                startActivity(new Intent(LxyzListActivity.this, LxyzDetailActivity.class).putExtra("LxyzListItem", lxyzListItem));
            } else {
                LxyzListItem lxyzListItem = (LxyzListItem) mList.get(position);
                if (!StringUtils.isNull(lxyzListItem.getDetailUrl())) {
                    Utils.useSystemBrowser(LxyzListActivity.this, lxyzListItem.getDetailUrl());
                }
            }
        }
    };

}
