/*
 * Supplies the plate-number keyboard panel. It inflates the key layout and sends every key, cancel
 * and delete press to one IKeysInputClick callback. It handles the switch button itself by cycling
 * through three key panels. setItemClick must be called before any key is pressed, because the
 * click handlers call the callback directly. A long press on delete reports the press with
 * longclick set to true, and every other forwarded press passes false.
 */
package ray.wisdomgo.ui.common.CarKeyboard;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

import ray.wisdomgo.R;

public class PlateNumberFragment extends Fragment implements View.OnClickListener {

    private Button btnchange;
    private Button btndelete;
    private Button btncancle;

    private LinearLayout layoutplatenumber;
    private LinearLayout includeprovinceshortname;
    private LinearLayout includenumbletters;
    private LinearLayout includearmy;
    private IKeysInputClick myItemClick;
    /**
     * Exactly one of these three flags is true at a time; they record which panel is visible,
     * starting in the province-short-name state.
     */
    private boolean SHOW_SHORT = true;
    private boolean SHOW_LETTER = false;
    private boolean SHOW_EXTRA = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mainlayout = inflater.inflate(R.layout.key_platenumber, container, false);
        layoutplatenumber = (LinearLayout) mainlayout.findViewById(R.id.layoutplatenumber);
        includeprovinceshortname = (LinearLayout) mainlayout.findViewById(R.id.includeprovinceshortname);
        includenumbletters = (LinearLayout) mainlayout.findViewById(R.id.includenumbletters);
        includearmy = (LinearLayout) mainlayout.findViewById(R.id.includearmy);
        btnchange = (Button) mainlayout.findViewById(R.id.btnchange);
        btndelete = (Button) mainlayout.findViewById(R.id.btndelete);
        btncancle = (Button) mainlayout.findViewById(R.id.btncancle);
        btnchange.setOnClickListener(this);
        btndelete.setOnClickListener(this);
        btncancle.setOnClickListener(this);
        btndelete.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so the platform can still
                // deliver the ordinary click on release; by then the text has been cleared and the
                // single delete finds nothing to remove.
                myItemClick.KeysInputClick(v, true);
                return false;
            }
        });
        setkeysclick();
        return mainlayout;
    }

    /**
     * 遍历键盘所有按钮设置点击事件
     */
    private void setkeysclick() {
        // Every KeyButton found under the key layout gets this fragment as its listener, so key
        // presses reach onClick and fall into its last branch.
        List<KeyButton> mlist = ControllerAbout.getAllChildViews(layoutplatenumber);
        for (int i = 0; i < mlist.size(); i++) {
            KeyButton mb = mlist.get(i);
            mb.setOnClickListener(this);
        }
    }

    /**
     * 设置点击接口
     *
     * @param myclick
     */
    public void setItemClick(IKeysInputClick myclick) {
        this.myItemClick = myclick;
    }

    @Override
    public void onClick(View v) {
        // Only the switch button is handled here; cancel and all other keys go to the callback
        // unchanged, and the receiver tells them apart by class or id.
        if (v.getId() == R.id.btnchange) {
            changeKeys();
        } else if (v.getId() == R.id.btncancle) {
            myItemClick.KeysInputClick(v, false);
        } else {
            myItemClick.KeysInputClick(v, false);
        }
    }

    /**
     * 循环切换键盘，分别含：省份简称、数字字母、其他
     */
    private void changeKeys() {
        // Cycle: provinces, then numbers-and-letters, then the extra panel, then back to
        // provinces. The button label is set from the resource for the panel the next press will
        // show, e.g. army_shortname while numbers-and-letters is visible.
        if (SHOW_SHORT) {
            includeprovinceshortname.setVisibility(View.GONE);
            includenumbletters.setVisibility(View.VISIBLE);
            SHOW_LETTER = true;
            SHOW_SHORT = false;
            btnchange.setText(getResources().getString(R.string.army_shortname));
        } else if (SHOW_LETTER) {
            includenumbletters.setVisibility(View.GONE);
            includearmy.setVisibility(View.VISIBLE);
            SHOW_EXTRA = true;
            SHOW_LETTER = false;
            btnchange.setText(getResources().getString(R.string.province_shortname));
        } else if (SHOW_EXTRA) {
            includearmy.setVisibility(View.GONE);
            includeprovinceshortname.setVisibility(View.VISIBLE);
            SHOW_SHORT = true;
            SHOW_EXTRA = false;
            btnchange.setText(getResources().getString(R.string.number_shortname));
        }

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
