/*
 * Shows one item's comment thread: a header with the item title and a compose box, a paged list of
 * comments, and a popup grid of faces that can be inserted into the text. The item comes in as a
 * CommentBean extra; its content id keys every request. Add, delete, refresh and load-more all go
 * through the same IHttp callback and are told apart by their unique type. doHttpInBackground
 * parses the reply and stores the comment list, the next page token and the has-more flag. The
 * success callback then updates the shared list, or triggers a full refresh after an add or a
 * delete.
 */
package com.calratra.dangjianyun.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.common.Utils;
import com.calratra.common.view.CssListView;
import com.calratra.common.view.GridAdapter;
import com.calratra.dangjianyun.DJYConfig;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.DJYUtil;
import com.calratra.dangjianyun.model.CommentBean;
import com.calratra.dangjianyun.ui.logindialog.LoginDialogActivity;
import com.rl01.lib.base.BaseApplication;
import com.rl01.lib.base.adapter.IAdapterClick;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.HttpTask;
import com.rl01.lib.base.net.IHttp;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 评论
 * 
 */
public class CommentActivity extends SherlockActivity implements View.OnClickListener {

    private CssListView listView = null;
    private View headerView = null;
    /**
     * Item being commented on, read from the "extra_object" extra. Its content id and title are
     * used for every request and for the header.
     */
    private CommentBean comBean = null;
    private CommentAdapter adapter = null;
    /**
     * Request kinds, stored as the HttpBean unique type so the shared callback can branch on them.
     */
    private static final int HTTP_ADD = 1;

    private static final int HTTP_REFRESH = 2;

    private static final int HTTP_LOADMORE = 3;

    private static final int HTTP_DELETE = 4;

    /**
     * Same list instance the adapter shows, so it is changed in place and then
     * notifyDataSetChanged is called.
     */
    private List<CommentBean> list = new ArrayList<CommentBean>();

    /**
     * Set from each list reply; false once the current page has reached the total page count,
     * which switches the footer to the end-of-list text.
     */
    private boolean loadmore = true;

    /**
     * Paging token from the last list reply, sent back on load-more; a refresh always sends an
     * empty token.
     */
    private String pageTime = "";

    /**
     * Index of the row last clicked in the adapter; stays -1 until a row is clicked, and a delete
     * reply triggers a refresh only when it is set.
     */
    private int currentPostion = -1;

    private PopupWindow window = null;

    private GridView gridView = null;

    private GridAdapter gAdapter = null;

    private View faceView = null;

    private View buttonview = null;

    // 最大输入字数
    private static final int MAX_COUNT = 200;

    private EditText editText;

    private TextView textCount;
    /**
     * HTML template for the remaining-characters label; %s is filled with MAX_COUNT minus the
     * current text length, for example 200 - 37 = 163.
     */
    private static final String EDIT_COUNT = "还能输入<font color=\"#fca308\" size=\"7\">" + "%s" + "</font>字";

