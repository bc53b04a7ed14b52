/*
 * A row view inflated from a layout that holds left and right icons, an extra left icon and left
 * and right texts, each set through small setters.
 */
package ray.wisdomgo.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ray.wisdomgo.R;

public class ItemView extends LinearLayout {

    private ImageView mIvLeft;
    public ImageView mIvRight;
    private ImageView ivItemLeftL;
    private TextView mTvLeft;
    private TextView mTvRight;

    /**
     * The only constructor takes an AttributeSet, as used when the view is inflated from XML.
     */
    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_item, this);
        initView();
    }

    private void initView() {
        mIvLeft = (ImageView) findViewById(R.id.iv_item_left);
        mIvRight = (ImageView) findViewById(R.id.iv_item_right);
        ivItemLeftL = (ImageView) findViewById(R.id.iv_item_left_l);
        mTvLeft = (TextView) findViewById(R.id.tv_item_left);
        mTvRight = (TextView) findViewById(R.id.tv_item_right);
    }

    /**
     * Passing -1 for either argument leaves that icon unchanged; any other value is used as a
     * drawable resource id.
     */
    public void setIcon(int left, int right) {
        if (-1 != left)
            mIvLeft.setImageResource(left);
        if (-1 != right)
            mIvRight.setImageResource(right);
    }
    
    /**
     * Unlike setIcon, -1 here clears the image by setting resource 0.
     */
    public void setLeftIcon(int left) {
        if (-1 != left)
            ivItemLeftL.setImageResource(left);
        else {
        	ivItemLeftL.setImageResource(0);
        }
    }

    public void setLeftText(String left) {
        mTvLeft.setText(left);
    }

    public void setRightText(String right) {
        mTvRight.setText(right);
    }

    /**
     * Returns the text currently shown on the right as a String.
     */
    public String getRightText() {

        return mTvRight.getText().toString();

    }

}
