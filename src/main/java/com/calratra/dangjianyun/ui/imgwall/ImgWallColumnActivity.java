/*
 * Shows a pull-to-refresh list of image-wall columns fetched from the server. Tapping a column
 * opens its wall, and the upload button opens either the user's own wall or a login dialog,
 * depending on whether a session id is stored. onCreate wires the list, adapter and listeners,
 * then starts the first fetch. Both fetch paths share one IHttp callback: it parses the JSON in
 * the background into the bean's other-data map, then replaces the shared list's contents and
 * notifies the adapter.
 */
package com.calratra.dangjianyun.ui.imgwall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.common.view.CssListView;
import com.calratra.dangjianyun.DJYConfig;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.ImgColumn;
import com.calratra.dangjianyun.ui.common.MySherlockActivity;
import com.calratra.dangjianyun.ui.logindialog.LoginDialogActivity;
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

public class ImgWallColumnActivity extends MySherlockActivity {
 
  private final static int HTTP_LOADMORE = 1;
  /**
   * Evaluates to 2 and tags refresh requests; the shared callback handles tagged and untagged
   * responses the same way.
   */
  private final static int HTTP_REFRESH = HTTP_LOADMORE + 1;
  private CssListView listView = null;
  private MyAdapter adapter = null;
  /**
   * The adapter and the click listener both read this list, and it is only ever mutated in place,
   * so both keep seeing the same object.
   */
  private List<ImgColumn> list = new ArrayList<ImgColumn>();
  private String sessionid;

  @Override
protected void onCreate(Bundle savedInstanceState) {
	setContentView(R.layout.djy_imgwall_column);
    super.onCreate(savedInstanceState);
    ExitApplication.getInstance().addActivity(this);

    listView = (CssListView) findViewById(com.jalsaren.chatroom.R.id.listView);
    adapter = new MyAdapter(this, null, list, com.jalsaren.chatroom.R.id.listView);
    listView.setAdapter(adapter);
    listView.setOnRefreshListener(refreshListener);
    listView.setOnItemClickListener(clickListener);

    ((TextView) findViewById(com.jalsaren.chatroom.R.id.nickname)).setText("留影墙");
    findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener(){
		public void onClick(View v) {
			finish();
		}
    });
    
    Button uploadPicBtn = (Button) findViewById(R.id.uploadPicBtn);
    uploadPicBtn.setVisibility(View.VISIBLE);
    uploadPicBtn.setOnClickListener(new View.OnClickListener(){
		public void onClick(View v) {
			// The session id is read again on every tap, so a login completed since onCreate is
			// taken into account.
			sessionid = DJYPrefer.getInstance().getSessionid();
			if(StringUtils.isNull(sessionid)){
				Intent intent = new Intent();
				intent.setClass(getBaseContext(), LoginDialogActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent();
				intent.setClass(getBaseContext(), ImgWallMainMyActivity.class);
				startActivity(intent);
			}
		}
    	
    });
    getImgColumn();
  }

  private void getImgColumn() {
    if (listView != null) {
      // The initial load shows the refresh header itself; refresh() skips this step because the
      // list's own pull gesture starts it.
      listView.listViewShowRefresh();
    }
    HttpBean bean = new HttpBean();
    bean.setBaseUrl("https://www.server.example/mapi/dirApiImgWallColumn.action");
    new HttpTask(bean, task, this);
  }

  private void refresh() {
    HttpBean bean = new HttpBean();
    bean.setBaseUrl("https://www.server.example/mapi/dirApiImgWallColumn.action");
    bean.setUniqueType(HTTP_REFRESH);
    new HttpTask(bean, task, this);
  }

  class MyAdapter extends IAdapter<List<ImgColumn>> {
    public MyAdapter(Context cxt, IAdapterClick clicker, List<ImgColumn> datas, int listViewId) {
      super(cxt, clicker, datas, listViewId);
    }

    public View getView(int position, View contentView, ViewGroup parent) {
      ImgColumn bean = datas.get(position);
      if (contentView == null) {
        contentView = inflater.inflate(R.layout.djy_img_view, null);
      }
      TextView title = ((TextView) contentView.findViewById(R.id.img_wall_name));
      title.setText(StringUtils.nullToString(bean.getColumnName()));
      return contentView;
    }
  }

  private CssListView.OnRefreshListener refreshListener = new CssListView.OnRefreshListener() {
    public void onRefresh() {
      refresh();
    }
  };

  private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // the list view's header row shifts positions by one
      ImgColumn bean = list.get(position - 1);
      Intent intent = new Intent();
      intent.setClass(ImgWallColumnActivity.this, ImgWallMainActivity.class);
      intent.putExtra("extra_object", bean);
      startActivity(intent);
    }
  };

  private IHttp task = new IHttp() {
    public void onHttpProgressUpdate(HttpBean bean, Integer percent) {

    }

    public void onHttpPreExecute(HttpBean bean) {

    }

    public void onHttpExecuteSuccess(HttpBean bean) {
      // The "list" key is present only when doHttpInBackground stored a parse result.
      List<ImgColumn> temps = (List<ImgColumn>) bean.getOtherData().get("list");
      if (temps != null) {
        // The contents are replaced rather than appended, so each fetch shows only the latest
        // columns.
        list.clear();
        list.addAll(temps);
        adapter.notifyDataSetChanged();
      } else {
        // This branch is reached when the parser produced no list, and it marks the footer as
        // being at the end.
        listView.resetFooter(getString(R.string.loadmore_tolast));
      }

      // The refresh indicator is stopped whichever branch ran, so the list never stays stuck in
      // the loading state.
      listView.onRefreshComplete();
    }

    public void onHttpExecuteFailed(HttpBean bean) {
      listView.onRefreshComplete();
      // "desc" is set only when the server answered with a nonzero result. A network failure or a
      // parse exception leaves it unset, which falls back to the generic server error.
      String msg = (String) bean.getOtherData().get("desc");
      if (StringUtils.isNull(msg)) {
        msg = getString(R.string.err_server);
      }
      UIUtils.showToast(msg);
    }

    public void onHttpCancelled(HttpBean bean) {

    }

    // Runs off the main thread and returns true only when the response is a JSON object whose
    // "result" is 0. Any exception, such as a failed cast, is logged and counts as failure.
    public boolean doHttpInBackground(HttpBean bean) {
      boolean flag = false;
      try {
        if (bean.getResponseData() != null) {
          JSONObject jsonObj = (JSONObject) bean.getResponseData();
          if (JsonUtils.getInt(jsonObj, "result") == 0) {
            bean.getOtherData().put("list", DJYConfig.jsonToImgColumn(jsonObj));
            flag = true;
          } else {
            bean.getOtherData().put("desc", JsonUtils.getString(jsonObj, "msg"));
          }
        }
      } catch (Exception e) {
        logger.e(e);
      }
      return flag;
    }
  };

}