    private String sessionid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.djy_meeting_detail_main);
        // Registers this screen with the app-wide activity tracker.
        ExitApplication.getInstance().addActivity(this);

        comBean = (CommentBean) getIntent().getSerializableExtra("extra_object");
        headerView = LayoutInflater.from(this).inflate(R.layout.djy_comment_header, null);
        listView = (CssListView) findViewById(com.jalsaren.chatroom.R.id.listView);
        buttonview = findViewById(R.id.buttonview);

        // The adapter gets this activity's list and the row click handler; the list view id passed
        // here is the one the adapter also puts into each row's tag.
        adapter = new CommentAdapter(this, clicker, list, com.jalsaren.chatroom.R.id.listView);
        listView.addFooter();
        listView.addHeaderView(headerView);
        listView.setLoadMoreListener(loadmoreListener);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setDividerHeight(0);

        // Must run before any touch reaches dispatchTouchEvent, because it assigns faceView, which
        // that method reads on every touch.
        initHeaderView();
        // First page load; it also clears the list and puts the footer into its loading state.
        refreshComment(true);

        View view = LayoutInflater.from(this).inflate(R.layout.djy_face_gridview, null);
        gridView = (GridView) view.findViewById(R.id.gridview);
        List<String> imgs = Arrays.asList(DJYConfig.face_img);
        gAdapter = new GridAdapter(this, itemClicker, imgs, R.id.gridview);
        gridView.setAdapter(gAdapter);
        // The face grid sits in a fixed 500 x 300 pixel popup, shown below the face icon by
        // onClick.
        window = new PopupWindow(view, 500, 300);

        findViewById(R.id.iv_tab_sy).setOnClickListener(this);
        findViewById(R.id.iv_tab_volun).setOnClickListener(this);
        findViewById(R.id.iv_tab_chat).setOnClickListener(this);
        findViewById(R.id.iv_tab_personal).setOnClickListener(this);

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommentActivity.this.finish();
            }
        });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch that falls outside the face icon's on-screen rectangle closes the face popup.
        // The event is then always passed on, so the touch still reaches its target.
        Rect r = new Rect();
        faceView.getGlobalVisibleRect(r);
        if (!r.contains((int) ev.getX(), (int) ev.getY())) {
            if (window.isShowing()) {
                window.dismiss();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 获取评论数据
     * 
     * @param flag true 刷新 false 加载更多
     */
    private void refreshComment(boolean flag) {
        // 网络请求 获取评论数据
        HttpBean httpBean = new HttpBean();
        // The footer shows its loading state until a success or failure callback resets it.
        listView.bufferFooter();
        // A refresh empties the list first, so the view clears before the first page arrives.
        if (flag) {
            list.clear();
            adapter.notifyDataSetChanged();
            httpBean.setUniqueType(HTTP_REFRESH);
            httpBean.getmPostData().put("pageTime", "");
        } else {
            httpBean.setUniqueType(HTTP_LOADMORE);
            // Load-more sends the token from the previous reply, so the server continues after the
            // last page fetched.
            httpBean.getmPostData().put("pageTime", StringUtils.nullToString(pageTime));
        }

        httpBean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
        httpBean.getmPostData().put("itemId", comBean.getContentId());
        // Fixed request parameters, sent unchanged with every list request.
        httpBean.getmPostData().put("modelId", 2);
        httpBean.getmPostData().put("pageTag", 2);

        httpBean.setBaseUrl("https://www.comments.example/mapi/dirApiComment.action");
        new HttpTask(httpBean, task, this);
    }

    /**
     * 初始化headerview数据
     */
    private void initHeaderView() {
        if (headerView != null && buttonview != null) {
            TextView title = (TextView) headerView.findViewById(com.jalsaren.chatroom.R.id.title);
            editText = (EditText) headerView.findViewById(R.id.edittext);
            textCount = (TextView) headerView.findViewById(R.id.textCount);
            faceView = headerView.findViewById(R.id.face);

            buttonview.setOnClickListener(this);
            faceView.setOnClickListener(this);
            textCount.setText(Html.fromHtml(String.format(EDIT_COUNT, MAX_COUNT)));

            editText.addTextChangedListener(watcher);

            title.setText(comBean.getTitle());
        }
    }

    /**
     * Deletes one comment by its uuid. On success the whole list is reloaded rather than the row
     * being removed locally.
     */
    private void deleteComment(CommentBean cBean) {
        HttpBean httpBean = new HttpBean();
        httpBean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
        httpBean.getmPostData().put("uuid", cBean.getUuid());
        httpBean.setUniqueType(HTTP_DELETE);
        httpBean.setBaseUrl("https://www.comments.example/mapi/delApiComment.action");
        new HttpTask(httpBean, task, this, true);
    }

    /**
     * 发送评论
     * 
     * @param text 评论内容
     */
    private void sendText(String text) {
        // Posts the trimmed text from the compose box. Faces are sent as their text names, because
        // itemClicker appends each face as its name string with an image span over it.
        HttpBean httpBean = new HttpBean();
        httpBean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
        httpBean.getmPostData().put("modelId", 2);
        httpBean.getmPostData().put("itemId", comBean.getContentId());
        httpBean.getmPostData().put("content", StringUtils.nullToString(text));
        httpBean.setUniqueType(HTTP_ADD);
        httpBean.setBaseUrl("https://www.comments.example/mapi/addApiComment.action");

        new HttpTask(httpBean, task, this, true);
    }

    /**
     * 网络请求
     */
    private IHttp task = new IHttp() {
        @Override
        public void onHttpProgressUpdate(HttpBean bean, Integer percent) {
        }

        @Override
        public void onHttpPreExecute(HttpBean bean) {
        }

        // Runs with the result of a request. An add clears the compose box and reloads from page
        // one. A delete reloads only if the list has rows and a row was clicked. Refresh and
        // load-more replies reset the footer and append the parsed page.
        @SuppressWarnings("unchecked")
        @Override
        public void onHttpExecuteSuccess(HttpBean bean) {
            try {
                if (bean.getUniqueType() == HTTP_ADD) {
                    // 评论成功
                    editText.setText("");
                    refreshComment(true);
                } else if (bean.getUniqueType() == HTTP_DELETE) {
                    if (list != null && !list.isEmpty() && currentPostion != -1) {
                        refreshComment(true);
                    }
                } else {
                    // The list is cleared again when a refresh reply arrives, so rows that came in
                    // after refreshComment cleared it are not kept twice.
                    if (bean.getUniqueType() == HTTP_REFRESH) {
                        // 首次加载 刷新
                        list.clear();
                    }
                    listView.onRefreshComplete();
                    if (loadmore) {
                        listView.resetFooter(getString(R.string.loadmore));
                    } else {
                        listView.resetFooter(getString(R.string.loadmore_tolast));
                    }

                    // Parsed page placed in the bean by doHttpInBackground; any exception here,
                    // including a missing entry, is caught and logged.
                    List<CommentBean> temp = (List<CommentBean>) bean.getOtherData().get("list");
                    if (!temp.isEmpty()) {
                        list.addAll(temp);
                    }
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                logger.e(e);
            }
        }

        @Override
        public void onHttpExecuteFailed(HttpBean bean) {
            // Only list requests leave the footer in its loading state, so only they need it reset
            // here.
            if (bean.getUniqueType() != HTTP_ADD && bean.getUniqueType() != HTTP_DELETE) {
                listView.onRefreshComplete();
                if (loadmore) {
                    listView.resetFooter(getString(R.string.loadmore));
                } else {
                    listView.resetFooter(getString(R.string.loadmore_tolast));
                }
            }

            // Shows the server's "msg" text when parsing saved one as "desc", and a generic server
            // error otherwise.
            if (bean.getOtherData().containsKey("desc")) {
                UIUtils.showToast(bean.getOtherData().get("desc").toString());
            } else {
                UIUtils.showToast(R.string.err_server);
            }
        }

        @Override
        public void onHttpCancelled(HttpBean bean) {

        }

        // Parses the JSON reply and returns true only when its "result" is 0; any other result
        // saves "msg" under "desc". A null response or a parse exception returns false.
        @Override
        public boolean doHttpInBackground(HttpBean bean) {
            boolean flag = false;
            try {
                if (bean.getResponseData() != null) {
                    JSONObject jsonObj = (JSONObject) bean.getResponseData();
                    if (bean.getUniqueType() == HTTP_ADD) {
                        // 解析
                        if (JsonUtils.getInt(jsonObj, "result") == 0) {
                            flag = true;
                        } else {
                            bean.getOtherData().put("desc", JsonUtils.getString(jsonObj, "msg"));
                        }
                    } else if (bean.getUniqueType() == HTTP_DELETE) {
                        if (JsonUtils.getInt(jsonObj, "result") == 0) {
                            flag = true;
                        } else {
                            bean.getOtherData().put("desc", JsonUtils.getString(jsonObj, "msg"));
                        }
                    } else {
                        // 刷新 及加载更多
                        if (JsonUtils.getInt(jsonObj, "result") == 0) {
                            flag = true;
                            // List replies also store the parsed comments and the next page token.
                            bean.getOtherData().put("list", DJYConfig.jsonToCommentBean(jsonObj));
                            int currentPage = JsonUtils.getInt(jsonObj, "currentPage");
                            int totalPage = JsonUtils.getInt(jsonObj, "totalPages");
                            pageTime = JsonUtils.getString(jsonObj, "pageTime");
                            // Example: currentPage 3 with totalPages 3 sets loadmore to false;
                            // currentPage 1 with totalPages 3 sets it to true. It is also false
                            // when both fields read as equal.
                            if (currentPage >= totalPage) {
                                loadmore = false;
                            } else {
                                loadmore = true;
                            }
                        } else {
                            bean.getOtherData().put("desc", JsonUtils.getString(jsonObj, "msg"));
                        }
                    }
                }
            } catch (Exception e) {
                logger.e(e);
            }
            return flag;
        }
    };

    /**
     * Called by the list view when the footer asks for more; it fetches the next page.
     */
    private CssListView.OnLoadmoreListener loadmoreListener = new CssListView.OnLoadmoreListener() {
        @Override
        public void loadmore() {
            refreshComment(false);
        }
    };

    /**
     * 二级回复
     */
    private IAdapterClick clicker = new IAdapterClick() {
        @Override
        public void onAdapterViewLongClick(View convertView, int position, int viewId, int listviewId) {

        }

        @Override
        public void onAdapterViewClick(View convertView, int position, int viewId, int listviewId) {

            // position indexes this activity's list, the same data the adapter shows. The clicked
            // view's id chooses between deleting the comment and replying to it.
            CommentBean bean = list.get(position);
            currentPostion = position;
            if (convertView.getId() == R.id.delete) {
                deleteComment(bean);
            } else if (convertView.getId() == R.id.text1) {
                DJYUtil.rewordComment(getBaseContext(), bean, comBean.getTitle(), comBean.getContentId());
            }
        }
    };

    /**
     * 选择评论表情
     */
    private IAdapterClick itemClicker = new IAdapterClick() {
        @Override
        public void onAdapterViewLongClick(View convertView, int position, int viewId, int listviewId) {

        }

        @Override
        public void onAdapterViewClick(View convertView, int position, int viewId, int listviewId) {
            try {
                // face_name and face_img are read at the same index, so one grid cell gives both
                // the inserted text and its picture.
                String name = DJYConfig.face_name[position];
                Bitmap b = BitmapFactory.decodeResource(CommentActivity.this.getResources(),
                        BaseApplication.getChildDrawableId(DJYConfig.face_img[position]));
                ImageSpan imagespan = new ImageSpan(CommentActivity.this.getBaseContext(), b);
                SpannableString spstr = new SpannableString(name);
                // The span covers the whole name, so the box shows one picture while the text
                // keeps every character of the name, and each of those counts against MAX_COUNT.
                spstr.setSpan(imagespan, 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                editText.append(spstr);
            } catch (Exception e) {
                logger.e(e);
            }
        }
    };

    private TextWatcher watcher = new TextWatcher() {

        // Text after the latest change, saved in onTextChanged and checked against the limit in
        // afterTextChanged.
        private CharSequence temp;

        private int selectionStart;

        private int selectionEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The counter is updated before trimming, so text over the limit shows a negative
            // count until the trim fires this watcher again.
            int number = MAX_COUNT - s.length();
            textCount.setText(Html.fromHtml(String.format(EDIT_COUNT, number)));

            selectionStart = editText.getSelectionStart();
            selectionEnd = editText.getSelectionEnd();
            // Over the limit, the character just before the cursor, up to the selection end, is
            // removed. Example: typing a 201st character at the end deletes that one character.
            if (temp.length() > MAX_COUNT) {
                s.delete(selectionStart - 1, selectionEnd);
                // the cursor now: the delete runs this watcher again, which may delete more and set the
                // text anew
                int tempSelection = editText.getSelectionStart();
                editText.setText(s);
                editText.setSelection(tempSelection);
            }

        }
    };

    @Override
    public void onClick(View v) {
        // The session is read fresh on each click, so a login made after this screen opened is
        // seen.
        sessionid = DJYPrefer.getInstance().getSessionid();
        switch (v.getId()) {
        case R.id.face:
            // The face icon toggles the popup; the keyboard is hidden before the grid is shown.
            if (!window.isShowing()) {
                Utils.hideInputMethod(this);
                window.showAsDropDown(v);
            } else {
                window.dismiss();
            }
            break;
        // Blank or whitespace-only text shows a prompt and sends nothing.
        case R.id.buttonview: {
            String text = editText.getText().toString().trim();
            if (StringUtils.isNull(text)) {
                UIUtils.showToast("请输入内容");
            } else {
                sendText(text);
            }
            break;
        }
        // Each tab opens the main screen with currentPosition 0 to 3 to select that tab.
        case R.id.iv_tab_sy:
            Intent intent = new Intent();
            intent.setClass(getBaseContext(), NsMainActivity.class);
            intent.putExtra("currentPosition", 0);
            startActivity(intent);
            break;
        case R.id.iv_tab_volun:
            intent = new Intent();
            intent.setClass(getBaseContext(), NsMainActivity.class);
            intent.putExtra("currentPosition", 1);
            startActivity(intent);
            break;
        case R.id.iv_tab_chat:
            intent = new Intent();
            // The chat and personal tabs need a session; without one they open the login dialog.
            if (StringUtils.isNull(sessionid)) {
                intent.setClass(getBaseContext(), LoginDialogActivity.class);
                startActivity(intent);
            } else {
                intent.setClass(getBaseContext(), NsMainActivity.class);
                intent.putExtra("currentPosition", 2);
                startActivity(intent);
            }
            break;
        case R.id.iv_tab_personal:
            intent = new Intent();
            if (StringUtils.isNull(sessionid)) {
                intent.setClass(getBaseContext(), LoginDialogActivity.class);
                startActivity(intent);
            } else {
                intent.setClass(getBaseContext(), NsMainActivity.class);
                intent.putExtra("currentPosition", 3);
                startActivity(intent);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back first closes an open face popup and consumes the key; only if no popup is open does
        // it go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (window.isShowing()) {
                window.dismiss();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

}
