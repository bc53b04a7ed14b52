/*
 * Lists the input modes a password view can be set to.
 */
package ray.wisdomgo.ui.common;

public enum PasswordType {
    NUMBER, TEXT, TEXTVISIBLE, TEXTWEB
}
