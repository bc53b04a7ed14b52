/*
 * Declares the contract for a password entry view: visibility, value, length, input type and a
 * change listener whose type is nested in GridPasswordView.
 */
package ray.wisdomgo.ui.common;

/**
 * Description : 支付密码输入框
 */
interface PasswordView {
    void setPasswordVisibility(boolean visible);
    void togglePasswordVisibility();
    void clearPassword();
    void setPassword(String password);
    String getPassWord();
    void setPasswordLength(int length);
    int getPasswordLength();
    void setPasswordType(PasswordType passwordType);
    void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener onPasswordChangedListener);
}
