/*
 * Static instruction screen: loads its layout and sets a title bar with the instruction string;
 * initView adds nothing.
 */
package ray.wisdomgo.ui.activity;

import ray.wisdomgo.R;
import ray.wisdomgo.base.BaseActivity;

public class InstructionActivity extends BaseActivity {

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.act_instruction);
		setTitleBarView(true,
				getResources().getString(R.string.instruction), false, "");
	}

	@Override
	protected void initView() {
		
	}
}
