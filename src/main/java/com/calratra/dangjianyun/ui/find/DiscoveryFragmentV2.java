/*
 * Shows a paged feed of discovery posts in a pull-to-refresh list, lets the user comment on, like
 * and unlike posts, and lets them replace the feed's header background by taking or picking a
 * photo, cropping it and uploading it. The feed, background, comment and like calls each build an
 * HttpBean and pass it to HttpTask with one of four IHttp callbacks: doHttpInBackground parses the
 * JSON reply and stores its result under "url", "list" or "desc" in otherData, and the success or
 * failure callback reads those keys to update the adapter or show a toast. Paging is carried by
 * pageTime, which a refresh clears and each successful list reply overwrites. A global layout
 * listener measures the soft keyboard so it can hide the comment bar or scroll the chosen post
 * above it. The photo flow runs through onActivityResult in order: capture or pick, then crop,
 * then write a JPEG, then upload on a worker thread whose result reaches the UI through a Handler.
 */
package com.calratra.dangjianyun.ui.find;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.bumptech.glide.Glide;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.Utils;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.DiscoveryBean;
import com.calratra.dangjianyun.ui.discovery.DiscoveryPublishedActivity;
import com.calratra.dangjianyun.ui.find.adapter.DiscoveryAdapter;
import com.calratra.dangjianyun.ui.find.model.CommentConfig;
import com.calratra.dangjianyun.ui.find.utils.CommonUtils;
import com.calratra.dangjianyun.ui.imgwall.SelectPicPopupWindow;
import com.calratra.dangjianyun.ui.widgets.CommentListView;
import com.calratra.dangjianyun.ui.widgets.DivItemDecoration;
import com.calratra.dangjianyun.ui.widgets.superrecyclerview.OnMoreListener;
import com.calratra.dangjianyun.ui.widgets.superrecyclerview.SuperRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.HttpConfig;
import com.rl01.lib.base.net.HttpTask;
import com.rl01.lib.base.net.IHttp;
import com.rl01.lib.base.utils.DirUtils;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryFragmentV2 extends SherlockFragment {

    /**
     * Request kinds stored as the HttpBean unique type; the list success handler clears disList
     * only for HTTP_REFRESH, so HTTP_LOAD replies are appended.
     */
    private static final int HTTP_LOAD = 1;
    private static final int HTTP_REFRESH = 2;

    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * Paging cursor sent with every list request: empty asks for the first page, and after each
     * successful list reply it holds the server's returned pageTime, so the next load-more
     * continues from there.
     */
    private String pageTime;

    private SuperRecyclerView discoveryList;
    private LinearLayoutManager layoutManager;
    private DiscoveryAdapter adapter;
    /**
     * Accumulated feed entries; the same list instance is handed to the adapter after every
     * successful list reply.
     */
    private final List<DiscoveryBean> disList = new ArrayList<>();
    private LinearLayout edittextbody;
    private EditText editText;
    private TextView cancelTv, sendIv;

    /**
     * Target of the comment being typed, set by updateEditTextBodyVisible; null while the input
     * bar is hidden, which stops the layout listener from scrolling the list.
     */
    private CommentConfig commentConfig;

    SelectPicPopupWindow menuWindow;
    /**
     * 拍照图片文件名
     */
    private String photoName = "";
    /**
     * 拍照图片路径
     */
    private String photoPath = "";
    /**
     * Request codes for startActivityForResult; onActivityResult routes camera results on
     * ATTACHMENT_TYPE_PHOTO, gallery results on CHOOSE_HEAD_CODE and crop results on
     * ATTACHMENT_TYPE_ZOON.
     */
    public static final int CHOOSE_LOCAL = 1;
    public static final int CHOOSE_HEAD_CODE = 3;
    public static final int ATTACHMENT_TYPE_PHOTO = 4;
    public static final int ATTACHMENT_TYPE_ZOON = 5;

    /**
     * Measurements cached by the layout listener and by measureCircleItemHighAndCommentItemOffset,
     * then combined in getListviewOffset; currentKeyboardH also holds the last seen keyboard
     * height, so layouts that do not change it are ignored.
     */
    private int currentKeyboardH;
    private int screenHeight;
    private int editTextBodyHeight;
    private int selectCircleItemH;
    private int selectCommentItemOffset;

    private RelativeLayout titleBar, bodyLayout;

    /**
     * Adapter position of the post whose comment button was tapped last; the send button posts
     * against this position.
     */
    private int reportPosition;

    private View rootView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be assigned before initTopBar and initView run, because both look up their
        // views through it.
        rootView = inflater.inflate(R.layout.fragment_descivery_v2, container, false);
        initTopBar();
        initView();
        return rootView;
    }

    private void initTopBar() {
        // Kept in a field because getListviewOffset subtracts the title bar's height.
        titleBar = (RelativeLayout) rootView.findViewById(com.jalsaren.chatroom.R.id.titleBar);
        TextView textView = (TextView) rootView.findViewById(com.jalsaren.chatroom.R.id.nickname);
        textView.setText("发现");
        Button button = (Button) rootView.findViewById(R.id.iv_back);
        // The back button is hidden, and the upload button is shown with the add icon; its click,
        // which opens the publishing screen, is wired in initView.
        button.setVisibility(View.INVISIBLE);
        Button uploadPicBtn = (Button) rootView.findViewById(R.id.uploadPicBtn);
        uploadPicBtn.setVisibility(View.VISIBLE);
        uploadPicBtn.setBackgroundResource(R.drawable.btn_discovery_add);
    }

    private void initView() {
        discoveryList = (SuperRecyclerView) rootView.findViewById(R.id.recyclerView);
        edittextbody = (LinearLayout) rootView.findViewById(R.id.editTextBodyLl);
        editText = (EditText) rootView.findViewById(R.id.circleEt);
        cancelTv = (TextView) rootView.findViewById(R.id.cancelTv);
        sendIv = (TextView) rootView.findViewById(R.id.sendIv);
        sendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty: it gets a toast and the bar stays open.
                // Otherwise a type 1 comment is posted for reportPosition and the bar closes at
                // once, without waiting for the server reply.
                String content = editText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    UIUtils.showToast("评论内容不能为空...");
                } else {
                    comment(1, editText.getText().toString().trim(), reportPosition);
                    updateEditTextBodyVisible(View.GONE, null);
                }

            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Hides the bar only when it is showing, so a tap while it is hidden does not
                // force the keyboard closed again.
                if (edittextbody.getVisibility() == View.VISIBLE) {
                    updateEditTextBodyVisible(View.GONE, null);
                }
            }
        });

        layoutManager = new LinearLayoutManager(getActivity());
        discoveryList.setLayoutManager(layoutManager);
        DivItemDecoration decoration = new DivItemDecoration(10, true);
        discoveryList.addItemDecoration(decoration);
        // Stretches the load-more progress view to the full list width.
        discoveryList.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        adapter = new DiscoveryAdapter(getActivity());
        discoveryList.setAdapter(adapter);

        //获取背景图
        getDiscoveryBackUrl();

        // The Runnable runs on the UI thread after initView returns, so refreshListener, which is
        // assigned below, is already set when it is called; the first page therefore loads with
        // the refresh spinner showing.
        discoveryList.getSwipeToRefresh().post(new Runnable() {
            @Override
            public void run() {
                discoveryList.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });
        pageTime = "";
        // Pull-to-refresh resets the cursor and requests with HTTP_REFRESH, so the reply replaces
        // the whole list instead of being appended to it.
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageTime = "";
                refresh(HTTP_REFRESH);
            }
        };
        discoveryList.setRefreshListener(refreshListener);

        // While the comment bar is open, a touch on the list only closes the bar and is consumed,
        // so it does not also scroll or click an item.
        discoveryList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (edittextbody.getVisibility() == View.VISIBLE) {
                    updateEditTextBodyVisible(View.GONE, null);
                    return true;
                }
                return false;
            }
        });

        discoveryList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Glide loads are paused during dragging and flinging and resumed when the list is
                // idle, so rows that only fly past do not start image requests.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(DiscoveryFragmentV2.this).resumeRequests();
                } else {
                    Glide.with(DiscoveryFragmentV2.this).pauseRequests();
                }
            }
        });

        discoveryList.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // Requests the next page with the current pageTime; the HTTP_LOAD type makes the
                // reply append to disList.
                refresh(HTTP_LOAD);
            }
        }, 1);

        adapter.setCommentLinstener(new DiscoveryAdapter.CommentLinstener() {            //评论
            @Override
            public void commentClick(int posotion) {
                // Stores the position for the send button, then opens the bar with a PUBLIC config
                // whose circlePosition is used to measure the post and scroll it above the
                // keyboard.
                reportPosition = posotion;
                CommentConfig commentConfig = new CommentConfig();
                commentConfig.circlePosition = posotion;
                commentConfig.commentType = CommentConfig.Type.PUBLIC;
                updateEditTextBodyVisible(View.VISIBLE, commentConfig);
            }
        });


        adapter.setZanLinstener(new DiscoveryAdapter.ZanLinstener() {           //点赞
            @Override
            public void zanClick(int posotion) {
                // A like goes through the same endpoint as a comment, with type 2; because the
                // content is empty, comment() leaves out the "content" key.
                comment(2, "", posotion);
            }
        });

        adapter.setQxZanLinstener(new DiscoveryAdapter.QxZanLinstener() {           //取消点赞
            @Override
            public void qxzanClick(int posotion) {
                qxzan(posotion);
            }
        });
        adapter.setChangeTopLinstener(new DiscoveryAdapter.ChangeTopBgLinstener() {
            @Override
            public void changeClick(int posotion) {
                //上传新图
                menuWindow = new SelectPicPopupWindow(getActivity(), itemsOnClick);
                menuWindow.showAtLocation((View) getActivity().findViewById(R.id.id_discovery_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        rootView.findViewById(R.id.uploadPicBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getSherlockActivity(), DiscoveryPublishedActivity.class));
            }
        });

        setViewTreeObserver();
    }

    private void getDiscoveryBackUrl() {
        // Sends the user id and session id from preferences; the reply is handled by task.
        HttpBean httpBean = new HttpBean();
        httpBean.setBaseUrl("https://www.portal.example/mapi/getDiscoveryBackUrl.action");
        httpBean.getmPostData().put("userId", DJYPrefer.getInstance().getUuid());
        httpBean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
        new HttpTask(httpBean, task, this);
    }

    /**
     * Handles the background URL request: the background step stores either "url" or "desc",
     * success passes the URL to the adapter, and failure shows desc or the generic server error.
     */
    private final IHttp task = new IHttp() {
        @Override
        public void onHttpProgressUpdate(HttpBean HttpBean, Integer integer) {

        }

        @Override
        public void onHttpPreExecute(HttpBean HttpBean) {

        }

        @Override
        public void onHttpExecuteSuccess(HttpBean HttpBean) {
            String url = (String) HttpBean.getOtherData().get("url");
            adapter.setBackUrl(url);
        }

        @Override
        public void onHttpExecuteFailed(HttpBean HttpBean) {
            // Also hides the load-more progress, even though this request is not a page load.
            discoveryList.hideMoreProgress();
            String s = (String) HttpBean.getOtherData().get("desc");
            if (StringUtils.isNull(s)) {
                s = getString(R.string.err_server);
            }
            UIUtils.showToast(s);
        }

        @Override
        public void onHttpCancelled(HttpBean HttpBean) {
            Log.i("url", "onHttpCancelled");
        }

        @Override
        public boolean doHttpInBackground(HttpBean HttpBean) {
            Log.i("url", "doHttpInBackground");

            // Stays false unless a JSON reply arrives with result 0. When false comes back with no
            // desc stored, for example after a null reply or an exception, the failure handler
            // falls back to the err_server text.
            boolean bResult = false;

            try {
                JSONObject jsonObject = (JSONObject) HttpBean.getResponseData();

                if (jsonObject != null) {
                    int code = JsonUtils.getInt(jsonObject, "result");
                    if (code == 0) {
                        String url = jsonObject.optString("info");
                        HttpBean.getOtherData().put("url", url);
                        bResult = true;
                    } else {
                        HttpBean.getOtherData().put("desc", JsonUtils.getString(jsonObject, "msg"));
                    }
                }
            } catch (Exception e) {
                logger.e(e);
            }

            return bResult;
        }
    };


    /**
     * With HTTP_REFRESH the cursor is cleared, so the first page is requested; with HTTP_LOAD the
     * stored pageTime is sent. mainId is always empty and pageTag is always "2".
     */
    private void refresh(int what) {
        if (what == HTTP_REFRESH) {

            pageTime = "";
        }
        HttpBean HttpBean = new HttpBean();
        HttpBean.setBaseUrl("https://www.portal.example/mapi/dirDiscoveryMainJson.action");
        HttpBean.setUniqueType(what);
        HttpBean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
        HttpBean.getmPostData().put("mainId", "");
        HttpBean.getmPostData().put("pageTime", pageTime);
        HttpBean.getmPostData().put("pageTag", "2");
        new HttpTask(HttpBean, listTask, this);
    }

    private final IHttp listTask = new IHttp() {
        @Override
        public void onHttpProgressUpdate(HttpBean HttpBean, Integer integer) {

        }

        @Override
        public void onHttpPreExecute(HttpBean HttpBean) {

        }

        @Override
        public void onHttpExecuteSuccess(HttpBean HttpBean) {
            discoveryList.hideMoreProgress();
            // A null list means the background step stored nothing, and the list is left as it
            // was. Example: after a refresh that returns 10 posts and a load that returns 10 more,
            // disList holds 20; the next refresh leaves only the new first page.
            List<DiscoveryBean> temps = (List<DiscoveryBean>) HttpBean.getOtherData().get("list");
            if (temps != null) {
                if (HttpBean.getUniqueType() == HTTP_REFRESH) {
                    disList.clear();
                }

                disList.addAll(temps);
                // The adapter gets the same disList instance every time, followed by a full
                // data-set notification.
                adapter.setDatas(disList);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onHttpExecuteFailed(HttpBean HttpBean) {
            discoveryList.hideMoreProgress();
            String s = (String) HttpBean.getOtherData().get("desc");
            if (StringUtils.isNull(s)) {
                s = getString(R.string.err_server);
            }
            UIUtils.showToast(s);
        }

        @Override
        public void onHttpCancelled(HttpBean HttpBean) {

        }

        @Override
        public boolean doHttpInBackground(HttpBean HttpBean) {
            boolean bResult = false;

            try {
                JSONObject jsonObject = (JSONObject) HttpBean.getResponseData();

                if (jsonObject != null) {
                    int code = JsonUtils.getInt(jsonObject, "result");
                    if (code == 0) {
                        // "info" holds a JSON array string that Gson turns into DiscoveryBean
                        // objects. pageTime is updated here, before the success handler runs. A
                        // missing "info" or "pageTime" key throws JSONException, which the catch
                        // below logs, and the request then counts as failed.
                        String info = jsonObject.getString("info");
                        Gson gson = new Gson();
                        List<DiscoveryBean> retList = gson.fromJson(info, new TypeToken<List<DiscoveryBean>>() {
                        }.getType());
                        HttpBean.getOtherData().put("list", retList);
                        pageTime = jsonObject.getString("pageTime");
                        bResult = true;
                    } else {
                        HttpBean.getOtherData().put("desc", JsonUtils.getString(jsonObject, "msg"));
                    }
                }
            } catch (Exception e) {
                logger.e(e);
            }

            return bResult;
        }
    };


    /**
     * Looks up the uuid of the current user's like on the post at this position and sends it to
     * the delete endpoint. On success the feed is reloaded from its first page rather than changed
     * locally.
     */
    private void qxzan(int posotion) {
        HttpBean HttpBean = new HttpBean();
        HttpBean.getmPostData().put("uuid", adapter.getDatas().get(posotion).getZanUuid(DJYPrefer.getInstance().getUuid()));
        HttpBean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
        HttpBean.setBaseUrl("https://www.portal.example/mapi/delDiscoveryComment.action");
        new HttpTask(HttpBean, qxzanTask, this);
    }

    private final IHttp qxzanTask = new IHttp() {
        @Override
        public void onHttpProgressUpdate(HttpBean HttpBean, Integer integer) {

        }

        @Override
        public void onHttpPreExecute(HttpBean HttpBean) {

        }

        @Override
        public void onHttpExecuteSuccess(HttpBean HttpBean) {
            refresh(HTTP_REFRESH);
        }

        @Override
        public void onHttpExecuteFailed(HttpBean HttpBean) {
            String s = (String) HttpBean.getOtherData().get("desc");
            if (StringUtils.isNull(s)) {
                s = getString(R.string.err_server);
            }
            UIUtils.showToast(s);
            // The input text is cleared on failure as well as on success.
            editText.setText("");
        }

        @Override
        public void onHttpCancelled(HttpBean HttpBean) {
            Log.i("url", "onHttpCancelled");
        }

        @Override
        public boolean doHttpInBackground(HttpBean HttpBean) {
            Log.i("url", "doHttpInBackground");

            boolean bResult = false;

            try {
                JSONObject jsonObject = (JSONObject) HttpBean.getResponseData();

                if (jsonObject != null) {
                    int code = JsonUtils.getInt(jsonObject, "result");
                    if (code == 0) {
                        bResult = true;
                    } else {
                        HttpBean.getOtherData().put("desc", JsonUtils.getString(jsonObject, "msg"));
                    }
                }
            } catch (Exception e) {
                logger.e(e);
            }

            return bResult;
        }
    };


    /**
     * type 1 posts the text as a comment and type 2 sends a like. position must be a valid index
     * into the adapter's list when this is called, because it selects the post whose uuid is sent
     * as mainId.
     */
    private void comment(int type, String content, int position) {
        HttpBean HttpBean = new HttpBean();
        HttpBean.getmPostData().put("type", type);
        if (!TextUtils.isEmpty(content)) {
            HttpBean.getmPostData().put("content", content);
        }
        HttpBean.getmPostData().put("mainId", adapter.getDatas().get(position).getUuid());
        HttpBean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
        HttpBean.setBaseUrl("https://www.portal.example/mapi/addDiscoveryComment.action");
        new HttpTask(HttpBean, commentTask, this);
    }

    private final IHttp commentTask = new IHttp() {
        @Override
        public void onHttpProgressUpdate(HttpBean HttpBean, Integer integer) {

        }

        @Override
        public void onHttpPreExecute(HttpBean HttpBean) {

        }

        @Override
        public void onHttpExecuteSuccess(HttpBean HttpBean) {
            // Reloads the whole feed so the new comment or like shows up, and clears the input
            // field.
            refresh(HTTP_REFRESH);
            editText.setText("");
        }

        @Override
        public void onHttpExecuteFailed(HttpBean HttpBean) {
            String s = (String) HttpBean.getOtherData().get("desc");
            if (StringUtils.isNull(s)) {
                s = getString(R.string.err_server);
            }
            UIUtils.showToast(s);
            editText.setText("");
        }

        @Override
        public void onHttpCancelled(HttpBean HttpBean) {
            Log.i("url", "onHttpCancelled");
        }

        @Override
        public boolean doHttpInBackground(HttpBean HttpBean) {
            Log.i("url", "doHttpInBackground");

            boolean bResult = false;

            try {
                JSONObject jsonObject = (JSONObject) HttpBean.getResponseData();

                if (jsonObject != null) {
                    int code = JsonUtils.getInt(jsonObject, "result");
                    if (code == 0) {
                        bResult = true;
                    } else {
                        HttpBean.getOtherData().put("desc", JsonUtils.getString(jsonObject, "msg"));
                    }
                }
            } catch (Exception e) {
                logger.e(e);
            }

            return bResult;
        }
    };

    /**
     * Stores the config (null when hiding), switches the bar, measures the chosen post while the
     * list still shows it, and then opens or closes the keyboard. The resulting layout change is
     * what drives the scroll in setViewTreeObserver.
     */
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        this.commentConfig = commentConfig;
        edittextbody.setVisibility(visibility);
        measureCircleItemHighAndCommentItemOffset(commentConfig);
        if (View.VISIBLE == visibility) {
            editText.requestFocus();
            //弹出键盘
            CommonUtils.showSoftInput(editText.getContext(), editText);
        } else if (View.GONE == visibility) {
            //隐藏键盘
            CommonUtils.hideSoftInput(editText.getContext(), editText);
        }
    }

    /**
     * 测量偏移
     */
    private void measureCircleItemHighAndCommentItemOffset(CommentConfig commentConfig) {
        // When hiding the bar there is no post to measure, and the values from the last
        // measurement are kept.
        if (commentConfig == null)
            return;
        //偏移的时候把header计算进去
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        //只能返回当前可见区域（列表可滚动）的子项
        View selectCircleItem = layoutManager.getChildAt(commentConfig.circlePosition + 1 - firstPosition);
        if (selectCircleItem != null) {
            selectCircleItemH = selectCircleItem.getHeight();
        }
        if (commentConfig.commentType == CommentConfig.Type.REPLY) {
            //回复评论的情况
            CommentListView commentLv = (CommentListView) selectCircleItem.findViewById(R.id.commentList);
            if (commentLv != null) {
                //找到要回复的评论view,计算出该view距离所属动态底部的距离
                View selectCommentItem = commentLv.getChildAt(commentConfig.commentPosition);
                if (selectCommentItem != null) {
                    //选择的commentItem距选择的CircleItem底部的距离
                    selectCommentItemOffset = 0;
                    View parentView = selectCommentItem;
                    do {
                        int subItemBottom = parentView.getBottom();
                        parentView = (View) parentView.getParent();
                        if (parentView != null) {
                            selectCommentItemOffset += (parentView.getHeight() - subItemBottom);
                        }
                    } while (parentView != null && parentView != selectCircleItem);
                }
            }

        }
    }

    /**
     * Watches bodyLayout layouts to detect when the keyboard opens or closes and to keep the
     * chosen post visible above the input bar.
     */
    private void setViewTreeObserver() {
        bodyLayout = (RelativeLayout) rootView.findViewById(R.id.bodyLayout);
        ViewTreeObserver swipeRefreshLayoutVTO = bodyLayout.getViewTreeObserver();
        swipeRefreshLayoutVTO.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // The visible frame shrinks when the keyboard opens. Its top is forced to the
                // status bar height, so the computed height is screen height minus visible height.
                // Example: screen 1920, status bar 60, bottom 1920 gives 60 (no keyboard); bottom
                // 1100 gives 880.
                bodyLayout.getWindowVisibleDisplayFrame(r);
                int statusBarH = getStatusBarHeight();//状态栏高度
                int screenH = bodyLayout.getRootView().getHeight();
                if (r.top != statusBarH) {
                    r.top = statusBarH;
                }
                int keyboardH = screenH - (r.bottom - r.top);
                if (keyboardH == currentKeyboardH) {//有变化时才处理，否则会陷入死循环
                    return;
                }
                currentKeyboardH = keyboardH;
                screenHeight = screenH;//应用屏幕的高度
                // Each size is cached only when the keyboard height changes; getListviewOffset
                // then uses these values.
                editTextBodyHeight = edittextbody.getHeight();

                if (keyboardH < 150) {//说明是隐藏键盘的情况
                    // Passing null clears commentConfig, so later layouts do not scroll the list
                    // until a new comment is started.
                    updateEditTextBodyVisible(View.GONE, null);
                    return;
                }
                //偏移listview
                if (layoutManager != null && commentConfig != null) {
                    // Adds one to the adapter position for the header row, then places the post at
                    // the computed distance from the top of the list so that it ends just above
                    // the input bar.
                    layoutManager.scrollToPositionWithOffset(commentConfig.circlePosition + 1, getListviewOffset(commentConfig));
                }
            }
        });
    }

    /**
     * 获取listview需要偏移的高度
     */
    private int getListviewOffset(CommentConfig commentConfig) {
        // The offset is the top position for the post: screen height minus the post, keyboard,
        // input bar and title bar heights. Example: 1920 − 400 − 880 − 120 − 150 = 370. A reply
        // adds the gap measured under the chosen comment, so that comment, rather than the bottom
        // of the post, lines up with the bar.
        if (commentConfig == null)
            return 0;
        //listview需要滚动的高度为屏幕高度-选择的条目高度-键盘高度-输入框高度-标题栏高度
        int listviewOffset = screenHeight - selectCircleItemH - currentKeyboardH - editTextBodyHeight - titleBar.getHeight();
        if (commentConfig.commentType == CommentConfig.Type.REPLY) {
            //回复评论的时候需要多偏移评论的高度
            listviewOffset = listviewOffset + selectCommentItemOffset;
        }
        return listviewOffset;
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        // A detached fragment cannot use getResources, so the method returns 0 instead.
        if (!isAdded()) {
            return 0;
        }

        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; if it is not found,
        // resourceId is 0 and the method returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    // 为弹出窗口实现监听类
    private final View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The popup is closed before either button is handled.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // Builds a unique file in the cached photo directory and asks the camera to
                    // write the full image there through EXTRA_OUTPUT; the ATTACHMENT_TYPE_PHOTO
                    // branch later reads that same photoPath.
                    photoName = Utils.getDefaultFileName() + "_photo.jpg";
                    photoPath = DirUtils.getInstance().getCachePhotoMesgPath() + photoName;
                    logger.i("photoPath:" + photoPath + ", photoName:" + photoName);
                    Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    it.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(photoPath)));
                    startActivityForResult(it, ATTACHMENT_TYPE_PHOTO);

                    break;
                case R.id.btn_pick_photo:
                    // Opens a chooser over the image gallery; the chosen URI comes back under
                    // CHOOSE_HEAD_CODE.
                    Intent innerIntent = new Intent(Intent.ACTION_PICK);
                    innerIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    innerIntent.setType("image/*");
                    Intent wrapperIntent = Intent.createChooser(innerIntent, null);
                    startActivityForResult(wrapperIntent, CHOOSE_HEAD_CODE);

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling any of the camera, gallery or crop steps clears the pending file name and
        // path.
        if (resultCode == Activity.RESULT_CANCELED) {
            photoName = "";
            photoPath = "";
            return;
        }
        // Camera result: if the file was written, it goes on to cropping; if not, nothing further
        // happens.
        if (requestCode == ATTACHMENT_TYPE_PHOTO) {
            File picture = null;
            try {
                picture = new File(photoPath);
                if (picture.exists()) {
                    try {
                        startPhotoZoom(Uri.fromFile(picture));
                    } catch (Exception e) {
                        logger.e(e.getMessage());
                    }
                }
            } catch (Exception e) {
                logger.e(e);
            }
        } else if (requestCode == ATTACHMENT_TYPE_ZOON) {
            // Because return-data is true, the crop step returns its bitmap in the "data" extra.
            // The bitmap is written as a JPEG at quality 100 to a new cache file, and that path is
            // uploaded. If writing fails, the path is cleared and no upload starts.
            if (data == null) {
                return;
            } else {
                try {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photoBitmap = extras.getParcelable("data");
                        FileOutputStream outStream = null;
                        try {
                            photoName = Utils.getDefaultFileName() + "_backurl.jpg";
                            photoPath = DirUtils.getInstance().getCachePhotoMesgPath() + photoName;
                            logger.i("photoPath:" + photoPath + ", photoName:" + photoName);
                            outStream = new FileOutputStream(photoPath);
                            photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                            outStream.close();
                            upload();
                        } catch (Exception e) {
                            e.printStackTrace();
                            photoName = "";
                            photoPath = "";
                        }

                    }
                } catch (Exception e) {
                    logger.e(e);
                }
            }
        } else {
            try {
                if (requestCode == CHOOSE_HEAD_CODE) {
                    logger.e("data------>" + data);
                    if (data != null) {
                        Uri uri = data.getData();
                        // Queries the returned URI for the row whose _ID equals the URI's last
                        // segment, and accepts only exactly one row. The file path comes from the
                        // DATA column, and the name keeps its leading slash: "/sdcard/DCIM/a.jpg"
                        // gives "/a.jpg". The cursor is closed whether or not the row was
                        // accepted.
                        String segment = uri.getLastPathSegment();
                        String where = MediaStore.Images.Media._ID + "=?";
                        Cursor cursor = getSherlockActivity().getContentResolver().query(uri,
                                null, where,
                                new String[]{segment}, null);
                        if (cursor != null && cursor.getCount() == 1) {
                            cursor.moveToFirst();

                            photoPath = cursor.getString(cursor
                                    .getColumnIndex(MediaStore.Images.Media.DATA));
                            int si = photoPath.lastIndexOf("/");
                            photoName = photoPath.substring(si);

                            File picture = new File(photoPath);
                            if (picture.exists()) {
                                try {

                                    startPhotoZoom(Uri.fromFile(picture));
                                } catch (Exception e) {
                                    logger.e(e.getMessage());
                                }
                            }
                        } else {
                            // 不合法的图片
                            UIUtils.showToast(R.string.setup_illegal_pic);
                        }

                        if (cursor != null) {
                            cursor.close();
                        }
                    } else {
                        UIUtils.showToast(R.string.setup_illegal_pic);
                    }
                }
            } catch (Exception e) {
                logger.e(e);
            }
        }

    }

    /**
     * Asks a crop activity for a 2:1 crop scaled to 440×220. return-data makes it send the bitmap
     * back in the result extras, which the ATTACHMENT_TYPE_ZOON branch writes to a file.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        //设置裁剪
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 440);
        intent.putExtra("outputY", 220);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, ATTACHMENT_TYPE_ZOON);
    }

    /**
     * 上传
     */
    private void upload() {
        // post blocks on the network, so it runs on its own thread. The returned info, or an empty
        // string, goes to the handler as message 1; after an exception the handler gets message 1
        // with a null obj, which it shows as a failed upload.
        new Thread() {
            @Override
            public void run() {
                try {
                    String uuid = DJYPrefer.getInstance().getUuid();
                    // The user id goes in the query string. photoPath is read when the thread
                    // runs, so it must still hold the cropped file at that point.
                    String serverUrl = "https://www.portal.example/mapi/addDiscoveryBackUrl.action" + "?userId=" + uuid;

                    String mesg = post(photoPath, serverUrl);
                    handler.sendMessage(handler.obtainMessage(1, mesg));
                } catch (Exception e) {
                    handler.sendEmptyMessage(1);
                    logger.e(e);
                }
            }
        }.start();
    }

    /**
     * An empty or null path means the upload failed; otherwise the returned info string becomes
     * the adapter's background URL.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String path = (String) msg.obj;
                if (StringUtils.isNull(path)) {
                    UIUtils.showToast("上传失败");
                } else {
                    UIUtils.showToast("上传成功");
                    adapter.setBackUrl(path);
                }
            }
        }
    };

    /**
     * 数据上传
     */
    public String post(String pathToOurFile, String urlServer) throws ClientProtocolException, IOException, JSONException {
        // Sends the file as a multipart "pic" part over HTTP/1.1 to the URL as adjusted by
        // HttpConfig.serverUrl. If result is 0 it returns "info", otherwise an empty string. A
        // body that is not JSON throws, and the exception reaches upload's catch.
        HttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

        HttpPost httppost = new HttpPost(HttpConfig.serverUrl(urlServer));
        File file = new File(pathToOurFile);

        MultipartEntity mpEntity = new MultipartEntity();
        ContentBody cbFile = new FileBody(file);
        mpEntity.addPart("pic", cbFile);


        httppost.setEntity(mpEntity);
        logger.d("executing request " + httppost.getRequestLine());
        HttpResponse response = httpclient.execute(httppost);
        HttpEntity resEntity = response.getEntity();

        logger.d(response.getStatusLine());
        String mesg = "";
        if (resEntity != null) {
            String json = EntityUtils.toString(resEntity, "utf-8");
            JSONObject jsonObject = new JSONObject(json);
            int resultCode = JsonUtils.getInt(jsonObject, "result");
            if (resultCode == 0) {
                mesg = JsonUtils.getString(jsonObject, "info");
            } else {
                mesg = "";
            }
            logger.e(json);
        }
        if (resEntity != null) {
            // Consumes the rest of the response body before the connection manager is shut down.
            resEntity.consumeContent();
        }

        httpclient.getConnectionManager().shutdown();
        return mesg;
    }

}
