/*
 * An activity listing the user's point records, with pull-to-refresh and load-more paging. The
 * header shows the stored avatar and nickname. Refresh (pageTag 2, empty pageTime) and load-more
 * (pageTag 1, last pageTime) call the same endpoint and share one IHttp callback. That callback
 * parses a PointBean, updates the pageTime cursor and the loadmore flag, then replaces or extends
 * the list and sets the footer text to match.
 */
package com.calratra.dangjianyun.ui.center;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.common.GsonUtil;
import com.calratra.common.view.CssListView;
import com.calratra.common.view.GlideRoundTransform;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.PointBean;
import com.rl01.lib.base.adapter.IAdapter;
import com.rl01.lib.base.adapter.IAdapterClick;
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

public class PersonIntegralActivity extends SherlockFragmentActivity {
    /**
     * Tags that tell the shared callback which request finished: only HTTP_REFRESH clears the list
     * before new rows are added.
     */
    private static final int HTTP_LOADMORE = 1;
    private static final int HTTP_REFRESH = 2;

    ImageView imgHead;
    TextView tvName;
    TextView tvPoint;
    TextView tvRank;
    String point;
    String rank;

    CssListView listView;
    MyAdapter myAdapter;
    /**
     * Paging cursor taken from the latest response, whether a refresh or a load-more. It is null
     * before the first response and is then sent as a string through nullToString.
     */
    private String pageTime;
    /**
     * The same list instance is handed to MyAdapter, so adding to or clearing it and then calling
     * notifyDataSetChanged updates the rows.
     */
    private List<PointBean.PointList> list = new ArrayList<PointBean.PointList>();

    /**
     * Stays true while more pages remain. It becomes false when a response has currentPage >=
     * totalPages or no pointList, and it decides which footer text is shown.
     */
    private boolean loadmore = true;
    private CssListView.OnLoadmoreListener loadmoreListener = new CssListView.OnLoadmoreListener() {

        @Override
        public void loadmore() {
            loadmore2();
        }
    };

