/*
 * Provides a text field for plate numbers that, when touched, slides a PlateNumberFragment
 * keyboard up into a supplied key area. The host must call getViews before the first touch. It
 * passes the information area, the key area (which needs an id, since it becomes the fragment
 * container) and an IKeyboardShow listener that is told of each show and hide. Key presses come
 * back from the fragment through the private myItemClick callback, which edits the text at the
 * cursor. If the shown keyboard would cover the field, the information area is shifted up, and it
 * returns to place on hide.
 */
package ray.wisdomgo.ui.common.CarKeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.RelativeLayout;

import ray.wisdomgo.R;

/**
 * 车牌号输入框
 *
 */
@SuppressLint("ClickableViewAccessibility")
public class PlateNumberInput extends EditText implements View.OnTouchListener {
    /**
     * Created on the first show; hidden after hiding and shown again by the next show.
     */
    private PlateNumberFragment plateNumberFragment;
    private Context mContext;
    private IKeyboardShow keyboardShow;
    private View infoarea;
    private View keysarea;
    private FragmentManager fragmentManager;

    /**
     * IS_KEYS_SHOW is true from the start of the slide-up to the start of the slide-down, and key
     * input is ignored outside that window. IS_ROLL is set once the information area has finished
     * moving up. AFTER_Y holds that upward offset in pixels so the return animation can start from
     * it.
     */
    private boolean IS_KEYS_SHOW = false;
    private boolean IS_ROLL = false;
    private int MARGIN_TOP = 5;
    private int AFTER_Y = 0;

    private FragmentTransaction transaction;

    public PlateNumberInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setHint(context.getResources().getString(R.string.hint_platenumber));
        mContext = context;
        // The context must be an Activity: this cast and the screen-height lookups in both slide
        // animations depend on it.
        fragmentManager = ((Activity) mContext).getFragmentManager();
        KeyboardAbout.hidethisboard(mContext, this);
        this.setOnTouchListener(this);
    }

    /**
     * 信息区域和键盘区域
     *
     * @param infos
     * @param keys
     * @param listener
     */
    public void getViews(View infos, View keys, IKeyboardShow listener) {
        this.infoarea = infos;
        this.keysarea = keys;
        this.keyboardShow = listener;
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Touches while the keyboard is already up trigger nothing extra; returning false lets the
        // EditText still handle the touch itself, e.g. to place the cursor.
        if (!IS_KEYS_SHOW) {
            ShowPlateNumberInputSilp();
        }

        return false;
    }

    /**
     * 键盘界面向上滑出
     */
    public void ShowPlateNumberInputSilp() {
        // Slides the key area over 300 ms from one screen height below its place up to its place;
        // fill-after keeps it at the final position.
        TranslateAnimation translate = new TranslateAnimation(0, 0,
                DisplayAbout.getScreenHeight((Activity) mContext), 0);
        translate.setDuration(300);
        translate.setFillAfter(true);
        keysarea.startAnimation(translate);

        translate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

                // The fragment is created and added only on the first show; later shows reuse it
                // via show(), since hiding only hides it. The callback is set again on each show
                // before commit.
                transaction = fragmentManager.beginTransaction();
                if (plateNumberFragment == null) {
                    plateNumberFragment = new PlateNumberFragment();
                    transaction.add(keysarea.getId(), plateNumberFragment);
                } else {
                    transaction.show(plateNumberFragment);
                }
                plateNumberFragment.setItemClick(myItemClick);
                transaction.commit();
                IS_KEYS_SHOW = true;
                keyboardShow.KeyboardShow(EnumAbout.KeyInputEnum.PLATENUMBER, IS_KEYS_SHOW);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Overlap check after the keyboard has settled: yA is the keyboard's top and yB
                // the field's bottom, using its RelativeLayout height. E.g. yA = 1000 and yB =
                // 1100 give AFTER_Y = 1000 - 1100 - 5 = -105, so the information area moves 105 px
                // up; if yB is at or above yA nothing moves.
                int yA = (int) keysarea.getY();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
                int yB = (int) PlateNumberInput.this.getY() + lp.height;
                if (yB > yA) {
                    AFTER_Y = yA - yB - MARGIN_TOP;
                    infoAnimation(AFTER_Y, true);
                }

            }
        });


    }

    /**
     * 信息区域向上移动，或移回原位
     *
     * @param toy
     * @param isshow
     */
    private void infoAnimation(int toy, Boolean isshow) {

        // Showing animates from 0 to toy; hiding starts from the stored AFTER_Y so the area
        // returns from where the show left it.
        int START_Y = 0;
        if (!isshow) {
            START_Y = AFTER_Y;
        }

        TranslateAnimation translate = new TranslateAnimation(0, 0,
                START_Y, toy);
        translate.setDuration(200);
        translate.setFillAfter(true);
        infoarea.startAnimation(translate);
        translate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isshow) {
                    IS_ROLL = true;
                }

            }
        });

    }


    /**
     * 隐藏键盘
     */
    public void HidePlateNumberInputSilp() {
        TranslateAnimation translate = new TranslateAnimation(0, 0,
                0, DisplayAbout.getScreenHeight((Activity) mContext));
        translate.setDuration(300);
        translate.setFillAfter(true);
        keysarea.startAnimation(translate);

        translate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The flag is cleared as soon as the slide-down starts, so key presses during the
                // 300 ms slide are ignored.
                IS_KEYS_SHOW = false;
                keyboardShow.KeyboardShow(EnumAbout.KeyInputEnum.PLATENUMBER, IS_KEYS_SHOW);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The fragment is hidden, not removed, once the key area has left the screen, so
                // the next show can reuse it.
                transaction = fragmentManager.beginTransaction();
                if (plateNumberFragment != null) {
                    transaction.hide(plateNumberFragment);
                    transaction.commit();
                }

                // Moves the information area back only if a show had shifted it.
                if (IS_ROLL) {
                    infoAnimation(0, false);
                }

            }
        });

    }


    /**
     * Acts only while the keyboard is marked shown. A view whose class is exactly KeyButton
     * inserts its label; otherwise the view id picks cancel or delete, and other ids are ignored.
     */
    private IKeysInputClick myItemClick = new IKeysInputClick() {

        @Override
        public void KeysInputClick(View view, boolean longclick) {
            if (IS_KEYS_SHOW) {
                String value;
                int index;
                Editable editable = getText();
                // The comparison is by exact class name, so a subclass of KeyButton would take the
                // id branch instead.
                if (view.getClass().getName().equals(KeyButton.class.getName())) {
                    value = ((KeyButton) view).getText().toString();
                    index = getSelectionStart();
                    editable.insert(index, value);
                    // Both branches leave the cursor just after the inserted text. E.g. text "AB"
                    // with cursor 1 and key "C" gives "ACB"; the length 3 differs from 1, so index
                    // becomes 1 + 1 = 2.
                    if (index == editable.toString().length()) {
                        index = editable.length();
                    } else {
                        index = index + value.length();
                    }

                    setSelection(index);

                } else {
                    switch (view.getId()) {
                        case R.id.btncancle:
                            HidePlateNumberInputSilp();
                            break;

                        case R.id.btndelete:
                            // A long press clears everything; a short press deletes the one
                            // character before the cursor and does nothing at position 0 or on
                            // empty text.
                            if (longclick) {
                                editable.clear();
                            } else {
                                if (!editable.toString().equals("")) {
                                    index = getSelectionStart();
                                    if (index != 0) {
                                        editable.delete(index - 1, index);
                                    }
                                }
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        }
    };


}
