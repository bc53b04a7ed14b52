package ray.wisdomgo.ui.common.CarKeyboard;

import android.view.View;

/**
 * Receives every key press from the plate keyboard.
 */
public interface IKeysInputClick {
	/**
	 * 车牌号输入时点击响应
	 * @param view 		模拟键盘的布局View
	 * @param longclick	是否是长按事件，长按将整体清空
	 */
	public void KeysInputClick(View view, boolean longclick);
	
}
