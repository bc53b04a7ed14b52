/*
 * Backs the navigation drawer list with five fixed entries, pairing each title in leftTitle with
 * the icon at the same index in ivServeRight and showing both in an ItemView row. Tapping a row
 * reads the saved is_login flag: when it is false the login screen opens whatever row was tapped,
 * otherwise the screen for that row's position opens.
 */
package ray.wisdomgo.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import ray.wisdomgo.R;
import ray.wisdomgo.ui.activity.ComplainActivity;
import ray.wisdomgo.ui.activity.FeedBackActivity;
import ray.wisdomgo.ui.activity.InstructionActivity;
import ray.wisdomgo.ui.activity.LoginActivity;
import ray.wisdomgo.ui.activity.NotificaActivity;
import ray.wisdomgo.ui.activity.SetActivity;
import ray.wisdomgo.ui.common.ItemView;
import ray.wisdomgo.util.SharedUtil;

/**
 * 导航抽屉适配器
 */

public class SlideAdapter extends BaseAdapter {

    /**
     * Must be an Activity, because getView casts it to get the layout inflater, and it is also
     * used to start each target screen.
     */
    private Context context;
    /**
     * Parallel to ivServeRight and to the case order in the click switch; getCount uses this
     * array's length, so the arrays need the same length and order.
     */
    private String[] leftTitle = new String[]{"消息", "反馈", "客服", "设置",
            "操作手册"};
    private int[] ivServeRight = new int[]{R.drawable.iv_msg, R.drawable.iv_feedback,
            R.drawable.iv_call, R.drawable.iv_setup, R.drawable.iv_manual};

    public SlideAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        return leftTitle.length;
    }

    @Override
    public Object getItem(int position) {
        return leftTitle[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflation runs only for a new row; recycled rows reuse the holder kept in the tag.
            convertView = ((Activity) context).getLayoutInflater().inflate(
                    R.layout.view_item, null);
            holder = new ViewHolder();
            holder.item_view = (ItemView) convertView.findViewById(R.id.item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.item_view.setLeftText(leftTitle[position]);
        holder.item_view.setIcon(ivServeRight[position], -1);
        // position is final so the listener can capture it; the listener is reset on each bind
        // because a recycled row may now show another entry.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            //点击Item，查看是否是登录状态
                boolean login_state = SharedUtil.getPreferBool("is_login", false);
                Intent intent = new Intent();
                if (!login_state) {
                    intent.setClass(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    // Cases 0 to 4 follow the order of leftTitle: messages, feedback, customer
                    // service, settings and manual.
                    switch (position) {
                        case 0:
                            //消息通知
                            intent.setClass(context, NotificaActivity.class);
                            break;
                        case 1:
                            //反馈
                            intent.setClass(context, FeedBackActivity.class);
                            break;
                        case 2:
                            //客服
                            intent.setClass(context, ComplainActivity.class);
                            break;
                        case 3:
                            //设置
                            intent.setClass(context, SetActivity.class);
                            break;
                        case 4:
                            //操作手册
                            intent.setClass(context, InstructionActivity.class);
                            break;
                        default:
                            break;
                    }
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                }

            }
        });

        return convertView;
    }

    private static class ViewHolder {
        private ItemView item_view;
    }
}
