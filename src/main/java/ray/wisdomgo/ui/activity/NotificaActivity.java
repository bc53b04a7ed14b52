/*
 * Lists stored push notifications. initView loads the rows from DBManager once, and the adapter
 * shows each row's title, content and update time. onResume and onPause report start and stop to
 * XGPushManager. When a click result is present and the activity is not the task root, the screen
 * finishes itself.
 */
package ray.wisdomgo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ray.wisdomgo.R;
import ray.wisdomgo.base.BaseActivity;
import ray.wisdomgo.dao.DBManager;
import ray.wisdomgo.ui.common.ItemView;

/**
 * 消息通知
 */

public class NotificaActivity extends BaseActivity {
	/**
	 * Starts as an empty list so the adapter has something to count when DBManager returns null.
	 */
	private List<Map<String, String>> mList = new ArrayList<>();
	private ListView mListView;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.act_notification);
		setTitleBarView(true, getResources().getString(R.string.notification),
				false, "");
	}

	@Override
	protected void initView() {
		mListView = (ListView) findViewById(R.id.listview_noti);

		// Read only in initView, so notifications stored later appear only when the activity is
		// created again.
		List<Map<String, String>> local = DBManager.getInstance().getList();
		if (local != null) {
			mList = local;
		}
		
		NotificaAdapter adapter = new NotificaAdapter();
		mListView.setAdapter(adapter);
	}

	private class NotificaAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView;
			// Inflates the row and stores its holder on first use; recycled rows reuse the holder
			// from the view's tag.
			if (convertView == null) {
				holderView = new HolderView();
				convertView = getLayoutInflater().inflate(R.layout.view_noti, null);
				holderView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holderView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holderView.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holderView.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
				holderView.item_more = (ItemView) convertView.findViewById(R.id.item_more);

				convertView.setTag(holderView);
			}else {
				holderView = (HolderView)convertView.getTag();
			}

			// Rows are keyed "title", "content" and "update_time"; a missing key yields null and
			// blank text.
			String title = mList.get(position).get("title");
			String content = mList.get(position).get("content");
			String time = mList.get(position).get("update_time");

			holderView.tv_time.setText(time);
			holderView.tv_title.setText(title);
			holderView.tv_content.setText(content);
			return convertView;
		}

		private class HolderView {
			private TextView tv_time, tv_title, tv_content;
			private ImageView iv_photo;
			private ItemView item_more;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A non-null result makes the screen close itself when another activity sits below it in
		// the task.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		if (null != click) {
			if (!this.isTaskRoot()) {
				this.finish();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Pairs with the onActivityStarted call in onResume.
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest launch intent.
		this.setIntent(intent);
	}
}
