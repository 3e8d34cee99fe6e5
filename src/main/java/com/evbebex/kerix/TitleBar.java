/*
 * Wraps a title bar already inflated into an activity's layout. The constructor looks up its
 * container, back button, home button and three image buttons once, and the other methods change
 * their icons and visibility. The activity's content view must be set before construction, or the
 * lookups find nothing.
 */
package com.evbebex.kerix;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class TitleBar {

    protected ImageButton mBtnBack, mBtnHome, mBtn01, mBtn02, mBtn03;
    protected LinearLayout mActionBar;
    private final Activity mActivity;

    /**
     * Index values accepted by setImgBtn; each selects one of the three optional image buttons.
     */
    public static final int IMGBTN01= 0;
    public static final int IMGBTN02= 1;
    public static final int IMGBTN03= 2;

    public TitleBar(Activity act) {
        mActivity= act;
        mActionBar= (LinearLayout)mActivity.findViewById(R.id.Action_Bar);
        mBtnBack= (ImageButton)mActivity.findViewById(R.id.Back);
        mBtnHome= (ImageButton)mActivity.findViewById(R.id.Home);
        mBtn01= (ImageButton)mActivity.findViewById(R.id.imgBtn01);
        mBtn02= (ImageButton)mActivity.findViewById(R.id.imgBtn02);
        mBtn03= (ImageButton)mActivity.findViewById(R.id.imgBtn03);

    }

    public void showTitleBar(boolean bShow) {
        int Visibility= (bShow) ? View.VISIBLE : View.GONE;
        mActionBar.setVisibility(Visibility);
    }

    public void setHomeIcon(int ResID) {
        mBtnHome.setImageResource(ResID);
    }

    public void setHomeIcon(Drawable dw) {
        mBtnHome.setImageDrawable(dw);
    }


    public void showBackIcon(boolean bShow) {
        int Visibility= (bShow) ? View.VISIBLE : View.GONE;
        mBtnBack.setVisibility(Visibility);
    }

    public void setBackIcon(int ResID) {
        mBtnBack.setImageResource(ResID);
    }

    public void setBackIcon(Drawable dw) {
        mBtnBack.setImageDrawable(dw);
    }

    /**
     * The separator is looked up on each call instead of being kept in a field.
     */
    public void hideHomeSep() {
        mActivity.findViewById(R.id.Home_Sep).setVisibility(View.GONE);
    }


    public void setImgBtn(int ImgBtn, boolean bShow, int ResImg) {
        ImageButton b;
        // Indices outside IMGBTN01..IMGBTN03 are ignored without any change.
        if ((ImgBtn > IMGBTN03) || (ImgBtn<IMGBTN01)) return;
        switch (ImgBtn) {
            case IMGBTN01:
                b= mBtn01;
                break;
            case IMGBTN02:
                b= mBtn02;
                break;
            case IMGBTN03:
                b= mBtn03;
                break;
            default:
                return;
        }

        // ResImg is applied only when showing; hiding leaves the button's current image as it is.
        if (bShow) {
            b.setImageResource(ResImg);
            b.setVisibility(View.VISIBLE);
        }
        else
            b.setVisibility(View.GONE);
    }
}