    private CssListView.OnRefreshListener refreshListener = new CssListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            getPoints();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_integral);
        ExitApplication.getInstance().addActivity(this);
        imgHead = (ImageView) findViewById(R.id.img_user_head);
        tvName = (TextView) findViewById(R.id.tv_user_name);
        tvPoint = (TextView) findViewById(R.id.tv_user_point);
        tvRank = (TextView) findViewById(R.id.tv_user_rank);
        listView = (CssListView) findViewById(com.jalsaren.chatroom.R.id.listView);
        ((TextView) findViewById(com.jalsaren.chatroom.R.id.nickname)).setText("个人积分记录");
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The avatar gets a round-corner transform of 5 and no disk cache, matching how the
        // personal center loads the same stored URL.
        Glide.with(this).load(DJYPrefer.getInstance().getUserPic())
                .transform(new GlideRoundTransform(this, 5))
                .centerCrop().placeholder(R.drawable.djy_sy)
                .error(R.drawable.djy_sy).diskCacheStrategy(DiskCacheStrategy.NONE).into(imgHead);
        // The nickname is set only when one is stored; otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(DJYPrefer.getInstance().getNickName()))
            tvName.setText(DJYPrefer.getInstance().getNickName());

        // No click handler is passed, so rows only display data.
        myAdapter = new MyAdapter(this, null, list, com.jalsaren.chatroom.R.id.listView);
        listView.setAdapter(myAdapter);//设置适配器

        listView.addFooter();//加载更多
        listView.setOnRefreshListener(refreshListener);//刷新
        listView.setLoadMoreListener(loadmoreListener);

        // The first load uses the same path as a pull-to-refresh, so the list starts from page
        // one.
        getPoints();
    }


    private void loadmore2() {
        // The footer switches to its loading state before the request; both callbacks reset it
        // afterwards.
        listView.bufferFooter();
        HttpBean bean = new HttpBean();
        bean.getmPostData().put("pageTag", 1);
        bean.getmPostData().put("pageTime", StringUtils.nullToString(pageTime));
        bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
        bean.setBaseUrl("https://www.app.example/mapi/dirUserPointList.action");
        bean.setUniqueType(HTTP_LOADMORE);
        new HttpTask(bean, listTask, this);
    }

    /**
     * Shows the refresh indicator, then asks for the first page again with an empty cursor.
     */
    private void getPoints() {
        if (null != listView) {
            listView.listViewShowRefresh();
        }

        HttpBean bean = new HttpBean();
        bean.getmPostData().put("pageTime", "");
        bean.getmPostData().put("pageTag", 2);
        bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
        bean.setBaseUrl("https://www.app.example/mapi/dirUserPointList.action");
        bean.setUniqueType(HTTP_REFRESH);
        new HttpTask(bean, listTask, this);
    }

    private IHttp listTask = new IHttp() {
        @Override
        public boolean doHttpInBackground(HttpBean bean) {
            boolean flag = false;
            try {
                if (null != bean.getResponseData()) {
                    JSONObject jsonObj = (JSONObject) bean.getResponseData();
                    // A result of 0 means success. The info object is converted by Gson into a
                    // PointBean and passed to the success callback under "object". If info is
                    // missing, info.toString throws, the error is logged, and flag stays false.
                    if (0 == JsonUtils.getInt(jsonObj, "result")) {
                        JSONObject info = jsonObj.optJSONObject("info");
                        PointBean pointBean = GsonUtil.json2T(info.toString(), PointBean.class);
                        bean.getOtherData().put("object", pointBean);
                        int currentPage = JsonUtils.getInt(jsonObj, "currentPage");
                        int totalPage = JsonUtils.getInt(jsonObj, "totalPages");
                        // Worked example: currentPage 1 with totalPages 3 keeps loadmore true,
                        // while currentPage 3 with totalPages 3 sets it false and the footer shows
                        // the last-page text.
                        pageTime = JsonUtils.getString(jsonObj, "pageTime");

                        if (currentPage >= totalPage) {
                            loadmore = false;
                        } else {
                            loadmore = true;
                        }
                        flag = true;
                    } else {
                        // Stores the server message so that onHttpExecuteFailed can show it
                        // instead of the generic error.
                        bean.getOtherData().put("desc", JsonUtils.getString(jsonObj, "msg"));
                    }
                }
            } catch (Exception e) {
                logger.e(e);
            }
            return flag;
        }

        @Override
        public void onHttpExecuteSuccess(HttpBean bean) {
            PointBean pointBean = (PointBean) bean.getOtherData().get("object");
            // tvPoint shows the rank within the organization and tvRank the region-wide rank, both
            // filled from every response.
            tvPoint.setText("组织内排名：第" + StringUtils.nullToString(pointBean.getInnerRank()) + "位");
            tvRank.setText("全区内排名：第" + StringUtils.nullToString(pointBean.getAllRank()) + "位");
            List<PointBean.PointList> temps = pointBean.getPointList();
            // With no pointList, the rows are left unchanged even on a refresh, and paging stops.
            if (temps != null) {
                if (bean.getUniqueType() == HTTP_REFRESH) {
                    list.clear();
                }
                list.addAll(temps);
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
            // Called on every success path so that a pull-to-refresh indicator is always
            // dismissed.
            listView.onRefreshComplete();
        }

        @Override
        public void onHttpPreExecute(HttpBean bean) {

        }

        @Override
        public void onHttpProgressUpdate(HttpBean bean, Integer percent) {

        }

        @Override
        public void onHttpExecuteFailed(HttpBean bean) {
            // The footer is restored from the current loadmore value, because loadmore2 had
            // switched it to the loading state.
            listView.onRefreshComplete();
            if (loadmore) {
                listView.resetFooter(getString(R.string.loadmore));
            } else {
                listView.resetFooter(getString(R.string.loadmore_tolast));
            }
            String msg = (String) bean.getOtherData().get("desc");
            // When no "desc" was stored, such as for an unreadable or null response, the generic
            // err_server string is shown instead.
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
     * Renders each PointList entry from the base class's datas list as title, point value and log
     * time.
     */
    class MyAdapter extends IAdapter<List<PointBean.PointList>> {

        public MyAdapter(Context cxt, IAdapterClick clicker, List<PointBean.PointList> datas, int listViewId) {
            super(cxt, clicker, datas, listViewId);
        }

        @Override
        public View getView(int position, View contentView, ViewGroup paramViewGroup) {
            ViewHolder holder;
            // Each row view is inflated and its three TextViews are looked up only once. The
            // holder is stored in the view's tag, so recycled rows skip findViewById.
            if (contentView == null) {
                contentView = getLayoutInflater().inflate(R.layout.item_point, null);
                holder = new ViewHolder();
                holder.title = (TextView) contentView.findViewById(R.id.tv_title);
                holder.point = (TextView) contentView.findViewById(R.id.tv_point);
                holder.time = (TextView) contentView.findViewById(R.id.tv_time);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }

            // Each field goes through nullToString before being set, so a row can show an entry
            // with missing fields.
            PointBean.PointList point = datas.get(position);
            holder.title.setText(StringUtils.nullToString(point.getRemark()));
            holder.point.setText(StringUtils.nullToString(point.getValue()));
            holder.time.setText(StringUtils.nullToString(point.getLogTime()));

            return contentView;
        }

        class ViewHolder {
            TextView title;
            TextView point;
            TextView time;
        }

    }
}
