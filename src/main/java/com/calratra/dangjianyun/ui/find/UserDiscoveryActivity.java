/*
 * Shows one user's discovery feed as a paged list under a header with the user's name, avatar and
 * background picture, and lets the viewer delete posts. onCreate reads the profile from the
 * launching Intent, builds the adapter, requests the background URL and schedules a first full
 * refresh. The list request runs through listTask. Its background step parses the page and stores
 * the server's pageTime cursor, and its success step replaces or extends disList depending on the
 * request type. Load-more reuses that cursor, while a refresh or a successful delete clears it and
 * reloads from the first page.
 */
package com.calratra.dangjianyun.ui.find;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.DiscoveryBean;
import com.calratra.dangjianyun.ui.find.adapter.UserDiscoveryAdapter;
import com.calratra.dangjianyun.ui.widgets.DivItemDecoration;
import com.calratra.dangjianyun.ui.widgets.superrecyclerview.OnMoreListener;
import com.calratra.dangjianyun.ui.widgets.superrecyclerview.SuperRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

public class UserDiscoveryActivity extends Activity
{
    private SuperRecyclerView discoveryList;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private UserDiscoveryAdapter adapter;
    /**
     * Backing list handed to the adapter; only a refresh response clears it, and load-more
     * responses append to it.
     */
    private List<DiscoveryBean> disList = new ArrayList<>();
    private int isPublicity;
    private String headUrl;
    private boolean isMySelf;
    private String name;
    /**
     * Paging cursor sent as pageTime: empty asks for the first page, otherwise it holds the value
     * the server returned with the previous page.
     */
    private String pageTime;
    private String mainId;
    private LinearLayoutManager layoutManager;
    /**
     * Request kinds stored as the HttpBean's unique type, so listTask's success step knows whether
     * to replace (HTTP_REFRESH) or append to (HTTP_LOAD) the current items.
     */
    private final static int HTTP_LOAD = 1;
    private final static int HTTP_REFRESH = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_discovery);

        mainId = getIntent().getStringExtra("uuid");
        name = getIntent().getStringExtra("name");
        headUrl = getIntent().getStringExtra("headUrl");
        // Defaults to 0 when the extra is absent; it is passed unchanged to the header.
        isPublicity = getIntent().getIntExtra("isPublicity", 0);
        // TextUtils.equals is null-safe, so a missing uuid extra counts as self only if the stored
        // uuid is also null; the flag is given to the adapter when it is created.
        isMySelf = TextUtils.equals(mainId, DJYPrefer.getInstance().getUuid());

        discoveryList = (SuperRecyclerView) findViewById(R.id.recyclerView);
        ((TextView) findViewById(com.jalsaren.chatroom.R.id.nickname)).setText(name);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        layoutManager = new LinearLayoutManager(this);
        discoveryList.setLayoutManager(layoutManager);
        discoveryList.addItemDecoration(new DivItemDecoration(10, true));
        discoveryList.getMoreProgressView().getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
        adapter = new UserDiscoveryAdapter(this, isMySelf);
        // The background URL is empty here; getDiscoveryBackUrl's success callback sets the header
        // again with the fetched one.
        adapter.setHeader(headUrl, "", name, mainId, isPublicity);
        discoveryList.setAdapter(adapter);

        getDiscoveryBackUrl();
        // Posted so it runs after onCreate returns, by which time refreshListener below has been
        // assigned; calling it directly here would use a field that is still null. It shows the
        // spinner and loads the first page.
        discoveryList.getSwipeToRefresh().post(new Runnable()
        {
            @Override
            public void run()
            {
                discoveryList.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });

        refreshListener = new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Cleared here as well as in refresh, so a pull-to-refresh always starts from the
                // first page.
                pageTime = "";
                refresh(HTTP_REFRESH);
            }
        };
        discoveryList.setRefreshListener(refreshListener);
        // 滚动停止，才加载图片
        discoveryList.setOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                // Glide loads are paused while the list is dragged or flinging and resumed once it
                // settles.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    Glide.with(UserDiscoveryActivity.this).resumeRequests();
                else
                    Glide.with(UserDiscoveryActivity.this).pauseRequests();
            }
        });
        // Load-more keeps the pageTime left by the last successful page, so the server returns the
        // items after it.
        discoveryList.setupMoreListener(new OnMoreListener()
        {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition)
            {
                refresh(HTTP_LOAD);
            }
        }, 1);

        adapter.setDelLinstener(new UserDiscoveryAdapter.DelLinstener()
        {
            @Override
            public void delClick(int posotion)
            {
                // The adapter passes the item's index in its data list, and the delete request
                // sends that post's uuid.
                del(adapter.getDatas().get(posotion).getUuid());
            }
        });
    }

    /**
     * 获取用户的朋友圈背景
     */
    private void getDiscoveryBackUrl()
    {
        // Posts the viewed user's id with the session id; task handles the response.
        HttpBean httpBean = new HttpBean();
        httpBean.setBaseUrl("https://api.partycloud.example/mapi/getDiscoveryBackUrl.action");
        httpBean.getmPostData().put("userId", mainId);
        httpBean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
        new HttpTask(httpBean, task, this);
    }

    /**
     * 请求朋友圈人的数据
     *
     * @param type
     */
    private void refresh(int type)
    {
        // For HTTP_LOAD the cursor is kept as it is, so the request continues after the previous
        // page.
        if (type == HTTP_REFRESH)
        {
            pageTime = "";
        }

        HttpBean httpBean = new HttpBean();
        httpBean.setBaseUrl("https://api.partycloud.example/mapi/dirDiscoveryMainJson.action");
        // The type travels with the request and is read back in listTask.onHttpExecuteSuccess.
        httpBean.setUniqueType(type);
        httpBean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
        httpBean.getmPostData().put("mainId", mainId);
        httpBean.getmPostData().put("pageTime", pageTime);
        httpBean.getmPostData().put("pageTag", "2");
        new HttpTask(httpBean, listTask, this);
    }

    /**
     * 请求朋友圈背景的task
     */
    private IHttp task = new IHttp()
    {
        @Override
        public void onHttpPreExecute(HttpBean httpBean)
        {

        }

        @Override
        public boolean doHttpInBackground(HttpBean httpBean)
        {
            Log.i("url", "doHttpInBackground");
            boolean result = false;

            try
            {
                JSONObject json = (JSONObject) httpBean.getResponseData();

                if (json != null)
                {
                    // A result of 0 means success, and info then holds the background URL; any
                    // other code stores msg as desc, which this task's failure callback only logs
                    // past.
                    int statusCode = JsonUtils.getInt(json, "result");

                    if (statusCode == 0)
                    {
                        String url = json.optString("info");
                        httpBean.getOtherData().put("url", url);
                        result = true;
                    } else
                    {
                        httpBean.getOtherData().put("desc", JsonUtils.getString(json, "msg"));
                    }
                }
            } catch (Exception e)
            {
                logger.e(e);
            }

            return result;
        }

        @Override
        public void onHttpExecuteSuccess(HttpBean httpBean)
        {
            // The URL becomes the header's second argument, replacing the empty one set in
            // onCreate; notifyDataSetChanged rebinds the header.
            String url = (String) httpBean.getOtherData().get("url");
            adapter.setHeader(headUrl, url, name, mainId, isPublicity);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onHttpExecuteFailed(HttpBean httpBean)
        {
            Log.i("url", "onHttpExecuteFailed");
        }

        @Override
        public void onHttpProgressUpdate(HttpBean httpBean, Integer percent)
        {

        }

        @Override
        public void onHttpCancelled(HttpBean httpBean)
        {
            Log.i("url", "onHttpCancelled");
        }
    };

    /**
     * 请求朋友圈列表的task
     */
    private IHttp listTask = new IHttp()
    {
        @Override
        public void onHttpPreExecute(HttpBean httpBean)
        {

        }

        @Override
        public boolean doHttpInBackground(HttpBean httpBean)
        {
            boolean result = false;

            try
            {
                JSONObject json = (JSONObject) httpBean.getResponseData();

                if (json != null)
                {
                    int statusCode = JsonUtils.getInt(json, "result");

                    if (statusCode == 0)
                    {
                        // info is a JSON array string that Gson turns into DiscoveryBean objects;
                        // a missing info or pageTime key makes getString throw, which is logged
                        // and fails the request.
                        String info = json.getString("info");
                        Gson gson = new Gson();
                        List<DiscoveryBean> retList = gson.fromJson(info, new TypeToken<List<DiscoveryBean>>() {}.getType());
                        httpBean.getOtherData().put("list", retList);
                        // Saved only after the list has parsed, so a failed page leaves the cursor
                        // where it was and the next load-more asks for the same page.
                        pageTime = json.getString("pageTime");
                        result = true;
                    } else
                    {
                        httpBean.getOtherData().put("desc", JsonUtils.getString(json, "msg"));
                    }
                }
            } catch (Exception e)
            {
                logger.e(e);
            }

            return result;
        }

        @Override
        public void onHttpExecuteSuccess(HttpBean httpBean)
        {
            // The load-more spinner is hidden on both success and failure.
            discoveryList.hideMoreProgress();
            List<DiscoveryBean> temps = (List<DiscoveryBean>) httpBean.getOtherData().get("list");
            // A null list leaves disList unchanged. Example: a refresh returning 10 items gives 10
            // rows, a load of 5 more gives 15, and another refresh returning 10 replaces them,
            // back to 10.
            if (temps != null)
            {
                int type = httpBean.getUniqueType();
                if (type == HTTP_REFRESH)
                {
                    disList.clear();
                }
                disList.addAll(temps);
                adapter.setDatas(disList);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onHttpExecuteFailed(HttpBean httpBean)
        {
            discoveryList.hideMoreProgress();

            String desc = (String) httpBean.getOtherData().get("desc");

            // Without a server message, the generic server-error string is shown.
            if (StringUtils.isNull(desc))
                desc = getString(R.string.err_server);

            UIUtils.showToast(desc);
        }

        @Override
        public void onHttpProgressUpdate(HttpBean httpBean, Integer percent)
        {

        }

        @Override
        public void onHttpCancelled(HttpBean httpBean)
        {

        }
    };

    /**
     * 删除动态的task
     */
    private IHttp delTask = new IHttp()
    {
        @Override
        public void onHttpPreExecute(HttpBean httpBean)
        {
        }

        @Override
        public boolean doHttpInBackground(HttpBean httpBean)
        {
            Log.i("url", "doHttpInBackground");
            boolean result = false;

            try
            {
                JSONObject json = (JSONObject) httpBean.getResponseData();

                if (json != null)
                {
                    int statusCode = JsonUtils.getInt(json, "result");

                    if (statusCode == 0)
                    {
                        // Same parsing as task; onHttpExecuteSuccess here does not read the stored
                        // url and only needs the success result.
                        String url = json.optString("info");
                        httpBean.getOtherData().put("url", url);
                        result = true;
                    } else
                    {
                        httpBean.getOtherData().put("desc", JsonUtils.getString(json, "msg"));
                    }
                }
            } catch (Exception e)
            {
                logger.e(e);
            }

            return result;
        }

        @Override
        public void onHttpExecuteSuccess(HttpBean httpBean)
        {
            // After a successful delete, the whole list is reloaded from the first page rather
            // than the item being removed locally.
            refresh(HTTP_REFRESH);
        }

        @Override
        public void onHttpExecuteFailed(HttpBean httpBean)
        {
            Log.i("url", "onHttpExecuteFailed");
        }

        @Override
        public void onHttpProgressUpdate(HttpBean httpBean, Integer percent)
        {

        }

        @Override
        public void onHttpCancelled(HttpBean httpBean)
        {
            Log.i("url", "onHttpCancelled");
        }
    };

    /**
     * 删除
     *
     * @param publishId
     */
    private void del(String publishId)
    {
        HttpBean httpBean = new HttpBean();
        httpBean.setBaseUrl("https://api.partycloud.example/mapi/delDiscoveryMain.action");
        httpBean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
        httpBean.getmPostData().put("uuid", publishId);
        new HttpTask(httpBean, delTask, this);
    }
}
