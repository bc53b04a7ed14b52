/*
 * Names the two keyboard kinds: plate-number entry and numeric entry.
 */
package ray.wisdomgo.ui.common.CarKeyboard;

public class EnumAbout {
	public enum KeyInputEnum{
		PLATENUMBER, NUMBER
	}

}
