/*
 * Shows the side-menu header and item list, switching the header between a logged-in and a
 * logged-out look. The login flag is read from shared preferences in onResume, so it is refreshed
 * each time the fragment returns to the foreground. The header click uses that stored flag to open
 * either the login screen or the personal screen.
 */
package ray.wisdomgo.ui.common;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ray.wisdomgo.R;
import ray.wisdomgo.ui.activity.LoginActivity;
import ray.wisdomgo.ui.activity.MyActivity;
import ray.wisdomgo.ui.adapter.SlideAdapter;
import ray.wisdomgo.util.ImageUtils;
import ray.wisdomgo.util.SharedUtil;

public class SlideFragment extends Fragment {
    private TextView tv_account;
    private ImageView iv_header;
    private boolean isLogin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_slide, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tv_account = (TextView) view.findViewById(R.id.tv_account);
        iv_header = (ImageView) view.findViewById(R.id.image_head);
        ListView listView = (ListView) view.findViewById(R.id.listview_slide);
        view.findViewById(R.id.rl_person).setOnClickListener(onClickListener);
        listView.setAdapter(new SlideAdapter(getActivity()));
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            if (!isLogin) {
                intent.setClass(getActivity(), LoginActivity.class);
                startActivity(intent);
            } else {
                intent.setClass(getActivity(), MyActivity.class);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        isLogin = SharedUtil.getPreferBool("is_login", false);
        if (isLogin) {
            String phone = SharedUtil.getPreferStr("user_phone");
            // Masks the middle of the stored phone by replacing characters 3 to 6, e.g.
            // "12345678901" becomes "123****8901"; the stored value needs at least 7 characters.
            tv_account.setText(phone.substring(0, 3) + "****" + phone.substring(7));
            // The avatar file is named after the phone under the ImageUtils location; when it is
            // absent, the ImageView keeps whatever image it already had.
            String path = ImageUtils.getLocation() + SharedUtil.getPreferStr("user_phone") + "_photo_header.jpg";
            if (ImageUtils.isPathExit(path)) {
                iv_header.setImageBitmap(BitmapFactory.decodeFile(path));
            }
        } else {
            tv_account.setText("立即登录");
            iv_header.setImageResource(R.drawable.base_msg);
        }
    }
}
