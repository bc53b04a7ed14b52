package ray.wisdomgo.ui.common.CarKeyboard;

/**
 * Notified when the plate keyboard slides in or out.
 */
public interface IKeyboardShow {
	/**
	 * 键盘显示与隐藏
	 * @param keyType 	车牌号 or 数字密码键盘
	 * @param isshow	显示与隐藏
	 */
	public void KeyboardShow(EnumAbout.KeyInputEnum keyType, boolean isshow);

}
