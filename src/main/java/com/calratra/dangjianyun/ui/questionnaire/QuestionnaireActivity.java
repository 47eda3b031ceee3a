/*
 * Shows a pull-to-refresh, paged list of questionnaires and opens a detail screen when a row is
 * tapped. The refresh and load-more requests post to the same action and share one IHttp callback,
 * which tells them apart by the bean's unique type. doHttpInBackground parses the JSON reply into
 * a list stored in the bean's other data, and also updates the shared pageTime cursor and loadmore
 * flag. onHttpExecuteSuccess then merges that list into the list field behind the adapter and
 * picks the footer text from loadmore. One refresh is fired from onCreate once the list view and
 * its listeners are set up.
 */
package com.calratra.dangjianyun.ui.questionnaire;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.common.GsonUtil;
import com.calratra.common.view.CssListView;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.Questionaire;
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

public class QuestionnaireActivity extends SherlockFragmentActivity {
    CssListView listView;
    QuestionnaireAdapter questionnaireAdapter;
    private final static int HTTP_LOADMORE = 1;
    private final static int HTTP_REFRESH = 2;
    /**
     * Backs the adapter directly: rows are cleared and added in place and notifyDataSetChanged
     * follows, so click positions index into the same list that is shown.
     */
    private final List<Questionaire> list = new ArrayList<Questionaire>();
    /**
     * Cursor taken from the latest successful reply's pageTime and sent back with the next
     * load-more request; null until a reply succeeds.
     */
    private String pageTime;
    /**
     * Becomes false once the server reports currentPage at or past totalPages, or a success
     * carries no list; it decides which footer text is shown after each reply.
     */
    private boolean loadmore = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionaire);
        ExitApplication.getInstance().addActivity(this);

        listView = (CssListView) findViewById(com.jalsaren.chatroom.R.id.listView);

        ((TextView) findViewById(com.jalsaren.chatroom.R.id.nickname)).setText("问卷调查");

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        questionnaireAdapter = new QuestionnaireAdapter(QuestionnaireActivity.this, clicker,
                list, com.jalsaren.chatroom.R.id.listView);
        listView.setAdapter(questionnaireAdapter);
        listView.addFooter();
        listView.setOnRefreshListener(refreshListener);
        listView.setLoadMoreListener(loadmoreListener);

        // The first load uses the refresh path, so the first page replaces the list rather than
        // being appended to it.
        getQurestionaire();
    }

    private final IAdapterClick clicker = new IAdapterClick() {

        @Override
        public void onAdapterViewLongClick(View view, int position, int clickType, int type) {
        }

        @Override
        public void onAdapterViewClick(View view, int position, int clickType, int type) {
            // position comes from the TagBean set in getView, so it is an index into list.
            Questionaire questionaire = list.get(position);
            Intent intent = new Intent(QuestionnaireActivity.this,
                    QuestionaireDetailActivity.class);
            intent.putExtra("uuid", questionaire.getUuid());
            startActivity(intent);
        }
    };

    /**
     * 加载更多监听器
     */
    private final CssListView.OnLoadmoreListener loadmoreListener = new CssListView.OnLoadmoreListener() {

        @Override
        public void loadmore() {
            loadmore2();
        }
    };

    /**
     * 刷新监听器
     */
    private final CssListView.OnRefreshListener refreshListener = new CssListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            getQurestionaire();
        }
    };

    /**
     * http回调
     */
    private final IHttp task = new IHttp() {

        @Override	
        public void onHttpProgressUpdate(HttpBean httpBean, Integer percent) {

        }

        @Override
        public void onHttpPreExecute(HttpBean httpBean) {

        }

        @Override
        public void onHttpExecuteSuccess(HttpBean httpBean) {
            // Null when doHttpInBackground stored no list; that case is treated as the end of the
            // data.
            List<Questionaire> temps = (List<Questionaire>)
                    httpBean.getOtherData().get("list");
            if (temps != null) {
                if (httpBean.getUniqueType() == HTTP_REFRESH) {
                    list.clear();
                } else {
                    try {
                        // On load-more, a page whose first item has a later pageTime than the
                        // current last item is taken as newer data, and the list is replaced. For
                        // example, a last item at 100 and a new first item at 150 clears the list,
                        // while 90 appends.
                        if (!temps.isEmpty() && !list.isEmpty()) {
                            long newTime = temps.get(0).getPageTime();
                            long oldTime = list.get(list.size() - 1).getPageTime();
                            if (newTime > oldTime) {
                                list.clear();
                            }
                        }
                    } catch (Exception e) {
                        logger.e(e);
                    }
                }
                list.addAll(temps);
                questionnaireAdapter.notifyDataSetChanged();

                if (loadmore) {
                    listView.resetFooter(getString(R.string.loadmore));
                } else {
                    listView.resetFooter(getString(R.string.loadmore_tolast));
                }
            } else {
                loadmore = false;
                listView.resetFooter(getString(R.string.loadmore_tolast));
            }
            // Called on both branches, so the refresh header is closed on every success.
            listView.onRefreshComplete();
        }

        @Override
        public void onHttpExecuteFailed(HttpBean httpBean) {
            // A failure keeps the rows already shown and only resets the footer and shows a toast.
            listView.onRefreshComplete();
            if (loadmore) {
                listView.resetFooter(getString(R.string.loadmore));
            } else {
                listView.resetFooter(getString(R.string.loadmore_tolast));
            }
            // desc is set by doHttpInBackground from the reply's msg; an exception or empty reply
            // leaves it unset, so the generic server error is shown.
            String msg = (String) httpBean.getOtherData().get("desc");
            if (StringUtils.isNull(msg)) {
                msg = getString(R.string.err_server);
            }
            UIUtils.showToast(msg);
        }

        @Override
        public void onHttpCancelled(HttpBean httpBean) {

        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean doHttpInBackground(HttpBean httpBean) {
            // Returns true only when the reply has result 0 and the info array parses. A missing
            // info array throws at toString, is logged and yields false.
            boolean flag = false;
            try {
                if (httpBean.getResponseData() != null) {
                    JSONObject jsonObj = (JSONObject) httpBean.getResponseData();
                    if (JsonUtils.getInt(jsonObj, "result") == 0) {
                        JSONArray array = jsonObj.optJSONArray("info");
                        // This local list is the parsed page; it shadows the activity's list
                        // field, which is not touched here.
                        List<Questionaire> list = GsonUtil.json2Collection(array.toString(),
                                new TypeToken<List<Questionaire>>(){}.getType());
                        httpBean.getOtherData().put("list", list);
                        int currentPage = JsonUtils.getInt(jsonObj, "currentPage");
                        int totalPage = JsonUtils.getInt(jsonObj, "totalPages");
                        // pageTime and loadmore are written here and read later by loadmore2 and
                        // by the success and failure callbacks.
                        pageTime = JsonUtils.getString(jsonObj, "pageTime");
                        // For example, currentPage 3 of totalPages 3 stops paging, while 2 of 3
                        // keeps it on.
                        if (currentPage >= totalPage) {
                            loadmore = false;
                        } else {
                            loadmore = true;
                        }
                        flag = true;
                    } else {
                        httpBean.getOtherData().put("desc",
                                JsonUtils.getString(jsonObj, "msg"));
                    }
                }
            } catch (Exception e) {
                logger.e(e);
            }
            return flag;
        }
    };

    /**
     * 加载更多请求
     */
    private void loadmore2() {
        // Puts the footer in its busy state until a callback resets it.
        listView.bufferFooter();
        HttpBean bean = new HttpBean();
        // pageTag 1 with the saved pageTime marks this as a load-more request; refresh sends
        // pageTag 2 with an empty pageTime.
        bean.getmPostData().put("pageTag", 1);
        bean.getmPostData().put("pageTime", StringUtils.nullToString(pageTime));
        // The session id is sent only when one is stored.
        if (!TextUtils.isEmpty(DJYPrefer.getInstance().getSessionid())) {
            bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
        }
        bean.setBaseUrl("https://server.example/mapi/dirWxAllWjdc.action");
        bean.setUniqueType(HTTP_LOADMORE);
        new HttpTask(bean, task, this);
    }

    /**
     * 刷新问卷列表请求
     */
    private void getQurestionaire() {
        if (listView != null) {
            listView.listViewShowRefresh();
        }
        HttpBean bean = new HttpBean();
        bean.getmPostData().put("pageTime", "");
        bean.getmPostData().put("pageTag", 2);
        if (!TextUtils.isEmpty(DJYPrefer.getInstance().getSessionid())) {
            bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
        }
        bean.setBaseUrl("https://server.example/mapi/dirWxAllWjdc.action");
        // HTTP_REFRESH makes the success callback clear the list before adding the returned page.
        bean.setUniqueType(HTTP_REFRESH);
        new HttpTask(bean, task, this);
    }

    /**
     * Binds each Questionaire to a row showing its subject, rendered as HTML, and its creation
     * date, and registers the row so taps reach clicker.
     */
    class QuestionnaireAdapter extends IAdapter<List<Questionaire>> {

        public QuestionnaireAdapter(Context cxt, IAdapterClick clicker, List<Questionaire> datas, int listViewId) {
            super(cxt, clicker, datas, listViewId);
        }

        @Override
        public View getView(int position, View contentView,
                            ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new view is inflated and its TextViews are cached in a
            // ViewHolder only when no reusable view is passed in.
            if (contentView == null) {
                contentView = getLayoutInflater().inflate(R.layout.djy_message_list_item, null);
                holder = new ViewHolder();
                holder.title = (TextView) contentView.findViewById(com.jalsaren.chatroom.R.id.title);
                holder.time = (TextView) contentView.findViewById(R.id.time);
                contentView.setTag(holder);

            } else {
                holder = (ViewHolder) contentView.getTag();
            }
            Questionaire questionaire = datas.get(position);
            holder.title.setText(Html.fromHtml(StringUtils.nullToString(questionaire.getSubject())));
            holder.time.setText(StringUtils.nullToString(questionaire.getCreatedate()));

            // Tags the row with its position and the list view id also given to the constructor;
            // setAdapterItemClick then wires the row to the click handler.
            TagBean tagBean = new TagBean(position, com.jalsaren.chatroom.R.id.listView);
            setAdapterItemClick(contentView, tagBean);
            return contentView;
        }

        class ViewHolder {
            TextView time;
            TextView title;
        }
    }
}
