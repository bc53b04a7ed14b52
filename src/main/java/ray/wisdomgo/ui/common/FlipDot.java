/*
 * Builds a row of page-indicator dots inside a given LinearLayout and highlights one of them.
 */
package ray.wisdomgo.ui.common;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import ray.wisdomgo.R;

/**
 * 分页上的点
 *
 */
public class FlipDot {
	private Context context;
	private LinearLayout addView;
	private List<ImageView> listIv;

	public FlipDot(Context context, int count, LinearLayout layout) {
		this.context = context;
		addView = layout;
		listIv = new ArrayList<ImageView>();
		init(count);
	}

	/**
	 * Marks dot current blue and all others grey. An index outside 0 to count-1 leaves every dot
	 * grey.
	 */
	public void setSeletion(int current) {
		for (int i = 0; i < listIv.size(); i++) {
			if (current == i) {
				listIv.get(i).setImageResource(
						R.drawable.base_dot_blue);
			} else {
				listIv.get(i).setImageResource(
						R.drawable.base_dot_grey);
			}
		}
	}

	private void init(int count) {
		// A count of zero or less, or no layout, adds nothing, which leaves setSeletion with no
		// dots to change.
		if (count > 0 && null != addView) {
			int i;
			for (i=0; i < count; i++) {
				ImageView ivDot = new ImageView(context);
				ivDot.setImageResource(R.drawable.base_dot_grey);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Every dot except the last gets a 25-pixel right margin, so three dots have two
				// gaps.
				if(i<count-1){
					params.setMargins(0, 0, 25, 0);
				}
				ivDot.setLayoutParams(params);
				listIv.add(ivDot);
				addView.addView(ivDot);
			}
		}
	}

}
